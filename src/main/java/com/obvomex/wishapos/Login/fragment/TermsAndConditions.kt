/*
 * Shows the terms and conditions page in a WebView, loaded from API.BASE_URL_CHECKOUT plus
 * "terms-conditions/". It also turns the layout's toolbar into the action bar with an up arrow.
 * Tapping up replaces the container with the Signup fragment. Its network hooks make no requests
 * and ignore any replies.
 */
package com.obvomex.wishapos.Login.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.common.MainFragment
import com.obvomex.wishapos.constants.Constants
import com.google.gson.JsonObject
import com.koushikdutta.ion.builder.Builders

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TermsAndConditions : MainFragment() {

    internal var ctx: Context? = null
    private var mWebView: WebView? = null
    internal var toolbar: Toolbar? = null
    internal lateinit var toolbar_title: AppTextViewMedium

    /**
     * Read once in onCreateView, so a change made after the view is created does not reload the
     * page.
     */
    internal var TEMP_URL = API.BASE_URL_CHECKOUT

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.terms_and_conditions, container, false)
        try {
            mWebView = v.findViewById(R.id.webTermsConditions)
            mWebView!!.loadUrl(TEMP_URL +"terms-conditions/")
            mWebView!!.settings.javaScriptEnabled = true
            // A plain WebViewClient keeps link taps inside this WebView instead of handing them to
            // an outside browser.
            mWebView!!.webViewClient = WebViewClient()
            initViews(v)
        } catch (e: Exception) {

        }

        return v
    }

    private fun initViews(v: View) {

        val toolbar = v.findViewById<Toolbar>(R.id.toolbar)
        (lifecycleActivity as AppCompatActivity).setSupportActionBar(toolbar)
        (lifecycleActivity as AppCompatActivity).supportActionBar!!.setTitle(null)
        (lifecycleActivity as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        (lifecycleActivity as AppCompatActivity).supportActionBar!!.setDisplayShowHomeEnabled(true)
        toolbar_title = v.findViewById(R.id.toolbar_title)
        toolbar_title.text = resources.getString(R.string.termsAndConditions)

        // Without this call, onOptionsItemSelected would not receive the up-arrow tap.
        setHasOptionsMenu(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Signup is put back into R.id.container rather than popped from the back stack, and
            // the new transaction is added under Constants.signUp.
            requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.container, Signup.newInstance(), Constants.signUp)
                    .addToBackStack(Constants.signUp)
                    .commit()
        }

        // Returns true for every menu item, not just home, so no item falls through to other
        // handlers.
        return true
    }

    companion object {

        fun termsConditions(): Fragment {
            return TermsAndConditions()
        }
    }

    /**
     * This screen only shows a web page, so it builds no API requests for any apitype.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        return null
    }

    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {

    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {

    }


}
