/*
 * Shows a settings screen with the selected store's site URL, currency and language, a switch
 * whose state is saved under "toggle_checked", and rows that open a language picker, a multisite
 * picker or a terms page. onCreate inflates the layout, binds and configures views through
 * initViews, then applies the store's header colours through setUiColor. Each onResume reads the
 * stored language code, picks the layout direction, applies the locale to the resources and runs
 * initViews again so labels are reloaded in that locale. Nearly all data comes from the
 * SharedPreference singleton and its selected store, which initViews dereferences with !!, so a
 * store must already be selected when this screen opens.
 */
package com.obvomex.wishapos.Home.activity

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.SubscriptionAddOns
import com.obvomex.wishapos.NewScreens.MultipleLanguageActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants

import java.util.Locale

class Activity_Setting : AppCompatActivity() {
    var iv_back: ImageView? = null
    var mainLin: LinearLayout? = null
    /**
     * first holds the language code's part before the hyphen and drives both layout direction and
     * locale; second holds the part after it when there is one.
     */
    var first: String? = null
    var second: String? = null
    var text_toolbar: TextView? = null
    var push_notification: TextView? = null
    var terms_condition: TextView? = null
    var site: TextView? = null
    var siteArrow:ImageView? =  null
    var rv_site:RelativeLayout? =  null
    var currency: TextView? = null
    var language: TextView? = null
    var rv_language: RelativeLayout? = null
    var rv_currency: RelativeLayout? = null
    var rv_tandc: RelativeLayout? = null
    var ll_back: LinearLayout? = null
    var switch_toggle: Switch? = null
    var iv_cart: ImageView? = null
    var lan: String? = null
    private var baseStyle: BaseStyle? = null
    var card_toolbar: CardView? = null
    var text_site:TextView? = null
    var text_curency:TextView? = null
    var text_Language:TextView? = null

