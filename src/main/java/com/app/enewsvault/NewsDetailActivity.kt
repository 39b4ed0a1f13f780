/*
 * Shows one article in a WebView. onCreate reads the "link" extra sent by NewsActivity, shows
 * tvtitle while the page loads, hides it in onPageFinished and loads the link. A button opens
 * MainActivity2.
 */
package com.app.enewsvault

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.TextView

class NewsDetailActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_detail)
        val link: String? = intent.getStringExtra("link")
        val tvtitle: TextView = findViewById(R.id.tvtitle)
        tvtitle.visibility = View.VISIBLE
        val webView = findViewById<WebView>(R.id.webview)
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // With a WebViewClient set, followed links load inside this WebView instead of being
        // handed to another app.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            }

            override fun onPageFinished(view: WebView, url: String) {
                // tvtitle acts as the loading indicator and is hidden once the page finishes.
                tvtitle.visibility = View.GONE
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {

            }
        }
        webView.loadUrl(link)

        val analysis: Button = findViewById<Button>(R.id.btnanalysis)
        analysis.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val i: Intent = Intent(v?.context, MainActivity2::class.java)
                startActivity(i)
            }
        })
    }
}
