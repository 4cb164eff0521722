/*
 * Hides the action bar and status bar, then decodes the saved poster PNG from the external storage
 * directory and shows it in savedImage.
 */
package com.brarivio.postermaker;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the poster that EditActivity's save wrote to
 * <external storage>/Android/data/<package>/image.png.
 */
public class SaveActivity extends AppCompatActivity {
    ImageView savedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView adds content, because the window refuses
        // feature requests after that.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_save);

        savedImage = findViewById(R.id.savedImage);
        // BitmapFactory.decodeFile returns null when the file is absent or cannot be decoded, and
        // setImageBitmap(null) then leaves the view empty instead of failing.
        savedImage.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                + "/Android/data/" + getPackageName() + "/image.png"));
    }
}
