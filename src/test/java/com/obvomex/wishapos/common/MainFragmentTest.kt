/*
 * Checks that the screens' base fragment sends each kind of HTTP answer to the right callback,
 * using a local server that gives fixed replies. Each call builds a fresh activity and fragment,
 * then starts the request. It waits until one callback has stored its result and then reads it
 * back. The test only looks at which callback ran, plus the array for the two success cases.
 */
package com.obvomex.wishapos.common

import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.obvomex.wishapos.AppRunner
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class MainFragmentTest {
    /** The screens' base fragment, reporting which callback got the answer, with what. */
    class Probe : MainFragment() {
        /**
         * Stays null until either callback runs; because every call makes a new Probe, no result
         * carries over.
         */
        var answer: Pair<String, String>? = null
        /**
         * Sends apitype to Ion as the URL with the given verb, so requests reach the local server.
         */
        override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? =
            Ion.with(requireContext()).load(method, apitype)
        override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
            answer = "success" to jsonArray.toString()
        }
        override fun ErrorCallBack(jsonstring: String, apitype: String) { answer = "error" to jsonstring }
    }

    /** Answers each path with a status and a body: an array, no content, a conflict, a page that isn't JSON. */
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // The "/" context matches every path, so unknown paths still get the 404 reply.
        createContext("/") { x ->
            val (code, body) = when (x.requestURI.path) {
                "/array" -> 200 to "[{\"id\":1}]"
                "/none" -> 204 to ""
                "/conflict" -> 409 to "{\"error\":\"taken\"}"
                else -> 404 to "Not found"
            }
            // A length of -1 tells HttpServer there is no body, which the 204 reply needs.
            x.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.length.toLong())
            x.responseBody.use { it.write(body.toByteArray()) }
        }
        start()
    }

    private fun call(path: String): Pair<String, String>? {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val probe = Probe()
        // commitNow attaches the fragment at once, so requireContext in getAPIB works.
        activity.supportFragmentManager.beginTransaction().add(probe, "probe").commitNow()
        // Port 0 above picked a free port, which is read back here.
        probe.NetworkAPICall("http://127.0.0.1:" + http.address.port + path, false, "GET", JsonObject())
        AppRunner.idle(10000) { probe.answer != null }
        return probe.answer
    }

    @Test
    fun answersReachTheirCallbacks() {
        AppRunner.server()
        assertEquals("success" to "[{\"id\":1}]", call("/array"))
        // An empty 204 body is expected to reach SuccessCallBack as an empty array.
        assertEquals("success" to "[]", call("/none"))
        assertEquals("error", call("/conflict")?.first)
        assertEquals("error", call("/missing")?.first)
    }
}
