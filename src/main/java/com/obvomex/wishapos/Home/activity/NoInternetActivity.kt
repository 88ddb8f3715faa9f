/*
 * Shows the no-internet screen. It meets the network callback contract with empty handlers, so it
 * builds no requests and ignores every result.
 */
package com.obvomex.wishapos.Home.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.google.gson.JsonObject
import com.koushikdutta.ion.builder.Builders

import org.json.JSONArray
import org.json.JSONObject

class NoInternetActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.no_internet)
        initViews()
    }

    private fun initViews() {
    }

    /**
     * Returning null supplies no request builder for any api type.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        return null
    }

    /**
     * Failures are ignored, and the screen stays as it is.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
    }

    // Back navigation is disabled on this screen.
    override fun onBackPressed() {
    }
}
