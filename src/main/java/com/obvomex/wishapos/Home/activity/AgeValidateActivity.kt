/*
 * Shows an age-consent screen styled from the store theme saved in the SharedPreference singleton.
 * Accepting routes the user on to the next screen, and closing only finishes the screen. onCreate
 * binds the views and applies the theme. onResume then applies the saved language and binds the
 * views again, so the localized button labels follow the current locale. Both buttons and the back
 * key write their results to that shared singleton rather than returning a result.
 */
package com.obvomex.wishapos.Home.activity

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.Login.activity.LoginActivity
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.LoginsignupScreen
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.bumptech.glide.Glide
import java.util.Locale

class AgeValidateActivity : AppCompatActivity() {
    private var IS_WP_SKIP_LOGIN: Int? = 0
    private var background_image: ImageView? = null
    private var parent_layout: RelativeLayout? = null
    /**
     * Overlay drawn over the background image; it takes the theme's opacity color and alpha when
     * one is set.
     */
    internal var child_sign_in: RelativeLayout?= null
    private var loginModuleColor: StoreData? = null
    /**
     * Saved language code and its two parts split at "-", e.g. "pt-BR" gives first "pt" and second
     * "BR".
     */
    var lan: String? = null
    var first: String? = null
    var second: String? = null
    private var textagecontent: TextView? = null
    private var textagedesc: TextView? = null
    private var baseStyle: BaseStyle? = null
    private var logo_text: TextView? = null
    private var image_logo: ImageView? = null
    private var loginsignup_screens: LoginsignupScreen? = null
    private var textcloseapp: TextView? = null
    private var btnacceptage: TextView? = null


