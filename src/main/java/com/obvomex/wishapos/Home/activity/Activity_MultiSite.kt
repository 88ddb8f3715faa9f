/*
 * Shows the connected sites of the currently selected store, keeps the one the user picks, and on
 * Continue resets the session, fetches the store again and routes to the next screen. onCreate
 * copies the parent site's credentials into the *_PARENT keys and fills the list through
 * MultiSiteAdapter, with this activity passed as its SelectSite callback. selectSite writes the
 * picked site's id and secret to AMS_CLIENT_ID and AMS_CLIENT_SECRET. onClick runs logoutdata and
 * then getStore; the NetworkCall callbacks getAPIB, SuccessCallBack and ErrorCallBack handle that
 * request. SuccessCallBack saves the new StoreData, settles which credentials stay stored, and
 * calls checkLoginPreferences, which opens the next activity after one second based on
 * SharedPreference flags. All state that outlives the screen goes through the SharedPreference
 * singleton.
 */
package com.obvomex.wishapos.Home.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvomex.wishapos.Login.TestAppModule.Acitvities.LoginActivityTestApp
import com.obvomex.wishapos.Login.activity.LoginActivity
import com.obvomex.wishapos.ModelClasses.StoreModel.AppSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.GeneralSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.ModelClasses.StoreModel.multisite_connected_stores
import com.obvomex.wishapos.NewScreens.LanguageModel
import com.obvomex.wishapos.NewScreens.MultiSiteAdapter
import com.obvomex.wishapos.R
import com.obvomex.wishapos.RoomDatabase.AppDataBase
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.Utils.wacApp
import com.obvomex.wishapos.constants.Constants
import com.obvomex.wishapos.presenter.SelectSite
import com.crashlytics.android.Crashlytics
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders

import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as its own site-selection callback, click listener and network callback. Because of this,
 * the adapter, the Continue button and NetworkCall all report back into this one object.
 */
