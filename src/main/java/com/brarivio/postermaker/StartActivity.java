package com.brarivio.postermaker;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher. It opens CreateActivity with "from" 1, so a background pick starts EditActivity,
 * and closes itself.
 */
public class StartActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = new Intent(StartActivity.this, CreateActivity.class);
        i.putExtra("from", 1);
        startActivity(i);
        finish();
    }
}