    /**
     * The empty default is replaced in initViews by the selected store's add-ons, or by another
     * empty instance when the theme or add-ons are missing.
     */
    var subscription_add_ons: SubscriptionAddOns = SubscriptionAddOns();
    internal lateinit var spMain: SharedPreference
    var language_arrow:ImageView? =  null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        initViews()
        setUiColor();
    }

    /**
     * Runs once from onCreate and again after every locale change, so every label is re-read from
     * string resources in the current locale and every listener is set again.
     */
    private fun initViews() {
        card_toolbar = findViewById(R.id.card_toolbar)
        rv_currency = findViewById(R.id.rv_currency)
        rv_tandc = findViewById(R.id.rv_tandc)
        rv_site = findViewById(R.id.rv_site)
        siteArrow = findViewById(R.id.siteArrow)
        text_site = findViewById<TextView>(R.id.sub_text_site)
        text_curency = findViewById<TextView>(R.id.sub_text_currency)
        text_Language = findViewById<TextView>(R.id.sub_text_language)
        push_notification = findViewById<TextView>(R.id.pushnotificationText)
        terms_condition = findViewById<TextView>(R.id.tandc)
        site = findViewById<TextView>(R.id.text_site)
        currency = findViewById<TextView>(R.id.text_curency)
        language = findViewById<TextView>(R.id.text_Language)
        language_arrow = findViewById<ImageView>(R.id.language_arrow)
        rv_language = findViewById<RelativeLayout>(R.id.rv_language)
        iv_back = findViewById(R.id.iv_back)
        ll_back = findViewById(R.id.ll_back)
        mainLin = findViewById(R.id.mainLin)
        switch_toggle = findViewById(R.id.switch_toggle)
        iv_cart = findViewById(R.id.iv_cart)
        text_toolbar = findViewById(R.id.text_toolbar)
        text_toolbar!!.let {
            it.text = getString(R.string._settings)
        }
        push_notification!!.let {
            it.setText(R.string.push_notification)
        }
        site!!.let {
            it.setText(R.string.site)
        }
        currency!!.let {
            it.setText(R.string._currency)
        }
        language!!.let {
            it.setText(R.string.language)
        }
        terms_condition!!.let {
            it.setText(R.string.terms_condition)
        }
        iv_cart!!.visibility = View.GONE
        iv_back!!.setOnClickListener { finish() }

        // A missing value defaults to "1", so on first launch the switch is shown checked and that
        // choice is saved.
        if (SharedPreference.getInstance().getString("toggle_checked").toString().equals("")) {
            SharedPreference.getInstance()
                .putString("toggle_checked", "1")
        }

        // Only the exact value "1" checks the switch; "0" or any other stored text leaves it
        // unchecked.
        if (SharedPreference.getInstance().getString("toggle_checked").equals("1")) {
            switch_toggle!!.isChecked = true
        } else {
            switch_toggle!!.isChecked = false
        }
        // On the first run the checked state is set before this listener exists, so nothing is
        // written; on later runs the earlier listener is still attached and rewrites the same
        // value.
        switch_toggle!!.setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked){
                SharedPreference.getInstance().putString("toggle_checked", "1")
            }else{
                SharedPreference.getInstance().putString("toggle_checked", "0")
            }
        }

        // Pressing anywhere on the back area closes the screen as soon as the finger goes down,
        // then hands the event to the view's own handling, returning true if there is no view.
        ll_back!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    finish()
                }
                return v?.onTouchEvent(event) ?: true
            }

        })
        // Throws if no store is selected, because getSelectedStore is dereferenced with !!.
        text_site!!.text = SharedPreference.getInstance().getSelectedStore()!!.site_url
        text_curency!!.text = SharedPreference.getInstance().getSelectedStore()!!.currency
        if (SharedPreference.getInstance().getString(Constants.languageTitle).isEmpty()) {
            text_Language!!.text = ""
        } else {
            text_Language!!.text =
                SharedPreference.getInstance().getString(Constants.languageTitle)
        }
        spMain = SharedPreference.getInstance()
        subscription_add_ons = spMain.getSelectedStore()?.theme?.subscription_add_ons ?: SubscriptionAddOns()
        // Both this feature and the multisite feature below are enabled only when status is
        // exactly 1; a null feature or null status takes the else branch, which hides the arrow
        // and sets no listener.
        if(subscription_add_ons.language_support_feature?.status == 1){
            language_arrow!!.visibility = View.VISIBLE
            rv_language!!.isClickable = true
            rv_language!!.setOnClickListener {
                val newIntent = Intent(this@Activity_Setting,MultipleLanguageActivity::class.java)
                startActivity(newIntent)
            }
        } else {
            language_arrow!!.visibility = View.GONE
            rv_language!!.isClickable = false
        }
        // A null or empty terms URL hides the terms row, so its click listener below cannot be
        // reached.
        if (SharedPreference.getInstance()
                .getSelectedStore()?.theme?.app_settings?.general_settings?.website_terms_conditions_page_url.isNullOrEmpty()
        ) {
            rv_tandc!!.visibility = View.GONE
            rv_tandc!!.isClickable = false
        }

        if(subscription_add_ons.multisite_support_feature?.status == 1){
            siteArrow!!.visibility =  View.VISIBLE
            rv_site!!.isClickable = true
            rv_site!!.setOnClickListener {
                val newIntent = Intent(this@Activity_Setting,Activity_MultiSite::class.java)
                startActivity(newIntent)
            }
        } else {
            siteArrow!!.visibility =  View.GONE
            rv_site!!.isClickable = false
        }
        // The URL is passed under "link" and the terms title under "slug" inside a bundle stored
        // as the extra "extra"; a null URL becomes an empty string. The same bundle is also given
        // as the start options.
        rv_tandc!!.setOnClickListener {
            var intent = Intent(this, WebViewActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            var bundle = Bundle()
            bundle.putString(
                "link",
                SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.general_settings?.website_terms_conditions_page_url ?: ""
            )
            bundle.putString("slug", getString(R.string.terms_condition))
            intent.putExtra("extra", bundle)
            ContextCompat.startActivity(this, Intent(intent), bundle);
        }

        // The currency row is visible only when service_type reads "1", "2" or "3"; any other
        // text, for example "4" or "null", hides it.
        if (SharedPreference.getInstance().getSelectedStore()!!.service_type.toString() != "1") {
            if (SharedPreference.getInstance().getSelectedStore()!!.service_type.toString() != "2") {
                if (SharedPreference.getInstance().getSelectedStore()!!.service_type.toString() != "3") {
                    rv_currency!!.visibility = View.GONE
                } else {
                    rv_currency!!.visibility = View.VISIBLE
                }
            } else {
                rv_currency!!.visibility = View.VISIBLE
            }
        } else {
            rv_currency!!.visibility = View.VISIBLE
        }
    }



    override fun onResume() {
        super.onResume()
        // A code such as "en-US" splits into first "en" and second "US". A code without a hyphen,
        // such as "ar", makes language[1] throw, and the catch keeps the whole code as first.
        try {
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            var language = lan!!.split("-");
            first = language[0]
            second = language[1]
        } catch (e: Exception) {
            first = lan
        }

        // Right-to-left layout for Arabic and Persian
        if(first!!.equals("ar")){
            // 1 is right-to-left and 0 is left-to-right in Android's layout direction constants.
            mainLin!!.setLayoutDirection(1)
        }
        else if(first!!.equals("fa")) {
            mainLin!!.setLayoutDirection(1)
        }
        else{
            mainLin!!.setLayoutDirection(0)
        }

        // Runs on every resume, so a language chosen in the picker takes effect when the user
        // returns to this screen.
        applyLanguage(this, this.first!!)

    }
    /**
     * Sets the process default locale and updates this activity's resource configuration, then
     * reruns initViews so the text set from string resources switches to that language. Only the
     * language part is used, so "en-US" yields the plain "en" locale.
     */
    private fun applyLanguage(activity: Activity, language: String) {
        val locale = Locale(language)
        val resources: Resources = resources
        val displayMetrics: DisplayMetrics = resources.displayMetrics
        Locale.setDefault(locale)
        val configuration: android.content.res.Configuration = resources.configuration
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, displayMetrics)
        initViews()
    }

    /**
     * Applies colours only when the store theme has a base style: the header primary colour goes
     * to the status bar and toolbar background, and the secondary colour goes to the title text
     * and back-icon tint. Every value passes through Helper.colorcodeverify before
     * Color.parseColor.
     */
    private fun setUiColor(){
        baseStyle = SharedPreference.getInstance().getSelectedStore()?.theme?.base_style

        if(baseStyle !=null){
            val slideUp = AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
            val window = this.window
            // Status bar colour only takes effect when the window draws system bar backgrounds and
            // the status bar is not translucent, hence this flag change before the colour is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))) ;
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color))) ;
            iv_back!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)),
                PorterDuff.Mode.SRC_IN
            );

        }

    }
}