class Activity_MultiSite : AppCompatActivity(), SelectSite, View.OnClickListener,
    NetworkCall.MyNetworkCallBack {


    /**
     * Holds the API singleton whose API_STORE value names the store request. It is set in
     * initViews and set again in SuccessCallBack.
     */
    private var api: API? = null
    /**
     * Created in initViews with this activity as both context and callback. It must exist before
     * getStore runs.
     */
    internal lateinit var nc: NetworkCall
    internal lateinit var couponItemsRecyclerView: RecyclerView
    var ll_back: LinearLayout? = null
    var text_toolbar: TextView? = null
    var iv_back: ImageView? = null
    var iv_cart: ImageView? = null
    var conti_nue: TextView? = null
    var card_toolbar: CardView? = null
    /**
     * lan holds the stored language code. first and second hold its parts before and after the
     * first hyphen, as filled in by onResume.
     */
    var lan: String? = null
    var first: String? = null
    var second: String? = null
    /**
     * The header and button colors come from this base style. It stays null when the selected
     * store has no theme base style, and then setUiColor leaves the views unstyled.
     */
    private var baseStyle: BaseStyle? = null
    /**
     * Holds the most recent StoreData parsed from the store response. SuccessCallBack reads it to
     * derive IS_WP_SKIP_LOGIN.
     */
    private var store: StoreData? = null
    private var languageList: ArrayList<LanguageModel>? = null
    /**
     * Stays 0 unless SuccessCallBack sets it from is_login_first_screen. In the non-demo path of
     * checkLoginPreferences, 0 takes the guest-first branch and any other value takes the
     * login-session branch.
     */
    private var IS_WP_SKIP_LOGIN: Int? = 0
    private var request: String = ""
    /**
     * Set by getAPIB to the URL it loads. It is reported to Crashlytics if the response fails to
     * parse.
     */
    private var requestUrl: String = ""
    /**
     * Holds this activity as the SelectSite callback. It is assigned in onCreate before the
     * adapter that receives it is created.
     */
    var selectSite: SelectSite? = null
    internal lateinit var adapterCouponItems: RecyclerView.Adapter<*>
    /**
     * Holds the id and secret from the last selectSite call, mirrored into AMS_CLIENT_ID and
     * AMS_CLIENT_SECRET.
     */
    var client_Id: String? = null
    var client_Secert: String? = null


    /**
     * Requires a selected store with a non-null multisite_connected_stores list, since both are
     * dereferenced with !!. initViews must run before the list and setUiColor touch the views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mulisite)
        selectSite = this
        initViews()


        ////set parent storeId & secretId
        for (d in SharedPreference.getInstance().selectedStore!!.multisite_connected_stores!!) {
            // Only entries flagged is_parent == 1 are copied, and only while the stored parent id
            // compares equal to an empty string. As a result, the first parent written is kept on
            // later visits to this screen. SuccessCallBack falls back to these *_PARENT values
            // when the chosen site is not found.
            if (d.is_parent == 1) {
                if (SharedPreference.getInstance()
                        .getString(Constants.AMS_CLIENT_ID_PARENT) == ""
                ) {
                    SharedPreference.getInstance().putString(
                        Constants.AMS_CLIENT_ID_PARENT,
                        d.client_id.toString()
                    )
                    SharedPreference.getInstance().putString(
                        Constants.AMS_CLIENT_SECRET_PARENT,
                        d.client_secret.toString()
                    )
                }
            }
        }

        // The same connected-store list the loop above walked. The !! at the adapter call relies
        // on it being non-null.
        val arrayList: ArrayList<multisite_connected_stores>? =
            SharedPreference.getInstance().selectedStore?.multisite_connected_stores


        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        couponItemsRecyclerView.layoutManager = linearLayoutManager
        // The adapter receives the activity as its context and, through selectSite, as the
        // SelectSite callback it can report a chosen site to.
        this.adapterCouponItems = MultiSiteAdapter(this, arrayList!!, selectSite!!)
        couponItemsRecyclerView.adapter = adapterCouponItems

        Log.e("MultiSiteArray", SharedPreference.getInstance().multiStore.toString())

        // Runs last so every view it colors has already been found by initViews.
        setUiColor()


    }

    /**
     * Called from onCreate and again from applyLanguage on every onResume. Each call finds the
     * views again, reloads their texts from resources so they follow the current locale, replaces
     * the NetworkCall, and registers the listeners again.
     */
    private fun initViews() {
        nc = NetworkCall(this, this)
        api = API.getInstance()
        couponItemsRecyclerView = findViewById(R.id.recycler)
        card_toolbar = (findViewById(R.id.card_toolbar))
        ll_back = (findViewById(R.id.ll_back))
        iv_back = (findViewById(R.id.iv_back))
        iv_cart = (findViewById(R.id.iv_cart))
        conti_nue = findViewById(R.id.conti_nue)
        // The text is read through getString here instead of being left to the layout. This lets
        // the button follow the locale that applyLanguage sets before calling initViews again.
        conti_nue!!.text = getString(R.string.continue_)
        conti_nue!!.setOnClickListener(this)
        text_toolbar = (findViewById(R.id.text_toolbar))
        text_toolbar!!.text = getString(R.string.select_your_store)
        iv_cart!!.visibility = View.GONE
        // The back icon and the back container both close the screen without changing the stored
        // credentials.
        iv_back!!.setOnClickListener { finish() }
        // Closes the screen as soon as a finger touches the back container, on ACTION_DOWN, not
        // when it is released.
        ll_back!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when (event?.getAction()) {
                    MotionEvent.ACTION_DOWN -> {
                        finish()
                    }

                }
                // The event is still handed to the view's own touch handling. If no view is given,
                // the touch counts as consumed.
                return v?.onTouchEvent(event) ?: true
            }
        })

    }

    /**
     * Colors the status bar, toolbar, title, back icon and Continue button from the store's base
     * style. Every color string goes through Helper.colorcodeverify before Color.parseColor, which
     * throws on text it cannot parse.
     */
    private fun setUiColor() {

        // A missing store or theme is replaced by a default StoreData or Theme, so this line reads
        // base_style without failing. A default theme may still yield null, which skips all
        // styling.
        baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme
            ?: Theme()).base_style
        // Only runs when a base style exists. Otherwise every view keeps its layout colors.
        if (baseStyle != null) {
            AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
            val window = this.window

            // Drawing system bar backgrounds and clearing the translucent status flag are both
            // needed for statusBarColor below to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // The primary header color fills the status bar and the toolbar card, so the two
            // match.
            window.statusBarColor =
                Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            card_toolbar!!.setBackgroundColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_primary_color
                    )
                )
            )
            // The secondary header color is used for the title text and the back-icon tint.
            text_toolbar!!.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                )
            )
            // SRC_IN keeps the icon's shape and alpha and replaces its pixels with the tint color.
            iv_back!!.setColorFilter(
                Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)),
                PorterDuff.Mode.SRC_IN
            )

            val shape = GradientDrawable()
            shape.shape = GradientDrawable.RECTANGLE
            shape.cornerRadius = 10F
            // The button fill is parsed from button_color through colorcodeverify. The
            // 10F corner radius is in pixels.
            shape.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_color)))

            // Replaces the button's layout background with the rounded shape. The button text then
            // takes button_text_color.
            conti_nue!!.background = shape
            conti_nue!!.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.button_text_color
                    )
                )
            )

        }
    }


    /**
     * Records the chosen site but does not navigate. The choice only takes effect when Continue
     * triggers the store fetch, whose SuccessCallBack checks AMS_CLIENT_ID against the refreshed
     * list of connected stores.
     */
    override fun selectSite(clientId: String, clientSecert: Any) {
        client_Id = clientId
        // The secret arrives untyped and is stored as its toString form.
        client_Secert = clientSecert.toString()

        Log.e("OnCLickId", clientId)

        // These keys are read back in SuccessCallBack. A later pick overwrites an earlier one, so
        // the last site tapped before Continue is the one tested.
        SharedPreference.getInstance().putString(Constants.AMS_CLIENT_ID, client_Id!!)
        SharedPreference.getInstance().putString(Constants.AMS_CLIENT_SECRET, client_Secert!!)

        Log.e("SharedId", SharedPreference.getInstance().getString(Constants.AMS_CLIENT_ID))


    }

    /**
     * v must be non-null. Only the Continue button is handled; other ids fall through with no
     * effect.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.conti_nue -> {
                // The reset runs before the fetch, so the flags it writes, such as skipmode false
                // and IS_GUEST true, are already stored when SuccessCallBack routes. It can block
                // for up to 800 ms while the database tables are cleared.
                logoutdata()
                getStore()
            }

        }
    }


    /**
     * Starts the store request. Its result comes back through SuccessCallBack, or through
     * ErrorCallBack with the API_STORE type.
     */
    private fun getStore() {

        // A GET with an empty JSON body. getAPIB supplies the actual builder for this API type.
        nc.NetworkAPICall(api!!.API_STORE, true, Const.GET, JsonObject())
    }

    /**
     * Reapplies the stored language on every resume, so a language changed elsewhere shows up when
     * the user comes back to this screen.
     */
    override fun onResume() {
        super.onResume()


        try {

            // The stored code is split on hyphens. For example, "en-US" gives first "en" and
            // second "US".
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            first = lan!!.split("-")[0]
            second = lan!!.split("-")[1]

        } catch (e: Exception) {
            // A code without a hyphen, such as "en", makes index 1 throw. The whole code is then
            // used as the language.
            first = lan
        }

        // Only the language part is applied; any region part is dropped from the locale.
        applyLanguage(this, first!!)
    }

    /**
     * Sets the process default locale and this activity's resource configuration to the given
     * language. It then calls initViews so the texts are reloaded. The layout is not inflated
     * again, so the colors applied by setUiColor stay on the same views.
     */
    private fun applyLanguage(activity: Activity, language: String) {
        val locale = Locale(language)
        val resources = resources
        val displayMetrics = resources.displayMetrics
        // Setting the default also changes what Locale.getDefault returns for the rest of the
        // process, not just for this screen.
        Locale.setDefault(locale)
        val config = resources.configuration
        config.setLocale(locale)
        resources.updateConfiguration(config, displayMetrics)
        // Brings the toolbar title and Continue text up to date in the new language.
        initViews()


    }

    /**
     * Clears the current user's session before switching sites. It resets preference flags and
     * values, then empties five Room tables on a background thread. The screen waits a bounded
     * time for that work to finish.
     */
    fun logoutdata() {
        // Leaves the app in guest state, with skipmode false and IS_GUEST true, and blanks the
        // reward, coupon-sum and name values and user_id.
        SharedPreference.getInstance().putBoolean("skipmode", false)
        SharedPreference.getInstance().deletecartdata()
        SharedPreference.getInstance().removeloginsession()
        SharedPreference.getInstance().removepagedata()
        SharedPreference.getInstance().removemasterCountryCodeList()
        SharedPreference.getInstance().removewooCommerceSettings()
        SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
        SharedPreference.getInstance().removeCoupon()
        SharedPreference.getInstance().removeSearchData()
        SharedPreference.getInstance().putString(Constants.RewardPointsToCalculate, "")
        SharedPreference.getInstance().putString(Constants.RewardDiscountAmount, "")
        SharedPreference.getInstance().putString(Constants.COUPON_SUM, "")
        SharedPreference.getInstance().putString(Constants.name, "")
        SharedPreference.getInstance().putString(Constants.Lname, "")
        SharedPreference.getInstance().putString("user_id", "")


        // A single-thread executor runs the deletes off the calling thread. The caller still waits
        // for them below, and when called from onClick that caller is the UI thread.
        val executor = Executors.newSingleThreadExecutor()

        executor.submit {
            AppDataBase.getAppDatabase(applicationContext).dashboardItemsDao().deleteAll()
            AppDataBase.getAppDatabase(applicationContext).recentlyViewedDao().deleteAll()
            AppDataBase.getAppDatabase(applicationContext).drawerItemsDao().deleteAll()
            AppDataBase.getAppDatabase(applicationContext).categorylist().deleteAll()
            AppDataBase.getAppDatabase(applicationContext).blogcategorylist().deleteAll()

        }
        // shutdown accepts no more tasks but lets the submitted delete task keep running.
        executor.shutdown()
        try {
            // Wait 800ms for existing tasks to terminate
            if (!executor.awaitTermination(800, TimeUnit.MILLISECONDS)) {
                executor.shutdownNow() // Cancel currently executing tasks
            }
        } catch (ie: InterruptedException) {
            // (Re-)Cancel if current thread also interrupted
            executor.shutdownNow()


        }

    }

    /**
     * Builds the request for API_STORE only. It uses Const.GET with a 15000 ms (15 second) timeout
     * and records the URL for crash reporting.
     */
    override fun getAPIB(
        apitype: String,
        method: String,
        apiRequest: JsonObject
    ): Builders.Any.B? {
        if (apitype == api!!.API_STORE) {
            requestUrl = apitype
            // The URL comes from api.API_STORE, matching the type passed by getStore.
            return Ion.with(this).load(Const.GET, api!!.API_STORE).setTimeout(15000)
        }
        // Any other API type gets no builder.
        return null
    }

    /**
     * Handles only the API_STORE response. It replaces the selected store, stores the currency
     * symbol, reads the login-first setting, decides which site credentials remain stored, and
     * then starts the delayed routing.
     */
    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {
        if (apitype == api!!.API_STORE) {
            val builder = Helper.getGson(StoreData::class.java)
            try {
                // The parsed store becomes the selected store, so every later read of
                // selectedStore in this class sees the refreshed data.
                store = builder.fromJson(jsonstring.toString(), StoreData::class.java)
                SharedPreference.getInstance().selectedStore = store


                // The raw currency symbol is stored first and then read back through the same key
                // for decoding.
                SharedPreference.getInstance().putString(
                    Constants.currencySymbolKey,
                    SharedPreference.getInstance().selectedStore!!.currency_symbol.toString()
                )
                // The symbol is stored as sent and decoded from HTML for display. For example, an
                // entity like "&#36;" becomes "$".
                Constants.currencySymbol =
                    Html.fromHtml(SharedPreference.getInstance().getString(Constants.currencySymbolKey))
                        .toString()
                // Shipping is turned on for every store this response produces, whatever it
                // contains.
                SharedPreference.getInstance().putBoolean(Constants.SHIPPING_ENABLE, true)



                // Passes whenever store is non-null. Each missing level of the chain falls back to
                // a default object, and a missing is_login_first_screen gives 0.
                if ((store ?: StoreData().theme) != null) {
                    IS_WP_SKIP_LOGIN =
                        ((((store ?: StoreData()).theme ?: Theme()).app_settings
                            ?: AppSettings()).general_settings
                            ?: GeneralSettings()).is_login_first_screen ?: 0
                }


                // Fetches the API singleton again before routing.
                api = API.getInstance()

                ////load parent confg initialy



                if (SharedPreference.getInstance().selectedStore!!.multisite_connected_stores != null) {
                    // If the id chosen through selectSite matches a connected store in the
                    // refreshed list, that choice is kept as is. For example, with stored id B and
                    // connected stores A (parent) and B, this branch runs and B stays.
                    // Multi_continue is set to "continue", IsChecked is set to false, and routing
                    // starts.
                    if (SharedPreference.getInstance().selectedStore!!.multisite_connected_stores!!.any { it.client_id == SharedPreference.getInstance().getString(Constants.AMS_CLIENT_ID) }) {
                        SharedPreference.getInstance().putString(Constants.Multi_continue, "continue")
                        SharedPreference.getInstance().putBoolean(Constants.IsChecked, false)
                        checkLoginPreferences()


                    } else {

                        // The chosen id was not found. If the multisite feature status is anything
                        // other than 1, the parent credentials saved in onCreate replace the
                        // current ones. This branch requires theme, subscription_add_ons and
                        // multisite_support_feature to be present.
                        if (SharedPreference.getInstance().selectedStore!!.theme!!.subscription_add_ons!!.multisite_support_feature!!.status != 1) {
                            SharedPreference.getInstance().putString(
                                Constants.AMS_CLIENT_ID,
                                SharedPreference.getInstance()
                                    .getString(Constants.AMS_CLIENT_ID_PARENT)
                            )
                            SharedPreference.getInstance().putString(
                                Constants.AMS_CLIENT_SECRET,
                                SharedPreference.getInstance()
                                    .getString(Constants.AMS_CLIENT_SECRET_PARENT)
                            )

                            SharedPreference.getInstance()
                                .putString(Constants.Multi_continue, "continue")


                            SharedPreference.getInstance().putBoolean(Constants.IsChecked, false)
                            checkLoginPreferences()

                        } else {

                            // With the multisite feature at status 1, the parent credentials are
                            // taken from the fresh list instead of the saved *_PARENT keys.
                            for (d in SharedPreference.getInstance().selectedStore!!.multisite_connected_stores!!) {

                                // Routing starts once for each entry flagged as parent. If none is
                                // flagged, no routing happens and the screen stays open; if
                                // several are flagged, the last one's credentials are what remain
                                // stored.
                                if (d.is_parent == 1) {
                                    SharedPreference.getInstance().putString(
                                        Constants.AMS_CLIENT_ID,
                                        d.client_id.toString()
                                    )
                                    SharedPreference.getInstance().putString(
                                        Constants.AMS_CLIENT_SECRET,
                                        d.client_secret.toString()
                                    )


                                    SharedPreference.getInstance()
                                        .putString(Constants.Multi_continue, "continue")


                                    SharedPreference.getInstance()
                                        .putBoolean(Constants.IsChecked, false)
                                    // Each call posts its own delayed routing task.
                                    checkLoginPreferences()


                                }
                            }
                        }

                    }
                }


            } catch (e: JsonParseException) {
                e.printStackTrace()
                // Parse failures are only logged and reported, so the screen stays open with the
                // old selected store.
                Crashlytics.setString("requestUrl", requestUrl)
                Crashlytics.setString("request", request)
                Crashlytics.setString("reason", e.message + "---->" + e.cause)
                Crashlytics.logException(e)

            }

        }
    }

    /**
     * Waits 1000 ms and then opens exactly one next screen, chosen from SharedPreference flags.
     * Each branch starts its target with CLEAR_TASK and NEW_TASK and finishes this screen. Every
     * caller in this class sets IsChecked false first, so wherever form_bool == 1, the consent
     * check opens AgeValidateActivity.
     */
    internal fun checkLoginPreferences() {

        // Read only for the log line below; the branches read form_bool again when they decide.
        var isValue = SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool

        Log.e("ISvalue",isValue.toString())


        // The delay runs after the preference writes in SuccessCallBack, so the routing sees the
        // credentials and IsChecked value just stored.
        Handler().postDelayed({
            // The demo app build routes on the portal and login-session flags. Other builds route
            // on IS_WP_SKIP_LOGIN below.
            if (wacApp.IS_DEMO) {
                // No portal session. Whether a login session exists decides the branch next.
                if (!SharedPreference.getInstance().getBoolean(Constants.IS_PORTAL_SESSION)) {
                    if (SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION)) {
                        // A login session with skip-portal goes through the consent check, which
                        // opens AgeValidateActivity when form_bool is 1 and IsChecked is false,
                        // and HomeActivity otherwise.
                        if (SharedPreference.getInstance().getBoolean(Constants.IS_SKIP_PORTAL)) {

                            if (SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool == 1) {
                                if (!SharedPreference.getInstance().getBoolean(Constants.IsChecked)) {
                                    val intent =
                                        Intent(this, AgeValidateActivity::class.java)
                                    // CLEAR_TASK with NEW_TASK starts the target in a fresh task,
                                    // so Back from there does not return to this screen.
                                    intent.flags =
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(intent)
                                    finish()
                                } else {
                                    val intent = Intent(this, HomeActivity::class.java)
                                    intent.flags =
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(intent)
                                    finish()
                                }
                            } else {
                                val intent = Intent(this, HomeActivity::class.java)
                                intent.flags =
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                                finish()
                            }
                        } else {

                            // LOGIN_SESSION is read again here. While it is still true, the demo
                            // login screen opens; otherwise the consent check chooses between
                            // AgeValidateActivity and HomeActivity.
                            if (SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION)) {
                                val intent = Intent(
                                    this,
                                    LoginActivityTestApp::class.java
                                )
                                intent.flags =
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                                finish()
                            } else {

                                if (SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool == 1) {
                                    if (!SharedPreference.getInstance().getBoolean(Constants.IsChecked)) {
                                        val intent =
                                            Intent(this, AgeValidateActivity::class.java)
                                        intent.flags =
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                        startActivity(intent)
                                        finish()
                                    } else {
                                        val intent = Intent(this, HomeActivity::class.java)
                                        intent.flags =
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                        startActivity(intent)
                                        finish()
                                    }
                                } else {
                                    val intent = Intent(this, HomeActivity::class.java)
                                    intent.flags =
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(intent)
                                    finish()
                                }

                            }
                        }
                    } else {
                        // No portal session and no login session. Skip-portal goes through the
                        // consent check; otherwise the demo login screen opens.
                        if (SharedPreference.getInstance().getBoolean(Constants.IS_SKIP_PORTAL)) {
                            if (SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool == 1) {
                                if (!SharedPreference.getInstance().getBoolean(Constants.IsChecked)) {
                                    val intent =
                                        Intent(this, AgeValidateActivity::class.java)
                                    intent.flags =
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(intent)
                                    finish()
                                } else {
                                    val intent = Intent(this, HomeActivity::class.java)
                                    intent.flags =
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(intent)
                                    finish()
                                }
                            } else {
                                val intent = Intent(this, HomeActivity::class.java)
                                intent.flags =
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                                finish()
                            }
                        } else {
                            val intent = Intent(this, LoginActivityTestApp::class.java)
                            intent.flags =
                                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                            finish()
                        }

                    }
                } else {
                    // With a portal session in the demo build, an existing login session goes
                    // straight to HomeActivity, without the consent check.
                    if (SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION, false)
                    ) {
                        val intent = Intent(this, HomeActivity::class.java)
                        intent.flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                        finish()
                    } else {
                        // A portal session re-checked here goes through the consent check.
                        // Otherwise the demo login screen or, outside demo, LoginActivity opens.
                        if (SharedPreference.getInstance().getBoolean(Constants.IS_PORTAL_SESSION)) {
                            if (SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool == 1) {
                                if (!SharedPreference.getInstance().getBoolean(Constants.IsChecked)) {
                                    val intent =
                                        Intent(this, AgeValidateActivity::class.java)
                                    intent.flags =
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(intent)
                                    finish()
                                } else {
                                    val intent = Intent(this, HomeActivity::class.java)
                                    intent.flags =
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(intent)
                                    finish()
                                }
                            } else {
                                val intent = Intent(this, HomeActivity::class.java)
                                intent.flags =
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                                finish()
                            }
                        } else {
                            // wacApp.IS_DEMO is read again here inside the demo branch, so this
                            // check opens LoginActivityTestApp whenever IS_DEMO is still true.
                            if (wacApp.IS_DEMO) {

                                val intent = Intent(
                                    this,
                                    LoginActivityTestApp::class.java
                                )
                                intent.flags =
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                                finish()
                            } else {

                                val intent = Intent(this, LoginActivity::class.java)
                                intent.flags =
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                // LoginActivity receives a Bundle under "extra" whose "header"
                                // entry is "yes".
                                val extra = Bundle()
                                extra.putString("header", "yes")
                                intent.putExtra("extra", extra)
                                startActivity(intent)
                                finish()
                            }
                        }
                    }

                }
            } else {

                // 0 (also the value when the store did not set is_login_first_screen) takes the
                // guest-first branch.
                if (IS_WP_SKIP_LOGIN == 0) {
                    // On the very first run, HomeActivity opens without clearing the task and the
                    // guest flags are written. IS_NOT_FIRSTITME is then set so later runs take the
                    // else branch. This branch does not call finish itself; the finish after the
                    // branch covers it.
                    if (!SharedPreference.getInstance().getBoolean(Constants.IS_NOT_FIRSTITME)) {
                        val intent = Intent(this, HomeActivity::class.java)
                        startActivity(intent)
                        // These writes run after startActivity is called but before HomeActivity's
                        // own code executes, because the new activity only starts once this task
                        // returns to the main thread.
                        SharedPreference.getInstance()
                            .putBoolean(Constants.LOGIN_SESSION, false)
                        SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
                        SharedPreference.getInstance().putBoolean(Constants.IS_PORTAL, false)
                        SharedPreference.getInstance()
                            .putBoolean(Constants.IS_NOT_FIRSTITME, true)

                    } else {

                        // On later runs, the consent check chooses between AgeValidateActivity and
                        // HomeActivity. The HomeActivity path marks the user as guest and not
                        // portal.
                        if (SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool == 1) {
                            if (!SharedPreference.getInstance().getBoolean(Constants.IsChecked)) {

                                val intent =
                                    Intent(this, AgeValidateActivity::class.java)
                                intent.flags =
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                                finish()


                            } else {

                                SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
                                SharedPreference.getInstance().putBoolean(Constants.IS_PORTAL, false)
                                val intent = Intent(this, HomeActivity::class.java)
                                intent.flags =
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                                finish()

                            }
                        } else {
                            SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
                            SharedPreference.getInstance().putBoolean(Constants.IS_PORTAL, false)
                            val intent = Intent(this, HomeActivity::class.java)
                            intent.flags =
                                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                            finish()
                        }
                    }
                } else {
                    // With a login-first store, an existing login session goes through the consent
                    // check and otherwise to HomeActivity.
                    if (SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION, false)) {


                        if (SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool == 1) {
                            if (!SharedPreference.getInstance().getBoolean(Constants.IsChecked)) {

                                val intent =
                                    Intent(this, AgeValidateActivity::class.java)
                                intent.flags =
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                                finish()


                            } else {

                                val intent = Intent(this, HomeActivity::class.java)
                                intent.flags =
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                                finish()

                            }
                        } else {
                            val intent = Intent(this, HomeActivity::class.java)
                            intent.flags =
                                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                            finish()
                        }


                    } else {

                        // Guests skip the login screen and go through the consent check to
                        // HomeActivity. logoutdata set IS_GUEST true before the fetch, so this
                        // branch is taken after Continue unless that flag was changed in between.
                        if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {

                            if (SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool == 1) {
                                if (!SharedPreference.getInstance().getBoolean(Constants.IsChecked)) {
                                    val intent =
                                        Intent(this, AgeValidateActivity::class.java)
                                    intent.flags =
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(intent)
                                    finish()
                                } else {


                                    SharedPreference.getInstance()
                                        .putBoolean(Constants.IS_GUEST, true)
                                    val intent = Intent(this, HomeActivity::class.java)
                                    intent.flags =
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(intent)
                                    finish()
                                }
                            } else {
                                SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
                                val intent = Intent(this, HomeActivity::class.java)
                                intent.flags =
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                                finish()
                            }
                        } else {

                            // Without a session or guest flag, the consent check chooses between
                            // AgeValidateActivity and LoginActivity with the header extra.
                            if (SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool == 1) {
                                if (!SharedPreference.getInstance().getBoolean(Constants.IsChecked)) {
                                    val intent =
                                        Intent(this, AgeValidateActivity::class.java)
                                    intent.flags =
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(intent)
                                    finish()
                                } else {
                                    val intent = Intent(this, LoginActivity::class.java)
                                    intent.flags =
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    val extra = Bundle()
                                    extra.putString("header", "yes")
                                    intent.putExtra("extra", extra)
                                    startActivity(intent)
                                    finish()
                                }
                            } else {
                                val intent = Intent(this, LoginActivity::class.java)
                                intent.flags =
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                val extra = Bundle()
                                extra.putString("header", "yes")
                                intent.putExtra("extra", extra)
                                startActivity(intent)
                                finish()
                            }
                        }
                    }
                }


            }

            // Closes this screen after whichever branch ran, including the first-run branch, which
            // does not finish on its own.
            finish()
        }, 1000)

    }

    /**
     * Shows the raw error text and keeps the screen open, so Continue can be pressed again. The
     * session reset from logoutdata has already been applied by then.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
    }


}
