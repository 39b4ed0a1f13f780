/*
 * Receives deep-link launches. After showing its layout, it reports the launch through
 * PAgent.onDeepLink only when the starting intent's action is ACTION_VIEW.
 */
package com.app.enewsvault;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.adgyde.android.PAgent;

/**
 * Deeplink receiver activity
 */

public class DeepLinkActivity extends AppCompatActivity implements Constants {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deep_link);

        // The intent that started the deep link
        Intent intent = getIntent();
        String action = intent.getAction();

        // Any other action skips reporting, and a failed report is only logged so the activity
        // still opens.
        if (Intent.ACTION_VIEW.equals(action)) {
            // Report deep link
            try {
                PAgent.onDeepLink(this);
            } catch (Exception e) {
                Log.e(TAG, "Deeplink error " + e.getMessage());
            }
        }


    }
}
