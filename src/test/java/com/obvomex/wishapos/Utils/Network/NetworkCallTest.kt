/*
 * Checks how NetworkCall sorts server answers into its two callbacks, using the app's server
 * started by AppRunner. call() builds a fresh activity and sends one GET through NetworkCall with
 * an Ion builder for the given URL. It then idles until a callback records which path it took and
 * with what text.
 */
package com.obvomex.wishapos.Utils.Network

import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.obvomex.wishapos.AppRunner
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetworkCallTest {
    /** Sends one request through NetworkCall and returns which callback got it, with what. */
    private fun call(url: String): Pair<String, String> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var answer: Pair<String, String>? = null
        val nc = NetworkCall(object : NetworkCall.MyNetworkCallBack {
            // apitype and the request body are ignored; the builder only loads the URL with the
            // given method.
            override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? =
                Ion.with(activity).load(method, url)
            override fun ErrorCallBack(jsonstring: String, apitype: String) { answer = "error" to jsonstring }
            override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
                // A non-empty array body is reported in place of the object, so array answers can
                // be told apart.
                answer = "success" to if (jsonArray.length() > 0) jsonArray.toString() else jsonstring.toString()
            }
        }, activity)
        nc.NetworkAPICall(url, false, "GET", JsonObject())
        // Waits up to 10 seconds for either callback; if neither comes, answer!! throws.
        AppRunner.idle(10000) { answer != null }
        return answer!!
    }

    @Test
    fun answersReachTheirCallbacks() {
        AppRunner.server()
        val store = call(API.instance.API_STORE)
        // The body is the assertion message, so a failure shows what the server sent.
        assertEquals(store.second, "success", store.first)
        assertTrue(store.second.contains("\"currency\":\"USD\""))

        assertEquals("success", call(API.instance.API_DASHBOARD).first)   // an array body

        // A 404 with a message body must reach ErrorCallBack with just that message text.
        val coupon = call(API.instance.API_APPLY_COUPON + "/NOPE")         // 404 with a message
        assertEquals("error" to "Invalid Coupon Code!", coupon)

        // A 200 page that is not JSON still counts as an error.
        val page = call(API.BASE_URL_CHECKOUT + "terms-conditions/")  // 200, not JSON
        assertEquals("error", page.first)
    }
}