    /**
     * initviews must run before setUiColor, because setUiColor dereferences the bound views with
     * !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_age_validatenew)
        initviews()
        setUiColor()

    }

    /**
     * Binds views, sets the localized labels and attaches both click listeners. applyLanguage
     * calls it again, so each run replaces the listeners rather than adding to them.
     */
    private fun initviews() {
        background_image = findViewById(R.id.background_image)
        parent_layout = findViewById(R.id.parent_layout)
        child_sign_in = findViewById(R.id.child_sign_in)
        logo_text = findViewById(R.id.logo_text)

        textcloseapp = findViewById(R.id.textcloseapp)
        btnacceptage = findViewById(R.id.btnacceptage)

        btnacceptage!!.setText(R.string.accept)
        textcloseapp!!.setText(R.string.closeapp)

        textagecontent = findViewById(R.id.textagecontent)
        textagedesc = findViewById(R.id.textagedesc)

        // Close clears the age and consent flags and finishes without opening another screen.
        textcloseapp!!.setOnClickListener {
            SharedPreference.getInstance().putBoolean(Constants.AGE_ABOVE18,false)
            SharedPreference.getInstance().putBoolean(Constants.AGE_ABOVE18,false)
            SharedPreference.getInstance().putBoolean(Constants.IsChecked,false)
            finish()
        }

        // Accept records consent, then routes: a logged-in session or a guest goes to
        // HomeActivity, and anyone else goes to LoginActivity. Every branch finishes this screen,
        // so Back does not return to it.
        btnacceptage!!.setOnClickListener {

            SharedPreference.getInstance().putBoolean(Constants.IsChecked,true)
            // The session is checked first, so a logged-in user goes home whatever the guest flag
            // says.
            if (SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION, false)) {
                    val i = Intent(this@AgeValidateActivity, HomeActivity::class.java)
                    startActivity(i)
                    finish()
            }else if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                val i = Intent(this@AgeValidateActivity, HomeActivity::class.java)
                startActivity(i)
                finish()
            }else {
                val intent = Intent(this@AgeValidateActivity, LoginActivity::class.java)
                val bundle = Bundle()
                // The "header" flag is placed in a nested Bundle under the "extra" key, not
                // directly in the intent.
                bundle.putString("header", "yes")
                intent.putExtra("extra", bundle)
                startActivity(intent)
                finish()


            }

        }

    }

    /**
     * Runs after onCreate and on every return to the screen, so a changed language is picked up
     * each time.
     */
    override fun onResume() {
        super.onResume()
        try {

            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            // With no hyphen, e.g. "en", splita has one element, so splita[1] throws and the catch
            // sets first to the whole code.
            val splita = lan!!.split("-")

            first = splita[0]
            second = splita[1]

        } catch (e: Exception) {
            first = lan

        }
        applyLanguage(this@AgeValidateActivity, first!!)
    }

    /**
     * Builds a Locale from the language part only, so any region is dropped. It updates the
     * default locale and this activity's resource configuration.
     */
    private fun applyLanguage(activity: Activity, language: String) {
        val locale = Locale(language)
        val resources: Resources = resources
        val metrics: DisplayMetrics = resources.getDisplayMetrics()
        Locale.setDefault(locale)
        val configuration: Configuration = resources.getConfiguration()
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, metrics)

        // Rebinding makes the accept and close labels reload from string resources in the new
        // locale.
        initviews()

    }

    /**
     * Styling applies only when a store is selected. Otherwise loginModuleColor stays null and
     * only the logo section below runs, using a default LoginsignupScreen.
     */
    private fun setUiColor() {
        if(SharedPreference.getInstance().selectedStore!=null){
            baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style
            loginModuleColor = SharedPreference.getInstance().selectedStore?: StoreData()
            val login_screen_bg_image = loginModuleColor?.theme?.loginsignup_screen?.login_screen_bg_image

            if (login_screen_bg_image != "") {
                // URL pattern: aws_url/user_id/app_id/ followed by the background directory joined
                // directly to the image name.
                val loginbackground = loginModuleColor?.aws_url + "/" + loginModuleColor!!.theme!!.loginsignup_screen!!.user_id + "/" + loginModuleColor!!.theme!!.loginsignup_screen!!.app_id + "/" + loginModuleColor!!.aws_directory!!.loginRegister!!.loginBackground!!.background + "" + loginModuleColor!!.theme!!.loginsignup_screen!!.login_screen_bg_image
                Log.e("login background", loginbackground)

                //set color based on opacity_color
                var opacity_color = loginModuleColor?.theme?.loginsignup_screen?.opacity_color ?: null
                if (opacity_color !=null && opacity_color?.isNotEmpty() == true) {
                    //set opacity for child layout on background image
                    child_sign_in!!.setBackgroundColor(Color.parseColor(loginModuleColor?.theme?.loginsignup_screen?.opacity_color))
                    // Integer math scales a percent to 0–255 and truncates, e.g. 62 → 62*255/100 =
                    // 158. The format and replace steps turn 158.0 into the Int 158 used as the
                    // overlay alpha.
                    var Opacity : Double = (loginModuleColor?.theme?.loginsignup_screen?.opacity_percent!!.toInt() * 255 / 100).toDouble()
                    Opacity = String.format("%.0f", Opacity).toDouble()
                    Log.e("Opacity",Opacity.toString())
                    child_sign_in!!.background.alpha = Opacity.toString().replace(".0","").toInt()

                }else{
                    //set 0.62 opacity on background image
                    background_image!!.alpha = 0.62f
                }


                // Glide loads the remote image asynchronously into the background view.
                val builderImage5 = Glide.with(this).load(loginbackground)
                builderImage5.into(background_image!!)

            } else {
                // Without a background image, a solid color is used, falling back to black when
                // the theme color is empty.
                val loginScreenBgColor = loginModuleColor?.theme?.loginsignup_screen?.login_screen_bg_color
                if (loginScreenBgColor == "") {
                    parent_layout!!.setBackgroundColor(Color.parseColor("#000000"))
                } else {
                    parent_layout!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(loginScreenBgColor!!)))
                }
            }

            // The texts take the primary color, and the button takes its own text color and tint.
            textagecontent!!.setTextColor(Color.parseColor(Helper.colorcodeverify(loginModuleColor?.theme?.loginsignup_screen?.login_screen_primary_color!!)))
            textagedesc!!.setTextColor(Color.parseColor(Helper.colorcodeverify(loginModuleColor?.theme?.loginsignup_screen?.login_screen_primary_color!!)))

            textcloseapp!!.setTextColor(Color.parseColor(Helper.colorcodeverify(loginModuleColor?.theme?.loginsignup_screen?.login_screen_primary_color!!)))
            btnacceptage!!.setTextColor(Color.parseColor(Helper.colorcodeverify(loginModuleColor?.theme?.loginsignup_screen?.login_screen_button_text_color!!)))
            btnacceptage!!.background?.setTint(Color.parseColor(Helper.colorcodeverify(loginModuleColor?.theme?.loginsignup_screen?.login_screen_button_color!!)))

            // Title and description come from the consent form feature data, replacing any layout
            // text.
            textagecontent!!.setText(loginModuleColor?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_title)
            textagedesc!!.setText(loginModuleColor?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_description)


        }
        // The default LoginsignupScreen lets the logo check below run even when no store is
        // selected.
        loginsignup_screens = loginModuleColor?.theme?.loginsignup_screen ?: LoginsignupScreen()

        // Shows exactly one of the image logo or the text logo, hiding the other's layout.
        if(loginsignup_screens!!.login_screen_app_logo_image!=null && loginsignup_screens!!.login_screen_app_logo_image?.isNotBlank()==true){
            //show logo layout and hide text layout

            findViewById<LinearLayout>(R.id.ll_logoimg).visibility =View.VISIBLE
            findViewById<ImageView>(R.id.logo_img_signup).visibility =View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_logotext).visibility =View.GONE
            logo_text!!.visibility =View.GONE

            // Same URL pattern as the background. orEmpty keeps missing parts from appearing as
            // "null" in the URL.
            val logoimage = loginModuleColor?.aws_url.orEmpty() + "/" + loginsignup_screens!!.user_id + "/" + loginsignup_screens!!.app_id + "/" + loginModuleColor?.aws_directory?.loginRegister?.loginLogo?.logo.orEmpty() + "" + loginsignup_screens!!.login_screen_app_logo_image.orEmpty()
            Log.e("logo image url ", logoimage)
            val builderImage4 = Glide.with(this).load(logoimage)
            builderImage4.into(findViewById<ImageView>(R.id.logo_img_signup))
        }
        else{
            //show text logo as default and hide image layout

            findViewById<LinearLayout>(R.id.ll_logoimg).visibility =View.GONE
            findViewById<ImageView>(R.id.logo_img_signup).visibility =View.GONE
            findViewById<LinearLayout>(R.id.ll_logotext).visibility =View.VISIBLE
            logo_text!!.visibility =View.VISIBLE

            logo_text!!.text = loginsignup_screens!!.login_screen_app_logo_text.orEmpty()
            // The text color is set only when the theme gives one; otherwise the layout's color
            // stays.
            if(loginsignup_screens!!.login_screen_app_logo_text_color.orEmpty()!=""){
                logo_text!!.setTextColor(Color.parseColor(Helper.colorcodeverify(loginsignup_screens!!.login_screen_app_logo_text_color.orEmpty())))
            }

        }

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the default back handling and clears the shared variation list, leaving the
        // age and consent flags unchanged.
        SharedPreference.getInstance().variationArrayList.clear()

    }
}
