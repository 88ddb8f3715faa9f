/*
 * Reads five text fields and a terms checkbox, and stops at the first problem it finds. Only after
 * every check passes does it ask NetworkAPICall for api.API_SIGNUP. getAPIB then builds the body
 * from the fields as they stand at that moment. On success, the whole parsed result is saved to
 * SharedPreference before its two tokens go to the host's signedIn. A failure is shown as a toast
 * of the raw text.
 */
package com.obvomex.wishapos.Login.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.obvomex.wishapos.Login.activity.LoginActivity
import com.obvomex.wishapos.ModelClasses.SignUpResult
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
 * The sign-up screen of LoginActivity: a new customer account with name, email, phone and
 * password, once the terms are accepted; the new account is signed in.
 */
class Signup : MainFragment(), View.OnClickListener {
    /**
     * One shared API instance supplies the sign-up URL, which is compared again in getAPIB and
     * SuccessCallBack.
     */
    private val api = API.getInstance()
    /**
     * These six views are bound in onViewCreated. Reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var firstName: EditText
    internal lateinit var lastName: EditText
    internal lateinit var email: EditText
    internal lateinit var phone: EditText
    internal lateinit var password: EditText
    internal lateinit var acceptTerms: CheckBox

    companion object {
        fun newInstance(): Fragment {
            return Signup()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_signup, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        firstName = view.findViewById(R.id.inputFirstName)
        lastName = view.findViewById(R.id.inputLastName)
        email = view.findViewById(R.id.inputEmailSignUp)
        phone = view.findViewById(R.id.inputPhone)
        password = view.findViewById(R.id.inputPasswordSignUp)
        acceptTerms = view.findViewById(R.id.acceptTerms)
        // The sign-up button, the terms text and the sign-in text all route to onClick.
        for (id in intArrayOf(R.id.signUpButton, R.id.termsText, R.id.signInText))
            view.findViewById<View>(id).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The JsonObject passed here is empty, and getAPIB does not read it.
            R.id.signUpButton -> if (validate()) NetworkAPICall(api.API_SIGNUP, true, Const.POST, JsonObject())
            // Opens the terms in R.id.container under the Constants.signUp back-stack entry, so
            // Back returns to the form with its input still present.
            R.id.termsText -> requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.container, TermsAndConditions.termsConditions(), Constants.signUp)
                .addToBackStack(Constants.signUp)
                .commit()
            // Pops the back stack to the previous screen, or closes the activity when the stack is
            // empty.
            R.id.signInText -> requireActivity().onBackPressed()
        }
        Helper.closeKeyboard(requireActivity())
    }

    /**
     * Trims leading and trailing spaces and control characters, so "  Ann\t" becomes "Ann".
     */
    private fun text(field: EditText) = field.text.toString().trim { it <= ' ' }

    /** The first field that is empty or wrong takes the focus and shows why. */
    private fun validate(): Boolean {
        // Checks run in this order: first name, last name, email, phone, then password. With an
        // empty last name and a bad email, only the last name is flagged.
        val problem = when {
            text(firstName).isEmpty() -> firstName to R.string.first_name
            text(lastName).isEmpty() -> lastName to R.string.last_name
            !Helper.isValidEmailCom(text(email)) -> email to R.string.valid_email
            text(phone).isEmpty() -> phone to R.string.enter_phonenumber
            // The password is not trimmed, so "   " passes and is sent unchanged.
            password.text.isEmpty() -> password to R.string.enter_password
            else -> null
        }
        if (problem != null) {
            problem.first.requestFocus()
            problem.first.error = getString(problem.second)
            return false
        }
        // The terms box is checked only after every field passes, and it reports through a toast
        // rather than a field error.
        if (!acceptTerms.isChecked) {
            Toast.makeText(requireContext(), R.string.accept_terms, Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api.API_SIGNUP) {
            val obj = JsonObject()
            obj.addProperty("first_name", text(firstName))
            obj.addProperty("last_name", text(lastName))
            obj.addProperty("email", text(email))
            obj.addProperty("phone", text(phone))
            obj.addProperty("password", password.text.toString())
            // These three values are the same on every request from this screen, whatever the
            // input.
            obj.addProperty("register_type", "0")
            obj.addProperty("social_id", "")
            obj.addProperty("social_access_token", "")
            // Uses a 15-second timeout, and the method returns null for any other apitype.
            return Ion.with(this).load(api.API_SIGNUP).setTimeout(15000).setJsonObjectBody(obj) as Builders.Any.B
        }
        return null
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == api.API_SIGNUP) {
            val signUpResult = Helper.getGson(SignUpResult::class.java).fromJson(jsonstring.toString(), SignUpResult::class.java)
            // The result is stored before signedIn is called, and the tokens passed may be null if
            // the answer leaves them out. The host must be a LoginActivity, or the cast throws
            // ClassCastException.
            SharedPreference.getInstance().signUpResult = signUpResult
            (requireActivity() as LoginActivity).signedIn(signUpResult.access_token, signUpResult.refresh_token)
        }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        // Shows the failure text exactly as received.
        Toast.makeText(requireContext(), jsonstring, Toast.LENGTH_SHORT).show()
    }
}
