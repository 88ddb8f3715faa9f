/*
 * Shows a no-store screen with a retry button. If a store is already saved, retry moves straight
 * to the home screen; otherwise it asks the server for a store through NetworkCall. For that api
 * type, getAPIB builds the request body, and SuccessCallBack reads the reply. A good reply is
 * parsed into StoreData and saved along with its currency symbol in shared preferences, and then
 * the home screen opens. A parse failure is reported to Crashlytics with the last request, and the
 * error screen opens. To leave, back must be pressed twice within two seconds.
 */
package com.obvomex.wishapos.Home.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.crashlytics.android.Crashlytics
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders

import org.json.JSONArray
import org.json.JSONObject

class NoStoreFoundActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    private var api: API? = null
    internal lateinit var nc: NetworkCall
    internal lateinit var retry: Button
    private var store: StoreData? = null
    /**
     * Holds the time of the last back press that showed the exit hint. It is zero before any
     * press, so the first press never finishes the screen.
     */
    private var time: Long = 0
    private val TIME_INTERVAL: Long = 2000
    /**
     * The last request body and url are kept only so a parse failure can be reported along with
     * them.
     */
    private var request = ""
    private var requestUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.no_store_found)
        initView()
    }

    private fun initView() {
        api = API.getInstance()
        nc = NetworkCall(this, this)
        retry = findViewById(R.id.retry)
        retry.setOnClickListener { getStore() }
    }

    private fun getStore() {
        // With a store already saved, no request is made. Finishing here keeps back on the home
        // screen from returning to this screen.
        if (SharedPreference.getInstance().selectedStore != null) {
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        } else {
            // getAPIB builds its own body for this api type and does not read this empty
            // JsonObject.
            nc.NetworkAPICall(api!!.API_STORE, true, Const.GET, JsonObject())
        }
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api!!.API_STORE) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("type", "getstore")
            // The detected country code is sent only when it is stored and non-empty; a null or
            // empty value sends countrycode as an empty string.
            if (SharedPreference.getInstance().getString(Constants.DETECTED_COUNTRY) != null) {
                if (SharedPreference.getInstance().getString(Constants.DETECTED_COUNTRY) != "") {
                    jsonObject.addProperty("countrycode", SharedPreference.getInstance().getString(Constants.DETECTED_COUNTRY))
                } else {
                    jsonObject.addProperty("countrycode", "")
                }
            } else {
                jsonObject.addProperty("countrycode", "")
            }

            request = jsonObject.toString()
            requestUrl = apitype

            Log.e("REQUEST", jsonObject.toString())
            // Sends the JSON body to the store url with a 15000 ms timeout, which is 15 seconds.
            return Ion.with(this).load(api!!.API_STORE).setTimeout(15000).setJsonObjectBody(jsonObject) as Builders.Any.B
        }
        // Other api types get no builder.
        return null
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == api!!.API_STORE) {
            val gson = Helper.getGson(StoreData::class.java)
            // Only a reply whose success field matches Const.TRUE is read. Any other reply passes
            // its message field to ErrorCallBack.
            if (jsonstring.optString(Const.SUCCESS) == Const.TRUE) {
                val jsonObject: JSONObject = jsonstring.getJSONObject(Const.DATA)
                try {
                    store = gson.fromJson<StoreData>(jsonObject.toString(), StoreData::class.java)
                    // The store is saved first; the currency symbol is then read back from shared
                    // preferences and stored under its own key.
                    SharedPreference.getInstance().selectedStore = store
                    api = com.obvomex.wishapos.Utils.Network.API.getInstance()
                    val currencyType = SharedPreference.getInstance().selectedStore
                    SharedPreference.getInstance().putString(Constants.currencySymbolKey, currencyType!!.currency_symbol.toString())
                    startActivity(Intent(this, HomeActivity::class.java))
                    finish()
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    Crashlytics.setString("requestUrl", requestUrl)
                    Crashlytics.setString("request", request)
                    Crashlytics.setString("reason", e.message + "---->" + e.cause)
                    Crashlytics.logException(e)
                    startErrorActivity()
                }
            } else {
                ErrorCallBack(jsonstring.optString(Constants.MESSAGE), apitype)
            }
        }
    }

    private fun startErrorActivity() {
        startActivity(Intent(this@NoStoreFoundActivity, ErrorActivity::class.java))
    }

    override fun onBackPressed() {
        closeActivityWithDoubleClick()
    }

    // Finishes only when back is pressed twice within TIME_INTERVAL.
    private fun closeActivityWithDoubleClick() {
        // For example, a press at 10000 ms sets time; a second press at 11500 finishes, since
        // 12000 > 11500. A press at 12500 instead shows the hint again and restarts the window.
        if (time + TIME_INTERVAL > System.currentTimeMillis()) {
            finish()
        } else {
            Toast.makeText(this, getString(R.string.tap_exit), Toast.LENGTH_SHORT).show()
            time = System.currentTimeMillis()
        }
    }
}
