/*
 * Settings screen that shows rows for site, currency, language, terms and conditions, and a
 * push-notification switch, all driven by the selected store held in SharedPreference.
 * onViewCreated reads the hosting activity's "extra" bundle to choose between a back button and a
 * hamburger, then initViews binds every view and sets visibility, texts and listeners, and
 * setUiColor tints the header. On each onResume the stored language code picks the layout
 * direction and the locale, and applyLanguage runs initViews again so resource strings reload in
 * that language. The switch state persists as "1" or "0" under "toggle_checked".
 */
package com.obvomex.wishapos.NewScreens.Fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.obvomex.wishapos.Home.activity.Activity_MultiSite
import com.obvomex.wishapos.Home.activity.SettingsActivity
import com.obvomex.wishapos.Home.activity.WebViewActivity
import com.obvomex.wishapos.ModelClasses.StoreModel.AppSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.GeneralSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.SubscriptionAddOns
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.NewScreens.MultipleLanguageActivity
import com.obvomex.wishapos.NewScreens.SideMenuActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants

import java.util.Locale

class SettingsFragment : Fragment() {


    var siteArrow : ImageView? = null
    var rv_site : RelativeLayout? = null
    var text_site :TextView? = null
    var text_curency :TextView? = null
    var text_Language :TextView? = null
    var push_notification :TextView? = null
    var terms_condition :TextView? = null
    var site :TextView? = null
    var currency :TextView? = null
    var language :TextView? = null
    var tandc_arrow:ImageView? = null

    var iv_back: ImageView? = null
    var ll_back: LinearLayout? = null
    var iv_cart: ImageView? = null
    var mainLin: LinearLayout? = null
    /**
     * Set in onResume: the stored language code and the parts before and after its first hyphen.
     */
    var lan: String? = null
    var first: String? = null
    var second: String? = null
    var language_arrow: ImageView? = null
    var card_toolbar: CardView? = null
    var rv_currency: RelativeLayout? = null
    var rv_tandc: RelativeLayout? = null
    var rv_language: RelativeLayout? = null
    internal var bundle: Bundle? = null
    var switch_toggle: Switch? = null

    /**
     * Starts empty and is replaced in initViews with the selected store's add-ons, so a missing
     * store reads as every feature off.
     */
    var subscription_add_ons = SubscriptionAddOns()

    private var baseStyle: BaseStyle? = null

    /**
     * Stays "" when the activity was started without an "extra" bundle, which selects hamburger
     * mode.
     */
    private var bundleValue: String? = ""
    private var hamburger: LinearLayout? = null
    /**
     * Assigned inside initViews before its first read.
     */
    internal lateinit var spMain: SharedPreference
    var text_toolbar : TextView? = null
    var iv_hamburger: ImageView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root =
            inflater.inflate(R.layout.activity_setting, container, false)

