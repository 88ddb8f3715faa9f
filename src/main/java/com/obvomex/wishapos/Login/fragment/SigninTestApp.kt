/*
 * Checks the email and password on this screen before sending them, and sends nothing when a check
 * fails. The click only starts NetworkAPICall. The request body is built later in getAPIB, which
 * reads the two fields again when it runs, so the values sent are whatever the fields hold at that
 * moment. SuccessCallBack reads the code in the answer to choose between leaving for the apps list
 * and showing a toast.
 */
package com.obvomex.wishapos.Login.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.obvomex.wishapos.Login.TestAppModule.Acitvities.AppsPagesTestApp
import com.obvomex.wishapos.Login.TestAppModule.Apis
import com.obvomex.wishapos.Login.TestAppModule.Models.TestAppCode
import com.obvomex.wishapos.Login.TestAppModule.Models.TestAppError
import com.obvomex.wishapos.Login.TestAppModule.Models.TestAppSuccess
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.common.MainFragment
import com.obvomex.wishapos.constants.Constants
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders

import org.json.JSONArray
import org.json.JSONObject

/**
 * Sign-in of the app builder's account holders in the demo build (host: LoginActivityTestApp),
 * on the sign-in layout of the store; on success the portal session is kept and the holder's
 * apps are listed (AppsPagesTestApp).
 */
class SigninTestApp : MainFragment(), View.OnClickListener {
    /**
     * Supplies the login URL both for loading the request and for matching apitype in getAPIB and
     * SuccessCallBack.
     */
    private val apis = Apis()
    /**
     * Bound in onViewCreated. Reading either field before then throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var inputEmail: EditText
    internal lateinit var inputPassword: EditText

    companion object {
        fun newInstance(): Fragment {
            return SigninTestApp()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_social_signin, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        inputEmail = view.findViewById(R.id.inputEmailSignIn)
        inputPassword = view.findViewById(R.id.inputPasswordSignIn)
        // Both views share onClick, which tells them apart by id.
        view.findViewById<View>(R.id.signInButton).setOnClickListener(this)
        view.findViewById<View>(R.id.forgotSignIn).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The JsonObject passed here is empty, and getAPIB does not read it. The login body
            // comes from the fields instead.
            R.id.signInButton -> if (validate()) NetworkAPICall(apis.login, true, Const.POST, JsonObject())
            // Replaces this screen inside R.id.container and adds the change to the back stack, so
            // Back returns to sign-in.
            R.id.forgotSignIn -> requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.container, ForgotPasswordTestApp.newInstance(), Constants.forgotPassword)
                .addToBackStack(Constants.forgotPassword)
                .commit()
        }
        // Runs after either branch, so the keyboard also closes when validation fails.
        Helper.closeKeyboard(requireActivity())
    }

    private fun validate(): Boolean {
        if (!Helper.isValidEmailCom(inputEmail.text.toString().trim { it <= ' ' })) {
            inputEmail.requestFocus()
            inputEmail.error = getString(R.string.valid_email)
            return false
        }
        // The password is not trimmed, so a password of only spaces passes this check and is sent
        // as typed.
        if (inputPassword.text.toString().isEmpty()) {
            inputPassword.requestFocus()
            inputPassword.error = getString(R.string.enter_password)
            return false
        }
        // Only the first failing field gets focus and an error. The password is not checked while
        // the email is wrong.
        return true
    }

    /**
     * Returns null for any apitype other than apis.login. The email is trimmed as in validate, and
     * the 15000 ms timeout gives 15 seconds.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == apis.login) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("email", inputEmail.text.toString().trim { it <= ' ' })
            jsonObject.addProperty("password", inputPassword.text.toString())
            return Ion.with(this).load(apis.login).setTimeout(15000).setJsonObjectBody(jsonObject) as Builders.Any.B
        }
        return null
    }

    /**
     * The answer carries its own code: 200 with the holder and a token, else the reason as data.
     * The token is what the apps list sends (NetworkCall's Constants.authorization).
     */
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == apis.login) {
            // The body is parsed first only for its code. It is then parsed again as
            // TestAppSuccess or TestAppError, depending on whether that code equals
            // Constants.CODE_200.
            val gson = Helper.getGson(TestAppCode::class.java)
            if (gson.fromJson(jsonstring.toString(), TestAppCode::class.java).code == Constants.CODE_200) {
                val success = gson.fromJson(jsonstring.toString(), TestAppSuccess::class.java)
                // Both values are written before the next activity starts. finish() then removes
                // this screen's activity, so Back does not return to sign-in.
                SharedPreference.getInstance().putString(Constants.authorization, success.token.access_token)
                SharedPreference.getInstance().putBoolean(Constants.IS_PORTAL_SESSION, true)
                startActivity(Intent(requireContext(), AppsPagesTestApp::class.java))
                requireActivity().finish()
            } else {
                val error = gson.fromJson(jsonstring.toString(), TestAppError::class.java)
                // Shows the reason from the answer's data field.
                Toast.makeText(requireContext(), error.data, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        // Shows the failure text as it arrives, without parsing it.
        Toast.makeText(requireContext(), jsonstring, Toast.LENGTH_SHORT).show()
    }
}
