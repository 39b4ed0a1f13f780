/*
 * Shows the app's privacy policy by loading a fixed web page into the WebView of activity_privacy.
 */
package com.app.enewsvault;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

public class PrivacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        WebView webView = findViewById(R.id.webview11);
        webView.loadUrl("https://policy.example/app-privacy-policy.html");
    }
}