        return root
      }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The back or hamburger mode comes from the hosting activity's launch intent, not from
        // fragment arguments.
        bundle = requireActivity().intent.getBundleExtra("extra")
        if (bundle != null)
            bundleValue = bundle!!.getString("iv_back")

        val view = requireView()
        initViews(view)
        setUiColor()
    }

    /**
     * Runs once from onViewCreated and again from applyLanguage on every resume, so texts are
     * reset and listeners replaced each time.
     */
    private fun initViews(view : View) {

        card_toolbar = view.findViewById<CardView>(R.id.card_toolbar)

        rv_currency = view.findViewById<RelativeLayout>(R.id.rv_currency)

        rv_tandc = view.findViewById<RelativeLayout>(R.id.rv_tandc)
        rv_site = view.findViewById<RelativeLayout>(R.id.rv_site)
        siteArrow = view.findViewById<ImageView>(R.id.siteArrow)
        text_site = view.findViewById<TextView>(R.id.sub_text_site)
        text_curency = view.findViewById<TextView>(R.id.sub_text_currency)
        text_Language = view.findViewById<TextView>(R.id.sub_text_language)
        push_notification = view.findViewById<TextView>(R.id.pushnotificationText)
        terms_condition = view.findViewById<TextView>(R.id.tandc)
        site = view.findViewById<TextView>(R.id.text_site)
        currency = view.findViewById<TextView>(R.id.text_curency)
        language = view.findViewById<TextView>(R.id.text_Language)
        language_arrow = view.findViewById<ImageView>(R.id.language_arrow)
        tandc_arrow = view.findViewById<ImageView>(R.id.tandc_arrow)
        rv_language = view.findViewById<RelativeLayout>(R.id.rv_language)
        iv_back = view.findViewById<ImageView>(R.id.iv_back)
        ll_back = view.findViewById<LinearLayout>(R.id.ll_back)


        mainLin = view.findViewById<LinearLayout>(R.id.mainLin)

        switch_toggle = view.findViewById<Switch>(R.id.switch_toggle)

        iv_cart = view.findViewById<ImageView>(R.id.iv_cart)
        text_toolbar = view.findViewById<TextView>(R.id.text_toolbar)
        hamburger = view.findViewById(R.id.hamburger)
        iv_hamburger = view.findViewById(R.id.iv_hamburger)


        // Labels come from string resources so that a rerun after applyLanguage changes the locale
        // shows the new language.
        text_toolbar!!.text = getString(R.string._settings)
        push_notification!!.setText(R.string.push_notification)
        site!!.setText(R.string.site)
        currency!!.setText(R.string._currency)
        language!!.setText(R.string.language)
        terms_condition!!.setText(R.string.terms_condition)


        iv_cart!!.visibility = View.GONE

        // Finishes the hosting activity, which must be an Activity for the cast to hold.
        iv_back!!.setOnClickListener {
            (v@ this.context as Activity).finish()
        }

        // With no stored value the switch defaults to on by writing "1".
        if (SharedPreference.getInstance().getString("toggle_checked").toString().equals(""))
            SharedPreference.getInstance().putString("toggle_checked", "1")

        // Any stored value other than "1" shows the switch off.
        if (SharedPreference.getInstance().getString("toggle_checked").equals("1"))
            switch_toggle!!.isChecked = true
        else
            switch_toggle!!.isChecked = false

        // Attached after isChecked is set, so on the first run the initial state writes nothing;
        // each later change writes "1" or "0" at once.
        switch_toggle!!.setOnCheckedChangeListener { button, b ->
            if (b)
                SharedPreference.getInstance().putString("toggle_checked", "1")
            else
                SharedPreference.getInstance().putString("toggle_checked", "0")
        }

        // Only the exact value "yes" shows the back arrow; null or any other value hides it and
        // falls through to the hamburger check.
        if (bundleValue.equals("yes")){
            ll_back!!.visibility = View.VISIBLE
        }
        else {
            ll_back!!.visibility = View.GONE
            // The hamburger shows only when the selected store's menu_type is non-empty; a missing
            // store, theme, app_settings or menu counts as no menu_type.
            if (SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.menu?.menu_type !="" &&SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.menu?.menu_type!=null )  {
                hamburger!!.visibility = View.VISIBLE
            } else hamburger!!.visibility = View.GONE
        }

        // Finishes the activity on ACTION_DOWN rather than on release, then passes the event to
        // the view's own handler; it returns true when the view is null.
        ll_back!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                val action = event?.action
                if (action == MotionEvent.ACTION_DOWN) {
                    (v@ this@SettingsFragment.context as Activity).finish()
                }
                return v?.onTouchEvent(event) ?: true
            }
        })
          // A failure to open the side menu is printed and swallowed, so the screen stays open.
          hamburger!!.setOnClickListener {
            try {
                startActivity(Intent(context, SideMenuActivity::class.java))
            } catch (e: Exception) {
                e.printStackTrace()

            }
        }

        // These reads use !!, so a selected store must exist when the view is built.
        text_site!!.setText(SharedPreference.getInstance().getSelectedStore()!!.site_url)
        text_curency!!.setText(SharedPreference.getInstance().getSelectedStore()!!.currency)

        // An empty stored language title shows blank text; otherwise the stored title is shown.
        if (SharedPreference.getInstance().getString(Constants.languageTitle).length == 0)
            text_Language!!.setText("")
        else
            text_Language!!.setText(SharedPreference.getInstance().getString(Constants.languageTitle))

        spMain = SharedPreference.getInstance()
        subscription_add_ons =
            ((spMain.getSelectedStore() ?: StoreData()).theme ?: Theme()).subscription_add_ons
                ?: SubscriptionAddOns()

        // Only a status of exactly 1 enables the language row; for example a null feature or
        // status 0 hides the arrow and leaves the row unclickable with no listener.
        if (subscription_add_ons.language_support_feature?.status == 1) {
            language_arrow!!.visibility = View.VISIBLE
            rv_language!!.isClickable = true
            rv_language!!.setOnClickListener {

                startActivity(Intent(context, MultipleLanguageActivity::class.java))
            }
        } else {
            language_arrow!!.visibility = View.GONE
            rv_language!!.isClickable = false
        }

        // A null or empty terms URL hides the row; a non-empty URL leaves the row as the layout
        // defines it.
        if ((((((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme ?: Theme()).app_settings
                ?: AppSettings()).general_settings ?: GeneralSettings()).website_terms_conditions_page_url
                ?: "").equals("")
        ) {
            rv_tandc!!.visibility = View.GONE
            rv_tandc!!.isClickable = false
        }

        // Same rule as the language row: status 1 opens the multi-site screen, anything else
        // disables the row.
        if(subscription_add_ons.multisite_support_feature?.status==1){
            siteArrow!!.visibility = View.VISIBLE
            rv_site!!.isClickable = true
            rv_site!!.setOnClickListener {

                startActivity(Intent(context, Activity_MultiSite::class.java))
            }
        } else {
            siteArrow!!.visibility = View.GONE
            rv_site!!.isClickable = false
        }

        // The URL is read again at click time, falling back to "", and is sent with the terms
        // title under the "extra" key that WebViewActivity is started with.
        rv_tandc!!.setOnClickListener {
            val tIntent = Intent(context, WebViewActivity::class.java)
            tIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val bundle = Bundle()
            bundle.putString("link",  ((((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme ?: Theme()).app_settings
                ?: AppSettings()).general_settings ?: GeneralSettings()).website_terms_conditions_page_url?:"")
            bundle.putString("slug", getString(R.string.terms_condition))

            tIntent.putExtra("extra", bundle)
            // The same bundle is also passed as the start options argument, and NEW_TASK lets the
            // intent start as its own task.
            ContextCompat.startActivity(v@ this.context as  Activity,  Intent(tIntent),bundle)
        }


        // The service type is compared as text, so 1, 2 or 3 show the currency row; for example 4
        // or a null value, which becomes "null", hides it.
        if (SharedPreference.getInstance().getSelectedStore()!!.service_type.toString()
                .equals("1") || SharedPreference.getInstance().getSelectedStore()!!.service_type.toString()
                .equals("2") || SharedPreference.getInstance().getSelectedStore()!!.service_type.toString().equals("3")
        ) {
            rv_currency!!.setVisibility(View.VISIBLE)
        } else {
            rv_currency!!.setVisibility(View.GONE)
        }
        // The currency is chosen on the store and currency screens that SettingsActivity hosts.
        rv_currency!!.setOnClickListener { startActivity(Intent(context, SettingsActivity::class.java)) }

    }

    /**
     * Re-evaluated on each resume so that a language picked in MultipleLanguageActivity takes
     * effect on return.
     */
    override fun onResume() {
        super.onResume()
        try {
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            // A code such as "en-US" gives first "en" and second "US"; a code without a hyphen
            // such as "ar" makes splitLan[1] throw, and the catch keeps the whole code in first.
            val splitLan = lan!!.split("-")
            first = splitLan[0]
            second = splitLan[1]
        } catch (e: Exception) {
            first = lan
        }

        // Arabic and Persian codes flip the main layout to right-to-left; every other code uses
        // left-to-right.
        if (first!! == "ar" || first!! == "fa")
            mainLin!!.layoutDirection = View.LAYOUT_DIRECTION_RTL
        else
            mainLin!!.layoutDirection = View.LAYOUT_DIRECTION_LTR

        applyLanguage(v@ this.context as Activity, first!!)
    }
    /**
     * Sets both the process default locale and this fragment's resource configuration to the
     * language part only, then rebinds the views so getString and setText pick up the new locale.
     */
    private fun applyLanguage(activity: Activity, language: String) {
        val locale = Locale(language)
        val resources = resources
        val dm = resources.displayMetrics
        val conf = resources.configuration
        Locale.setDefault(locale)
        conf.setLocale(locale)
        resources.updateConfiguration(conf, dm)
        val view = requireView()
        initViews(view)

    }

    /**
     * With no base_style nothing is tinted and the layout's own colours stay; otherwise the header
     * primary colour fills the toolbar card and hamburger background, and the header secondary
     * colour tints the title, back icon and hamburger icon.
     */
    private fun setUiColor(){
        baseStyle = ((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme ?: Theme()).base_style

        if(baseStyle!=null){
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            // SRC_IN replaces the icon's colour with the secondary colour while keeping its shape.
            iv_back!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)), android.graphics.PorterDuff.Mode.SRC_IN)
            hamburger!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            iv_hamburger!!.drawable.setTint(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle!!.header_secondary_color
                    )
                )
            );
        }

    }


    companion object{
        /**
         * Takes no arguments, because the fragment reads its setup from the activity intent and
         * SharedPreference.
         */
        fun newInstance():Fragment{
            return SettingsFragment()
        }
    }


}
