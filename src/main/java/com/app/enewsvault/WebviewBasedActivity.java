/*
 * Builds the WebView in code instead of from a layout and loads the URL once in onCreate. A
 * missing extra passes null to loadUrl.
 */
package com.app.enewsvault;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the "targetUrl" extra in a WebView.
 */
public class WebviewBasedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // Keeps followed links inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("targetUrl"));
    }
}
