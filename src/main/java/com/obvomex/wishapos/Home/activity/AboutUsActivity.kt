/*
 * Shows a screen whose layout holds a WebView. onCreate builds the layout and then calls
 * initViews, which enables JavaScript and loads a fixed web page into that view.
 */
package com.obvomex.wishapos.Home.activity

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.R

class AboutUsActivity : AppCompatActivity() {

    internal lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        initViews()
    }

    private fun initViews() {
        webView = findViewById(R.id.webView)
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to an
        // external browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl("https://google.com")
    }

}
