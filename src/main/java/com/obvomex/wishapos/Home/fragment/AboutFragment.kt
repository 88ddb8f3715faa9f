/*
 * Shows one screen holding a WebView: onCreateView inflates the layout and hands it to initViews,
 * which keeps the host activity, turns on JavaScript and starts loading a fixed web page.
 */
package com.obvomex.wishapos.Home.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.obvomex.wishapos.R

class AboutFragment: Fragment() {

    internal var ctx: Context? = null
    /**
     * Set only in initViews, so reading it before onCreateView has run throws an
     * UninitializedPropertyAccessException.
     */
    internal lateinit var webView: WebView

    companion object {
        fun newInstance(): Fragment {
            return AboutFragment()
        }
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_about, container, false)
        initViews(view)
        return view
    }

    private fun initViews(v: View) {
        // Stays null until the first view is built, and is null again if the fragment is not
        // attached at that point.
        ctx = activity
        webView = v.findViewById(R.id.webView)
        val webSettings: WebSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webView.loadUrl("https://google.com" )
    }



}
