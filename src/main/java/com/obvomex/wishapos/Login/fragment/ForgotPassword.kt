/*
 * Shows a themed password-reset screen that posts one email address and returns to the previous
 * screen once the request succeeds. onViewCreated runs initViews before setUiColor, and that order
 * matters because setUiColor uses the lateinit views that initViews binds. Theme colours and
 * images, the language code, the guest-browsing setting and the caller's location all come from
 * SharedPreference, and onDestroy resets the location entry to empty. Submit checks the address
 * and then calls NetworkAPICall. The getAPIB, SuccessCallBack and ErrorCallBack overrides are
 * matched on the API_FORGOT_PASSWORD api type to build the request and react to its result.
 */
package com.obvomex.wishapos.Login.fragment

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.CustomViews.AppTextViewRegular
import com.obvomex.wishapos.CustomViews.AppTextViewSemiBold
import com.obvomex.wishapos.Home.activity.HomeActivity
import com.obvomex.wishapos.Login.activity.LoginActivity
import com.obvomex.wishapos.ModelClasses.StoreModel.AppSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.AwsDirectory
import com.obvomex.wishapos.ModelClasses.StoreModel.GeneralSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.LoginBackground
import com.obvomex.wishapos.ModelClasses.StoreModel.LoginLogo
import com.obvomex.wishapos.ModelClasses.StoreModel.LoginRegister
import com.obvomex.wishapos.ModelClasses.StoreModel.LoginsignupScreen
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.common.MainFragment
import com.obvomex.wishapos.constants.Constants
import com.bumptech.glide.Glide
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ForgotPassword : MainFragment() {

    internal var progressDialog: Dialog? = null
    var lan: String? = null
    /**
     * Holds the language part of the stored code before the hyphen, so "ar-SA" gives "ar" here and
     * "SA" in second.
     */
    var first: String? = null
    var second: String? = null
    internal var checkwhitelabel: Int = 0
    private var loginModuleColor: StoreData? = null
    /**
     * Holds the screen this fragment was opened from, as stored in preferences; "cart" and
     * "account" hide the home link when guest browsing is on.
     */
    private var location: String? = null

    internal lateinit var forgotbackgroundimage: ImageView
    internal var atTheRate: ImageView? = null
    internal lateinit var inputEmailText: EditText
    internal var homeText: TextView? = null
    internal var toolbarForgot: TextView? = null
    internal var iv_back: ImageView? = null
    internal var ll_back: LinearLayout? = null
    internal var poweredRel: RelativeLayout? = null
    internal var poweredImage: ImageView? = null
    private var api: API? = null
    internal var ctx: Context? = null
    internal var jsonObjToPass: String? = null

    companion object {
        /**
         * Takes no arguments, because every input the screen needs is read from SharedPreference.
         */
        fun newInstance(): Fragment {
            return ForgotPassword()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_forgotpassword, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run first: setUiColor touches the lateinit fields forgotbackgroundimage
        // and inputEmailText, which would throw if they were still unbound.
        initViews(view)
        setUiColor()
    }

    private fun setUiColor() {
        // A missing selected store is replaced by an empty StoreData, so every theme lookup below
        // falls back to default objects and most colours fall back to "#000000".
        loginModuleColor = SharedPreference.getInstance().selectedStore
        if (loginModuleColor == null) {
            loginModuleColor = StoreData()
        }
        if (loginModuleColor != null) {
            val loginsignup_screen = (loginModuleColor?.theme ?: Theme()).loginsignup_screen ?: LoginsignupScreen()
            // A non-blank background image name selects the image branch; otherwise a plain
            // background colour is used.
            if (((loginModuleColor?.theme ?: Theme()).loginsignup_screen ?: LoginsignupScreen()).login_screen_bg_image?.isNotBlank() == true) {
                // Joins aws_url, user_id and app_id with slashes, then appends the background
                // directory and the image name with no separator between them, so the directory
                // value must carry its own trailing slash.
                val builder = (loginModuleColor?.aws_url ?: "") + "/" + loginsignup_screen.user_id + "/" + loginsignup_screen.app_id + "/" + ((((loginModuleColor?.aws_directory ?: AwsDirectory()).loginRegister ?: LoginRegister()).loginBackground ?: LoginBackground()).background
                        ?: "") + "" + (((loginModuleColor?.theme ?: Theme()).loginsignup_screen ?: LoginsignupScreen()).login_screen_bg_image ?: "")
                // With no overlay colour the image itself is dimmed to 62% alpha; with one, the
                // child_forgot layer is painted that colour and given an alpha derived from
                // opacity_percent, which must then be present.
                if (null == loginsignup_screen.opacity_color || loginsignup_screen.opacity_color?.length == 0) {
                    forgotbackgroundimage.alpha = 0.62f
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.child_forgot).setBackgroundColor(Color.parseColor(loginsignup_screen.opacity_color ?: "#000000"))
                    // percent (0-100) to alpha (0-255)
                    val opacity = (loginsignup_screen.opacity_percent!!.toInt() * 255 / 100).toDouble()
                    // Worked example: opacity_percent 62 gives 62*255/100 = 158 by integer
                    // division, then 158.0, then the text "158" and back to 158.0.
                    val opacityText: String = String.format("%.0f", opacity)
                    val value: Double = opacityText.toDouble()
                    Log.e("Opacity", value.toString())
                    // Strips ".0" from "158.0" so the text parses as the Int 158, which setAlpha
                    // expects in the 0 to 255 range.
                    requireView().findViewById<RelativeLayout>(R.id.child_forgot).background.setAlpha(value.toString().replace(".0", "").toInt())
                }
                Glide.with(this).load(builder).into(forgotbackgroundimage)
            } else if (loginsignup_screen.login_screen_bg_color == "") {
                requireView().findViewById<RelativeLayout>(R.id.parent_forgot).setBackgroundColor(Color.parseColor("#000000"))
            } else {
                requireView().findViewById<RelativeLayout>(R.id.parent_forgot).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(loginsignup_screen.login_screen_bg_color ?: "#000000")))
            }
            // The logo path is built the same way as the background path, using the logo directory
            // instead.
            if (loginsignup_screen.login_screen_app_logo_image?.isNotBlank() == true) {
                requireView().findViewById<ImageView>(R.id.logo_img).visibility = View.GONE
                requireView().findViewById<AppTextViewSemiBold>(R.id.logo_text).visibility = View.GONE
                val builder = (loginModuleColor?.aws_url ?: "") + "/" + loginsignup_screen.user_id + "/" + loginsignup_screen.app_id + "/" + ((((loginModuleColor?.aws_directory ?: AwsDirectory()).loginRegister ?: LoginRegister()).loginLogo ?: LoginLogo()).logo
                        ?: "") + "" + (loginsignup_screen.login_screen_app_logo_image ?: "")
                Glide.with(this).load(builder).into(requireView().findViewById<ImageView>(R.id.logo_img))
            } else {
                requireView().findViewById<ImageView>(R.id.logo_img).visibility = View.GONE
                requireView().findViewById<AppTextViewSemiBold>(R.id.logo_text).visibility = View.GONE
                // With no logo image, the text label gets the configured logo text, and its colour
                // is changed only when a logo text colour is set.
                requireView().findViewById<AppTextViewSemiBold>(R.id.logo_text).text = loginsignup_screen.login_screen_app_logo_text ?: ""
                if (loginsignup_screen.login_screen_app_logo_text_color?.isNotEmpty() == true) {
                    requireView().findViewById<AppTextViewSemiBold>(R.id.logo_text).setTextColor(Color.parseColor(Helper.colorcodeverify(loginsignup_screen.login_screen_app_logo_text_color
                            ?: "#000000")))
                }
            }
            // The secondary colour tints the email field's underline, its hint and the surrounding
            // TextInputLayout.
            val colors = ColorStateList.valueOf(Color.parseColor(Helper.colorcodeverify(loginsignup_screen.login_screen_secondary_color ?: "#000000")))
            ViewCompat.setBackgroundTintList(inputEmailText, colors)
            requireView().findViewById<TextInputLayout>(R.id.forgotEmailInputLayout).defaultHintTextColor = colors
            requireView().findViewById<TextInputLayout>(R.id.forgotEmailInputLayout).backgroundTintList = colors

            // The primary colour is shared by the icon, the home link, the toolbar title, the back
            // arrow and both heading texts.
            atTheRate?.drawable?.setTint(Color.parseColor(Helper.colorcodeverify(loginsignup_screen.login_screen_primary_color
                    ?: "#000000")))
            homeText?.setTextColor(Color.parseColor(Helper.colorcodeverify(loginsignup_screen.login_screen_primary_color
                    ?: "#000000")))
            toolbarForgot?.setTextColor(Color.parseColor(Helper.colorcodeverify(loginsignup_screen.login_screen_primary_color
                    ?: "#000000")))

            iv_back!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(loginsignup_screen.login_screen_primary_color)))
            requireView().findViewById<AppTextViewMedium>(R.id.forgotText).setTextColor(Color.parseColor(Helper.colorcodeverify(loginsignup_screen.login_screen_primary_color
                    ?: "#000000")))
            requireView().findViewById<TextView>(R.id.forgotContent).setTextColor(Color.parseColor(Helper.colorcodeverify(loginsignup_screen.login_screen_primary_color
                    ?: "#000000")))

            inputEmailText.setTextColor(Color.parseColor(Helper.colorcodeverify(loginsignup_screen.login_screen_secondary_color
                    ?: "#000000")))
            inputEmailText.setHintTextColor(Color.parseColor(Helper.colorcodeverify(loginsignup_screen.login_screen_secondary_color
                    ?: "#000000")))

            // The button colour tints the submit background and also colours the cancel text, so
            // the two actions match.
            requireView().findViewById<Button>(R.id.submit)?.background?.setTint(Color.parseColor(Helper.colorcodeverify(loginsignup_screen.login_screen_button_color
                    ?: "#000000")))
            requireView().findViewById<Button>(R.id.submit).setTextColor(Color.parseColor(Helper.colorcodeverify(loginsignup_screen.login_screen_button_text_color
                    ?: "#000000")))
            requireView().findViewById<AppTextViewRegular>(R.id.cancel_action).setTextColor(Color.parseColor(Helper.colorcodeverify(loginsignup_screen.login_screen_button_color
                    ?: "#000000")))
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Clears the stored location so a later read of Constants.location sees an empty string
        // rather than this screen's caller.
        SharedPreference.getInstance().putString(Constants.location, "")

    }

    private fun initViews(view: View) {
        try {
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            // A code without a hyphen, such as "en", sets first and then fails on index 1; the
            // catch then sets first to the whole code and leaves second unchanged.
            val languageVal = lan!!.split("-")
            first = languageVal[0]
            second = languageVal[1]
        } catch (e: Exception) {
            first = lan
        }

        try {
            // If no location is stored, the log call throws; the exception is caught and location
            // stays null.
            location = SharedPreference.getInstance().getString(Constants.location)
            Log.e("Location", location!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }


        forgotbackgroundimage = view.findViewById(R.id.forgotbackgroundimage)

        atTheRate = view.findViewById(R.id.atTheRate)
        homeText = view.findViewById(R.id.homeText)
        toolbarForgot = view.findViewById(R.id.toolbarForgot)
        iv_back = view.findViewById(R.id.iv_back)
        ll_back = view.findViewById(R.id.ll_back)
        inputEmailText = view.findViewById(R.id.inputEmailText)

        // Arabic and Persian codes switch the email field to right-to-left input.
        if (first!! == "ar") {
            inputEmailText.textDirection = View.TEXT_DIRECTION_RTL
        } else if (first!! == "fa") {
            inputEmailText.textDirection = View.TEXT_DIRECTION_RTL
        }

        api = API.getInstance()
        // ctx is the hosting activity, and the click handlers below cast it to LoginActivity.
        ctx = lifecycleActivity
        val accountSettings = SharedPreference.getInstance().selectedStore?.account_settings
        val settings = SharedPreference.getInstance().selectedStore ?: StoreData()
        // The home link's visibility is changed only when guest browsing equals 1; otherwise the
        // layout's own visibility is kept.
        if (((((settings.theme ?: Theme()).app_settings ?: AppSettings()).general_settings ?: GeneralSettings()).guest_browsing_allowed_bool ?: 0) == 1) {
            if (location!! != "cart") {
                if (location!! != "account") {
                    homeText?.visibility = View.VISIBLE
                } else {
                    homeText?.visibility = View.GONE
                }
            } else {
                homeText?.visibility = View.GONE
            }
        }
        // Enters the app as a guest: opens HomeActivity, finishes the login activity and stores
        // the guest-session flags.
        homeText!!.setOnClickListener {
            startActivity(Intent(ctx, HomeActivity::class.java))
            (ctx as LoginActivity).finish()
            SharedPreference.getInstance().putBoolean(Constants.LOGIN_SESSION, false)
            SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
            SharedPreference.getInstance().putBoolean(Constants.IS_PORTAL, false)
            SharedPreference.getInstance().putBoolean(Constants.IS_NOT_FIRSTITME, true)

        }
        requireView().findViewById<Button>(R.id.submit).setOnClickListener {
            if (validate()) {
                // The empty JsonObject passed here is not used for the request body; getAPIB
                // builds its own body from the email field.
                NetworkAPICall(api!!.API_FORGOT_PASSWORD, true, Const.POST, JsonObject())
            }
        }

        // Cancel, the back arrow and its container all pop the back stack through the host
        // activity.
        requireView().findViewById<AppTextViewRegular>(R.id.cancel_action).setOnClickListener {
            (ctx as LoginActivity).onBackPressed()
        }

        iv_back!!.setOnClickListener {
            (ctx as LoginActivity).onBackPressed()
        }
        ll_back!!.setOnClickListener {
            (ctx as LoginActivity).onBackPressed()
        }
    }

    /**
     * Marks the field with an error and focuses it when Helper.isValidEmailCom rejects the text,
     * and returns false so no request is sent.
     */
    private fun validate(): Boolean {
        var flag = true
        if (!Helper.isValidEmailCom(inputEmailText.text.toString())) {
            flag = false
            inputEmailText.requestFocus()
            inputEmailText.error = getString(R.string.valid_email)
        }
        return flag
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api!!.API_FORGOT_PASSWORD) {
            val jsonObject = JsonObject()
            // Sends a single "email" property holding the field's current text at the time the
            // builder is created.
            jsonObject.addProperty("email", inputEmailText.text.toString())
            Log.e("REQUEST", jsonObject.toString())
            // Builds the request for the forgot-password URL with a 15-second timeout and the JSON
            // body attached.
            return Ion.with(this).load(api!!.API_FORGOT_PASSWORD).setTimeout(15000).setJsonObjectBody(jsonObject) as Builders.Any.B
        }
        // Any other api type gets no builder from this fragment.
        return null
    }

    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        // The response content is not read; a successful forgot-password call only returns to the
        // previous screen.
        if (apitype == api!!.API_FORGOT_PASSWORD) {
            (ctx as LoginActivity).onBackPressed()
        }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        // Hides the shared progress indicator and shows the error text as a short toast, leaving
        // the entered email in place for another try.
        mprogress.hide()
        Toast.makeText(ctx, jsonstring, Toast.LENGTH_SHORT).show()
    }


}
