// Stand-in for the uCrop library (com.yalantis:ucrop): the crop screen. It shows no UI.
// In onCreate it reads the source image, cuts the largest centred rectangle with the
// requested aspect ratio (no ratio keeps the whole image), writes it as PNG to the
// destination Uri and finishes with RESULT_OK and the output Uri. If the image cannot be
// read, decoded or written, it finishes with RESULT_OK and an Intent without output, so
// UCrop.getOutput gives null. There is no manual cropping, rotation or scaling.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri destination = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        String title = intent.getStringExtra(UCrop.EXTRA_TOOLBAR_TITLE);
        if (title != null) {
            setTitle(title);
        }

        Intent result = new Intent();
        try {
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap != null) {
                Bitmap cropped = centreCrop(bitmap, intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f),
                        intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f));
                try (OutputStream out = getContentResolver().openOutputStream(destination)) {
                    cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                result.putExtra(UCrop.EXTRA_OUTPUT_URI, destination);
            }
        } catch (IOException e) {
            Log.w("UCropActivity", "crop failed", e);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private static Bitmap centreCrop(Bitmap bitmap, float ratioX, float ratioY) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (ratioX <= 0f || ratioY <= 0f) {
            return bitmap;
        }
        float ratio = ratioX / ratioY;
        int cropWidth = width;
        int cropHeight = height;
        if ((float) width / height > ratio) {
            cropWidth = Math.round(height * ratio);
        } else {
            cropHeight = Math.round(width / ratio);
        }
        return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }
}
