package com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.R;

/**
 * The launcher: it sets the API's base URL from its setting and opens the home screen.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Base URL of the video API, ending in "/" so that the action name can be appended.
     */
    public static String decodedKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be set before the home screen opens, because the Latest page builds its URL
        // from it.
        decodedKey = getString(R.string.server_key);
        startActivity(new Intent(this, SecondMainActivity.class));
        // Finishing takes the launcher off the back stack.
        finish();
    }
}
