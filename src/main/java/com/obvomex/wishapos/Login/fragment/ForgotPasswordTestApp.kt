/*
 * Asks the server to send a password-reset message for a typed email address, and offers a link
 * back to sign-in. Tapping send checks the address, stores the trimmed text in EMAIL and then
 * calls NetworkAPICall with apis.forgot. getAPIB builds that request from EMAIL. SuccessCallBack
 * reads the reply's code and shows the matching server message as a toast.
 */
package com.obvomex.wishapos.Login.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.obvomex.wishapos.Login.TestAppModule.Acitvities.LoginActivityTestApp
import com.obvomex.wishapos.Login.TestAppModule.Apis
import com.obvomex.wishapos.Login.TestAppModule.Models.TestAppCode
import com.obvomex.wishapos.Login.TestAppModule.Models.TestAppError
import com.obvomex.wishapos.Login.TestAppModule.Models.TestAppErrorSecond
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.common.MainFragment
import com.obvomex.wishapos.constants.Constants
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders

import kotlinx.android.synthetic.main.activity_forgot_before.*

import org.json.JSONArray
import org.json.JSONObject

class ForgotPasswordTestApp : MainFragment(), View.OnClickListener {
    internal var poweredImage: ImageView? = null

    // api
    private val apis = Apis()
    /**
     * Shared between onClick and getAPIB. It must be set before NetworkAPICall runs, because the
     * request body is built from this field and not from the apiRequest argument.
     */
    internal var EMAIL: String? = ""
    private var api: API? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_forgot_before, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.sendforgotemail)!!.setOnClickListener(this)
        view.findViewById<View>(R.id.loginforgot)!!.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.loginforgot -> {
                // The sign-in fragment takes over R.id.container. The transaction goes on the back
                // stack under Constants.forgotPassword, so pressing back returns to this screen.
                requireActivity().supportFragmentManager.beginTransaction()
                        .replace(R.id.container, SigninTestApp.newInstance(), Constants.signUp)
                        .addToBackStack(Constants.forgotPassword)
                        .commit()
                Helper.closeKeyboard((getActivity() as LoginActivityTestApp?)!!)
            }
            R.id.sendforgotemail -> {
                if (validate()) {
                    EMAIL = emailforgot!!.text.toString().trim { it <= ' ' }
                    // An empty JsonObject is passed because getAPIB ignores apiRequest for this
                    // call type.
                    NetworkAPICall(apis.forgot, true, Const.POST, JsonObject())
                }
            }
        }
    }

    // email validation
    private fun validate(): Boolean {
        // The same trim is applied as in onClick, so the address that is checked is the one that
        // gets sent.
        if (!Helper.isValidEmailCom(emailforgot!!.text.toString().trim { it <= ' ' })) {
            emailforgot!!.requestFocus()
            // The error text appears on the field itself, and focus moves there so the user can
            // correct it.
            emailforgot!!.error = getString(R.string._valid_email)
            return false
        }
        return true
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == apis.forgot) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("email", EMAIL)
            Log.d("REQUEST", jsonObject.toString())
            // The request gets a 15000 ms (15 second) timeout and the JSON body {"email": EMAIL}.
            // Any other apitype yields null.
            return Ion.with(this)
                    .load(apis.forgot)
                    .setTimeout(15000)
                    .setJsonObjectBody(jsonObject) as Builders.Any.B
        }
        return null
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {

    }


    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == apis.forgot) {
            val gson = Helper.getGson(TestAppCode::class.java)
            val code = gson.fromJson(jsonstring.toString(), TestAppCode::class.java)
            // The reply is parsed twice, first into TestAppCode only to read its code, then into a
            // model that fits that code.
            if (code.code == Constants.CODE_200 && code.code == Constants.CODE_401) {
                val error = gson.fromJson(jsonstring.toString(), TestAppError::class.java)
                Toast.makeText(lifecycleActivity, error.data, Toast.LENGTH_SHORT).show()

            } else if (code.code == Constants.CODE_400) {
                val errorSecond = gson.fromJson(jsonstring.toString(), TestAppErrorSecond::class.java)
                // Only the first message in data.email is shown, and only when data and email
                // exist and the list is non-empty. Otherwise a 400 reply shows nothing.
                if (errorSecond.data != null) {
                    if (errorSecond.data!!.email != null) {
                        if (!errorSecond.data!!.email!!.isEmpty()) {
                            Toast.makeText(lifecycleActivity, errorSecond.data!!.email!![0], Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            } else {
                // Other codes are read as TestAppError, and its data string is shown directly.
                val error = gson.fromJson(jsonstring.toString(), TestAppError::class.java)
                Toast.makeText(lifecycleActivity, error.data, Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        fun newInstance(): Fragment {
            return ForgotPasswordTestApp()
        }
    }


}
