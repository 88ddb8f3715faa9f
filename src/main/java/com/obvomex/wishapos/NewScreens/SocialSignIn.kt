/*
 * Validates the two fields when the sign-in button is pressed. It then starts the inherited
 * NetworkAPICall, which asks getAPIB for the request and reports through SuccessCallBack or
 * ErrorCallBack. On success, the parsed result is stored in SharedPreference before LoginActivity
 * gets its tokens. onViewCreated only ever makes the sign-up and guest links visible, based on the
 * store's general settings and the saved login location. The forgot-password and sign-up screens
 * replace this fragment in the host's container.
 */
package com.obvomex.wishapos.NewScreens

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.obvomex.wishapos.Home.activity.HomeActivity
import com.obvomex.wishapos.Login.activity.LoginActivity
import com.obvomex.wishapos.Login.fragment.ForgotPassword
import com.obvomex.wishapos.Login.fragment.Signup
import com.obvomex.wishapos.ModelClasses.SignInResult
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.common.MainFragment
import com.obvomex.wishapos.constants.Constants
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders

import org.json.JSONArray
import org.json.JSONObject

/**
 * The sign-in screen of LoginActivity: email or username and password against the store, with
 * links to forgot password, sign-up (when the store allows registration) and home as a guest
 * (when it allows guest browsing and login was not opened from the cart or the account).
 */
class SocialSignIn : MainFragment(), View.OnClickListener {
    /**
     * API_LOGIN both names the call in the callbacks and is the address the request loads.
     */
    private val api = API.getInstance()
    /**
     * Both fields are bound in onViewCreated, so validate and getAPIB must not run before the view
     * exists.
     */
    internal lateinit var inputEmail: EditText
    internal lateinit var inputPassword: EditText

    companion object {
        fun newInstance(): Fragment {
            return SocialSignIn()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_social_signin, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        inputEmail = view.findViewById(R.id.inputEmailSignIn)
        inputPassword = view.findViewById(R.id.inputPasswordSignIn)
        // One listener serves all four views, and onClick tells them apart by view id.
        for (id in intArrayOf(R.id.signInButton, R.id.forgotSignIn, R.id.signUpText, R.id.homeText))
            view.findViewById<View>(id).setOnClickListener(this)

        val settings = SharedPreference.getInstance().selectedStore?.theme?.app_settings?.general_settings
        val location = SharedPreference.getInstance().getString(Constants.location)
        // Only the value 1 shows the link. A 0, or a null anywhere along the settings chain,
        // leaves the view as the layout has it.
        if (settings?.user_registration_allowed_bool == 1)
            view.findViewById<View>(R.id.signUpText).visibility = View.VISIBLE
        // The guest link needs guest browsing set to 1 and a saved location other than cart or
        // account. For example, location "cart" hides it even when browsing is allowed.
        if (settings?.guest_browsing_allowed_bool == 1 && location != "cart" && location != "account")
            view.findViewById<View>(R.id.homeText).visibility = View.VISIBLE
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The JsonObject passed here is empty. getAPIB builds the body from the field text at
            // request time.
            R.id.signInButton -> if (validate()) NetworkAPICall(api.API_LOGIN, true, Const.POST, JsonObject())
            // The new screen goes on the back stack under its tag, so back returns to this sign-in
            // screen.
            R.id.forgotSignIn -> requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.container, ForgotPassword.newInstance(), Constants.forgotPassword)
                .addToBackStack(Constants.forgotPassword)
                .commit()
            R.id.signUpText -> requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.container, Signup.newInstance(), Constants.signUp)
                .addToBackStack(Constants.signUp)
                .commit()
            R.id.homeText -> {
                // Goes on as a guest, as the home link of ForgotPassword does.
                SharedPreference.getInstance().putBoolean(Constants.LOGIN_SESSION, false)
                SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
                SharedPreference.getInstance().putBoolean(Constants.IS_NOT_FIRSTITME, true)
                startActivity(Intent(requireContext(), HomeActivity::class.java))
                requireActivity().finish()
            }
        }
        // Runs after every branch, including a failed validation and an unmatched id.
        Helper.closeKeyboard(requireActivity())
    }

    /**
     * Checks email, then password, and stops at the first empty one, which gets focus and an
     * error. The email is trimmed but the password is not, so a password of only spaces passes.
     */
    private fun validate(): Boolean {
        if (inputEmail.text.toString().trim { it <= ' ' }.isEmpty()) {
            inputEmail.requestFocus()
            inputEmail.error = getString(R.string.user_email_error_message)
            return false
        }
        if (inputPassword.text.toString().isEmpty()) {
            inputPassword.requestFocus()
            inputPassword.error = getString(R.string.enter_password)
            return false
        }
        return true
    }

    /**
     * Only API_LOGIN yields a request: a JSON body with the trimmed username and the untrimmed
     * password, and a 15-second timeout. Any other type gives null.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api.API_LOGIN) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("username", inputEmail.text.toString().trim { it <= ' ' })
            jsonObject.addProperty("password", inputPassword.text.toString())
            return Ion.with(this).load(api.API_LOGIN).setTimeout(15000).setJsonObjectBody(jsonObject) as Builders.Any.B
        }
        return null
    }

    /**
     * The whole response is parsed as SignInResult and saved before signedIn runs, so the stored
     * result is already in place. The cast requires this fragment to be hosted by LoginActivity.
     */
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == api.API_LOGIN) {
            val signInResult = Helper.getGson(SignInResult::class.java).fromJson(jsonstring.toString(), SignInResult::class.java)
            SharedPreference.getInstance().signInResult = signInResult
            (requireActivity() as LoginActivity).signedIn(signInResult.access_token, signInResult.refresh_token)
        }
    }

    /**
     * Shows the received error text in a short toast. The fields keep their input for another try.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        Toast.makeText(requireContext(), jsonstring, Toast.LENGTH_SHORT).show()
    }
}
