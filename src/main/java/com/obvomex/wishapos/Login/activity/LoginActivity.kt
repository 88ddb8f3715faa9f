package com.obvomex.wishapos.Login.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.obvomex.wishapos.Home.activity.HomeActivity
import com.obvomex.wishapos.NewScreens.Fragments.CartReplacementActivity
import com.obvomex.wishapos.NewScreens.Fragments.MyAccountReplacementActivity
import com.obvomex.wishapos.NewScreens.SocialSignIn
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders

import org.json.JSONArray
import org.json.JSONObject

/**
 * Shows the login layout: sign-in first, then sign-up, forgot password and terms in its
 * container. "header" = "yes" in the "extra" bundle marks it as the app's first screen, with
 * nothing behind it. After a sign-in or sign-up it reads the customer and goes back to where
 * Constants.location says it was opened from ("cart", "account"), else home.
 */
class LoginActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {
    private var header: String? = null
    private var location: String? = null
    private val api = API.getInstance()
    internal lateinit var nc: NetworkCall

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_newlogin)
        header = intent.getBundleExtra("extra")?.getString("header")
        // Read once here; goOn uses this value even if the stored one changes later.
        location = SharedPreference.getInstance().getString(Constants.location)
        nc = NetworkCall(this, this)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, SocialSignIn.newInstance()).commit()
        }
    }

    /**
     * Keeps the session of a customer who has just signed in or up, then asks for the customer's
     * details, which the account, cart and order screens read.
     */
    fun signedIn(accessToken: String?, refreshToken: String?) {
        // A missing token is kept as an empty string.
        SharedPreference.getInstance().putString(Const.ACCESS_TOKEN, accessToken ?: "")
        SharedPreference.getInstance().putString(Const.REFRESH_TOKEN, refreshToken ?: "")
        // The session flags are set before the details request, so the customer counts as signed
        // in even if it fails.
        SharedPreference.getInstance().putBoolean(Constants.LOGIN_SESSION, true)
        SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, false)
        SharedPreference.getInstance().putBoolean(Constants.IS_NOT_FIRSTITME, true)
        // Both the success and the error callback end in goOn.
        nc.NetworkAPICall(api.API_USER_DETAILS, true, Const.GET, JsonObject())
    }

    private fun goOn() {
        val next = when (location) {
            "cart" -> Intent(this, CartReplacementActivity::class.java)
            "account" -> Intent(this, MyAccountReplacementActivity::class.java)
                .putExtra("extra", Bundle().apply { putString("iv_back", "yes") })
            else -> Intent(this, HomeActivity::class.java)
        }
        // Cleared so a later sign-in does not return to the same screen.
        SharedPreference.getInstance().putString(Constants.location, "")
        startActivity(next)
        // Finishing keeps the login off the back stack.
        finish()
    }

    override fun onBackPressed() {
        when {
            // Back first pops the sign-up, forgot-password or terms screens.
            supportFragmentManager.backStackEntryCount > 0 -> super.onBackPressed()
            // As the first screen, Back just closes; otherwise it moves on as a sign-in would,
            // signed in or not.
            header == "yes" -> finish()
            else -> goOn()
        }
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        return if (apitype == api.API_USER_DETAILS) {
            // Gives up after 15 seconds.
            Ion.with(this).load(Const.GET, api.API_USER_DETAILS).setTimeout(15000)
        } else null
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == api.API_USER_DETAILS) {
            // The id goes under two keys; a missing field is stored as an empty string.
            SharedPreference.getInstance().putString("user_id", jsonstring.optString("id"))
            SharedPreference.getInstance().putString(Constants.customerId, jsonstring.optString("id"))
            SharedPreference.getInstance().putString(Constants.email, jsonstring.optString("email"))
            SharedPreference.getInstance().putString(Constants.name, jsonstring.optString("first_name"))
            SharedPreference.getInstance().putString(Constants.lname, jsonstring.optString("last_name"))
            goOn()
        }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
        // The session is kept already; only the customer's name and id are missing.
        if (apitype == api.API_USER_DETAILS) goOn()
    }
}
