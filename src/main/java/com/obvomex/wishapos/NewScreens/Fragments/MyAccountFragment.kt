/*
 * Shows the signed-in user's or guest's account screen: a header greeting, cards for orders,
 * profile, rewards, settings, password and login or logout, and the app version. Which cards
 * appear depends on login flags and the selected store in SharedPreference. onViewCreated reads
 * the host activity's "extra" bundle, then initViews binds views and picks visibility, and
 * setUiColor applies theme colours. onResume reruns the visibility rules after setting layout
 * direction and locale, and applyLanguage calls initViews again. User details and logout go
 * through a NetworkCall whose callback is this fragment; SuccessCallBack fills the header and
 * clears saved session data.
 */
package com.obvomex.wishapos.NewScreens.Fragments

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.obvomex.wishapos.CustomViews.AppTextViewRegular
import com.obvomex.wishapos.Home.activity.Activity_changepassword
import com.obvomex.wishapos.Home.activity.HomeActivity
import com.obvomex.wishapos.Home.activity.MyProfileActivity
import com.obvomex.wishapos.Login.activity.LoginActivity
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.NewScreens.SideMenuActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.RoomDatabase.AppDataBase
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper.closeKeyboard
import com.obvomex.wishapos.Utils.Helper.colorcodeverify
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.Utils.wacApp
import com.obvomex.wishapos.constants.Constants
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own click listener for the account cards and as the callback for the NetworkCall
 * built in initViews, so getAPIB, SuccessCallBack and ErrorCallBack serve the requests this
 * fragment sends.
 */
class MyAccountFragment : Fragment(), View.OnClickListener, NetworkCall.MyNetworkCallBack {
    var name: TextView? = null
    var mail: TextView? = null
    var login_text: TextView? = null
    var reward_text: TextView? = null
    var edit_profile_text: TextView? = null
    var my_order_text: TextView? = null
    var setting_text: TextView? = null
    var logout_text: TextView? = null
    var change_password_text: TextView? = null
    var change_password: CardView? = null
    var card_myrewards: CardView? = null
    var relateMain: RelativeLayout? = null
    var settings: CardView? = null
    var orderCard: CardView? = null
    var profileCard: CardView? = null
    var logIn: CardView? = null
    var textRewardPoints: TextView? = null
    var login_seprator: LinearLayout? = null
    var ll_myorderseprator: LinearLayout? = null
    var ll_changepasswordseprator: LinearLayout? = null
    var header_relate: RelativeLayout? = null
    var versionRelate: RelativeLayout? = null
    var versionofapp: TextView? = null
    var logOut: RelativeLayout? = null
    /**
     * Set in initViews; its API_LOGOUT and API_USER_DETAILS values are both the request keys
     * passed to nc and the values the callbacks compare apitype against.
     */
    private var api: API? = null
    /**
     * Rebuilt on every initViews call, including the one applyLanguage makes from onResume, so it
     * is only usable after onViewCreated.
     */
    internal lateinit var nc: NetworkCall
    private var userFirstName: String = ""
    private var userLastName: String = ""
    private var userEmail: String = ""
    /**
     * Filled from "ams-rewards-points-balance" in the user details response; stays empty if that
     * key is missing.
     */
    private var rewardPoints: String = ""
    /**
     * Taken from the user details response and passed as "customer_id" to the change password
     * screen, so it stays empty until that response arrives.
     */
    private var userId: String = ""
    /**
     * Holds the apitype of the last request built by getAPIB.
     */
    private var requestUrl: String = ""
    /**
     * Rebuilt on each logout click; SuccessCallBack dismisses it once the logout request succeeds.
     */
    private var deleteDialog: AlertDialog? = null
    /**
     * Only ever set to true, in onResume, when the store lists the rewards plugin; nothing resets
     * it while the fragment exists.
     */
    var wooRewardsPoints: Boolean? = false
    var iv_hamburger: ImageView? = null
    var iv_cart: ImageView? = null
    var iv_back: ImageView? = null
    var ll_back: LinearLayout? = null
    private var hamburger: LinearLayout? = null
    private var baseStyle: BaseStyle? = null
    var text_toolbar: TextView? = null
    var toolbar_title: AppTextViewRegular? = null
    var card_toolbar: CardView? = null
    internal var bundle: Bundle? = null
    /**
     * "yes" means the screen was opened with a back control, as onClick does for orders and
     * settings; that decides between the back button and the hamburger, and whether logout
     * finishes the host activity.
     */
    private var bundleValue: String? = ""
    var lan: String? = null
    var first: String? = null
    var second: String? = null

    /**
     * Only calls through to the superclass.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Only inflates the layout; all binding is left to onViewCreated, which needs the activity
     * intent.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.activity_my_account, container, false)

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The bundle must be read before initViews, because initViews uses bundleValue to choose
        // between the back control and the hamburger.
        bundle = requireActivity().intent.getBundleExtra("extra")
        if (bundle != null) {
            bundleValue = bundle!!.getString("iv_back")
        }

        initViews(view)
        setUiColor()
    }

    /**
     * Binds every view, sets fixed texts and click listeners, then applies the guest or logged-in
     * visibility rules. It runs from onViewCreated and again from applyLanguage on each onResume,
     * so listeners and texts are reset with the current locale each time.
     */
    private fun initViews(v: View?) {
        api = API.Companion.instance
        // The fragment passes itself as the callback, and the host activity is the context for the
        // requests.
        nc = NetworkCall(this, context as Activity)
        name = v!!.findViewById(R.id.name)
        change_password = v.findViewById(R.id.change_password)
        iv_back = v.findViewById(R.id.iv_back)
        ll_back = v.findViewById(R.id.ll_back)
        iv_cart = v.findViewById(R.id.iv_cart)
        text_toolbar = v.findViewById(R.id.text_toolbar)
        hamburger = v.findViewById(R.id.hamburger)
        iv_hamburger = v.findViewById(R.id.iv_hamburger)
        text_toolbar!!.text = getString(R.string._myAccount)
        iv_cart!!.visibility = View.GONE
        // Both back controls close the host activity rather than popping a fragment.
        iv_back!!.setOnClickListener { view -> (context as Activity?)!!.finish() }
        // The check is case-sensitive, so only exactly "yes" shows the back control; "Yes" or a
        // missing bundle falls to the hamburger branch.
        if (bundleValue.equals("yes", ignoreCase = false)) {
            ll_back!!.visibility = View.VISIBLE
        } else {
            ll_back!!.visibility = View.GONE
            // The hamburger is shown only when the store's menu_type is set and non-empty; a
            // missing store, theme, settings or menu counts as no menu_type.
            if (SharedPreference.instance!!.selectedStore?.theme?.app_settings?.menu?.menu_type != "" && SharedPreference.instance!!.selectedStore?.theme?.app_settings?.menu?.menu_type != null) {
                hamburger!!.visibility = View.VISIBLE
            } else {
                hamburger!!.visibility = View.GONE
            }
        }
        // Finishes the activity on ACTION_DOWN, so a touch closes the screen as soon as it starts
        // instead of waiting for a click.
        ll_back!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    (context as Activity?)!!.finish()
                }
                // Passes the event on to the view's own handling; when the view is null the touch
                // counts as consumed.
                return v?.onTouchEvent(event) ?: true
            }
        })

        hamburger!!.setOnClickListener { view ->
            startActivity(
                Intent(
                    context,
                    SideMenuActivity::class.java
                )
            )
        }

        textRewardPoints = v.findViewById(R.id.rewardsPoints)
        card_myrewards = v.findViewById(R.id.card_myrewards)
        card_toolbar = v.findViewById(R.id.card_toolbar)
        mail = v.findViewById(R.id.mail)
        settings = v.findViewById(R.id.settings)
        orderCard = v.findViewById(R.id.my_orders)
        profileCard = v.findViewById(R.id.my_profile)
        logIn = v.findViewById(R.id.logInCard)
        login_seprator = v.findViewById(R.id.login_seprator)
        ll_myorderseprator = v.findViewById(R.id.ll_myorderseprator)
        ll_changepasswordseprator = v.findViewById(R.id.ll_changepasswordseprator)
        header_relate = v.findViewById(R.id.header)
        versionRelate = v.findViewById(R.id.versionlayout)
        relateMain = v.findViewById(R.id.relateMain)
        versionofapp = v.findViewById(R.id.versionofapp)
        logOut = v.findViewById(R.id.Logout)
        toolbar_title = v.findViewById(R.id.toolbar_title)
        toolbar_title!!.text = getString(R.string._myAccount)
        // For example, an APP_CODE_VERSION of 1.2.3 is shown as "v1.2.3".
        versionofapp!!.text = "v" + Constants.APP_CODE_VERSION
        login_text = v.findViewById(R.id.login_text)
        reward_text = v.findViewById(R.id.reward_text)
        edit_profile_text = v.findViewById(R.id.edit_profile_text)
        my_order_text = v.findViewById(R.id.my_order_text)
        setting_text = v.findViewById(R.id.setting_text)
        logout_text = v.findViewById(R.id.logout_text)
        change_password_text = v.findViewById(R.id.change_password_text)
        login_text!!.setText(R.string.Login)
        reward_text!!.setText(R.string.myRewards)
        edit_profile_text!!.setText(R.string.edit_profle)
        my_order_text!!.setText(R.string.My_Orders)
        setting_text!!.setText(R.string.settings)
        change_password_text!!.setText(R.string.change_password)
        logout_text!!.setText(R.string.logout_title)
        // These five cards go to onClick; logout and the back controls use their own lambdas
        // below.
        orderCard!!.setOnClickListener(this)
        profileCard!!.setOnClickListener(this)
        logIn!!.setOnClickListener(this)
        settings!!.setOnClickListener(this)
        change_password!!.setOnClickListener(this)
        // The guest branch needs both flags: session false and IS_GUEST true. Every other
        // combination, such as session false with IS_GUEST false, goes to the logged-in branch and
        // fetches user details.
        if (!SharedPreference.Companion.instance!!.getBoolean(Constants.LOGIN_SESSION) && SharedPreference.Companion.instance!!.getBoolean(
                Constants.IS_GUEST
            )
        ) { //if user is guest(not logged in) and login session is false
            name!!.text = getString(R.string.hi) + " " + getString(R.string.guest) + "!"
            mail!!.visibility = View.GONE
            orderCard!!.visibility = View.GONE
            profileCard!!.visibility = View.GONE
            // Requires a selected store with a non-null service_type; a missing one throws here.
            // For service types 4 and 5 the login card depends on store_authorization, and for all
            // others it is always shown to guests.
            if (SharedPreference.instance!!.selectedStore!!
                    .service_type!! == 4 || SharedPreference.instance!!
                    .selectedStore!!.service_type!! == 5
            ) {
                // For the service_type values 4 and 5, the login card is shown to guests only when
                // store_authorization equals 2, and a null value hides it.
                if (SharedPreference.instance!!.selectedStore!!
                        .store_authorization != null && SharedPreference.instance!!.selectedStore!!
                        .store_authorization == 2
                ) {
                    logIn!!.visibility = View.VISIBLE
                } else {
                    logIn!!.visibility = View.GONE
                }
            } else {
                logIn!!.visibility = View.VISIBLE
            }
            logOut!!.visibility = View.GONE
            versionRelate!!.visibility = View.VISIBLE
            login_seprator!!.visibility = View.GONE
            ll_myorderseprator!!.visibility = View.GONE
            ll_changepasswordseprator!!.visibility = View.GONE
            // The version block is pinned to the bottom of its parent, since the hidden guest
            // cards leave the layout short.
            change_password!!.visibility = View.GONE
            (versionRelate!!.layoutParams as RelativeLayout.LayoutParams).addRule(
                RelativeLayout.ALIGN_PARENT_BOTTOM
            )
        } else { //if user is logged in
            // Starts the request that SuccessCallBack uses to fill the name, email and reward
            // points.
            getUserDetails()
            logIn!!.visibility = View.GONE
            login_seprator!!.visibility = View.VISIBLE
            ll_myorderseprator!!.visibility = View.VISIBLE
            ll_changepasswordseprator!!.visibility = View.VISIBLE
            // For logged-in users on service types 4 or 5 with store_authorization 2, both the
            // orders and profile cards are hidden.
            if (SharedPreference.instance!!.selectedStore!!
                    .service_type!! == 4 || SharedPreference.instance!!
                    .selectedStore!!.service_type!! == 5
            ) {
                if (SharedPreference.instance!!.selectedStore!!
                        .store_authorization != null && SharedPreference.instance!!.selectedStore!!
                        .store_authorization == 2
                ) {
                    orderCard!!.visibility = View.GONE
                    profileCard!!.visibility = View.GONE
                } else {
                    // Hides the orders card when any bottom menu item has status 1 and an
                    // item_type containing "orders", such as "my_orders". A missing theme,
                    // settings or menu throws and is ignored, and this branch never sets the card
                    // to visible, so it keeps its earlier visibility.
                    try {
                        for (bmi in SharedPreference.instance!!.selectedStore!!
                            .theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                            if (bmi.status == 1 && bmi.item_type.contains("orders")) {
                                orderCard!!.visibility = View.GONE
                            }
                        }
                    } catch (e: java.lang.Exception) {
                    }
                    profileCard!!.visibility = View.VISIBLE
                }
            } else {
                try {
                    for (bmi in SharedPreference.instance!!.selectedStore!!
                        .theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                        if (bmi.status == 1 && bmi.item_type.contains("orders")) {
                            orderCard!!.visibility = View.GONE
                        }
                    }
                } catch (e: java.lang.Exception) {
                }
                profileCard!!.visibility = View.VISIBLE
            }
            logOut!!.visibility = View.VISIBLE
            versionRelate!!.visibility = View.VISIBLE
        }
        // Each click builds a new confirmation dialog and stores it in deleteDialog, so
        // SuccessCallBack can dismiss it after a successful logout.
        logOut!!.setOnClickListener { view ->
            deleteDialog =
                AlertDialog.Builder(requireContext()).create()
            if (deleteDialog != null) deleteDialog!!.setOnCancelListener(DialogInterface.OnCancelListener {
            })
            if (deleteDialog != null) deleteDialog!!.setMessage(getString(R.string.want_to_logout))
            // The four session strings are blanked before the logout request, so they stay cleared
            // even if the request then fails; the rest of the cleanup waits for SuccessCallBack.
            if (deleteDialog != null) deleteDialog!!.setButton(
                DialogInterface.BUTTON_POSITIVE,
                getString(R.string.yes),
                DialogInterface.OnClickListener { di, i ->
                    //Clear api session and reset saved data in variables
                    SharedPreference.instance!!
                        .putString(Const.Companion.expiration, "")
                    SharedPreference.instance!!
                        .putString(Const.Companion.cookie_hash, "")
                    SharedPreference.instance!!
                        .putString(Const.Companion.wordpress_logged_in_, "")
                    SharedPreference.instance!!
                        .putString(Const.Companion.wordpress_, "")
                    // Sent with an empty body; getAPIB builds this request as a GET whatever
                    // method is passed.
                    nc.NetworkAPICall(
                        api!!.API_LOGOUT,
                        true,
                        Const.Companion.GET,
                        JsonObject()
                    )
                })
            if (deleteDialog != null) deleteDialog!!.setButton(
                DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.no),
                DialogInterface.OnClickListener { di, i -> if (deleteDialog != null) deleteDialog!!.dismiss() })
            // The dialog can only be closed with its Yes or No buttons.
            if (deleteDialog != null) deleteDialog!!.setCanceledOnTouchOutside(false)
            if (deleteDialog != null) deleteDialog!!.setCancelable(false)
            if (deleteDialog != null) deleteDialog!!.show()
        }
    }

    /**
     * Colours the toolbar, header, texts and icons from the selected store's base_style. Every
     * colour string goes through colorcodeverify before Color.parseColor.
     */
    private fun setUiColor() {
        // A missing store or theme falls back to new StoreData and Theme objects, so the line
        // itself does not throw; if the resulting base_style is null, no colours are applied.
        baseStyle = ((SharedPreference.instance!!.selectedStore ?: StoreData()).theme ?: Theme()).base_style
        if (baseStyle != null) {
            val uparrow = resources.getDrawable(R.mipmap.back)
            uparrow.setTint(
                Color.parseColor(
                    colorcodeverify(
                        baseStyle!!.header_secondary_color
                    )
                )
            )
            toolbar_title!!.setTextColor(
                Color.parseColor(
                    colorcodeverify(
                        baseStyle!!.header_secondary_color
                    )
                )
            )
            text_toolbar!!.setTextColor(
                Color.parseColor(
                    colorcodeverify(
                        baseStyle!!.header_secondary_color
                    )
                )
            )
            card_toolbar!!.setBackgroundColor(
                Color.parseColor(
                    colorcodeverify(
                        baseStyle!!.header_primary_color
                    )
                )
            )
            header_relate!!.setBackgroundColor(
                Color.parseColor(
                    colorcodeverify(
                        baseStyle!!.header_primary_color
                    )
                )
            )
            name!!.setTextColor(
                Color.parseColor(
                    colorcodeverify(
                        baseStyle!!.header_secondary_color
                    )
                )
            )
            mail!!.setTextColor(
                Color.parseColor(
                    colorcodeverify(
                        baseStyle!!.header_secondary_color
                    )
                )
            )
            // SRC_IN replaces the icon's pixel colours with the secondary colour while keeping its
            // alpha shape.
            iv_back!!.setColorFilter(
                Color.parseColor(
                    colorcodeverify(
                        baseStyle!!.header_secondary_color
                    )
                ), PorterDuff.Mode.SRC_IN
            )
            // baseStyle is already known to be non-null inside this block, so the conditional
            // always passes header_primary_color.
            hamburger!!.setBackgroundColor(
                Color.parseColor(
                    colorcodeverify(
                        if (baseStyle != null) baseStyle!!.header_primary_color else null
                    )
                )
            )
            iv_hamburger!!.drawable.setTint(
                Color.parseColor(
                    colorcodeverify(
                        baseStyle!!.header_secondary_color
                    )
                )
            )
        }
    }

    /**
     * An empty JsonObject body with GET; the result comes back through SuccessCallBack under
     * API_USER_DETAILS.
     */
    private fun getUserDetails() {
        nc.NetworkAPICall(api!!.API_USER_DETAILS, false, Const.Companion.GET, JsonObject())
    }

    /**
     * Runs on every return to the screen. It resets layout direction and locale, then reapplies
     * the login rules, adding the rewards card checks that initViews does not make.
     */
    override fun onResume() {
        super.onResume()
        // The saved code is split on "-", so "en-US" gives first "en" and second "US". A code with
        // no dash, such as "ar", has no second part; the IndexOutOfBounds is caught and first
        // becomes the whole code.
        try {
            lan = SharedPreference.instance!!.getString(Constants.languageCode)
            val languagecode: List<String> = lan!!.split("-")
            first = languagecode[0]
            second = languagecode[1]
        } catch (e: Exception) {
            first = lan
        }

        // Only "ar" and "fa" switch the main layout to right-to-left; every other language code
        // uses left-to-right.
        when (first!!) {
            "ar" -> relateMain!!.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
            "fa" -> relateMain!!.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
            else -> relateMain!!.setLayoutDirection(View.LAYOUT_DIRECTION_LTR)
        }
        // This calls initViews again, so listeners, texts and the logged-in request from initViews
        // run a second time before the checks below.
        applyLanguage(context as Activity, first!!)
        if (!SharedPreference.Companion.instance!!.getBoolean(Constants.LOGIN_SESSION) && SharedPreference.Companion.instance!!.getBoolean(
                Constants.IS_GUEST
            )
        ) { //if user is guest(not logged in) and login session is false
            name!!.text = getString(R.string.hi) + " " + getString(R.string.guest) + "!"
            mail!!.visibility = View.GONE
            orderCard!!.visibility = View.GONE
            profileCard!!.visibility = View.GONE
            if (SharedPreference.instance!!.selectedStore!!
                    .service_type!! == 4 || SharedPreference.instance!!
                    .selectedStore!!.service_type!! == 5
            ) {
                if (SharedPreference.instance!!.selectedStore!!
                        .store_authorization != null && SharedPreference.instance!!.selectedStore!!
                        .store_authorization == 2
                ) {
                    logIn!!.visibility = View.VISIBLE
                } else {
                    logIn!!.visibility = View.GONE
                }
            } else {
                logIn!!.visibility = View.VISIBLE
            }
            logOut!!.visibility = View.GONE
            versionRelate!!.visibility = View.VISIBLE
            // Guests never see the rewards card or its separator line, which is looked up by id
            // from the fragment's root view.
            card_myrewards!!.visibility = View.GONE
            (requireView().findViewById<View>(R.id.reward_line) as LinearLayout).visibility =
                View.GONE
            change_password!!.visibility = View.GONE
            (versionRelate!!.layoutParams as RelativeLayout.LayoutParams).addRule(
                RelativeLayout.ALIGN_PARENT_BOTTOM
            )
        } else { //if user is logged in
            // In the logged-in path, user details are requested here and again inside the
            // initViews call that applyLanguage just made.
            getUserDetails()
            logIn!!.visibility = View.GONE
            if (SharedPreference.instance!!.selectedStore!!
                    .service_type!! == 4 || SharedPreference.instance!!
                    .selectedStore!!.service_type!! == 5
            ) {
                if (SharedPreference.instance!!.selectedStore!!
                        .store_authorization != null && SharedPreference.instance!!.selectedStore!!
                        .store_authorization == 2
                ) {
                    orderCard!!.visibility = View.GONE
                    profileCard!!.visibility = View.GONE
                } else {
                    try {
                        for (bmi in SharedPreference.instance!!.selectedStore!!
                            .theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                            if (bmi.status == 1 && bmi.item_type.contains("orders")) {
                                orderCard!!.visibility = View.GONE
                            }
                        }
                    } catch (e: java.lang.Exception) {
                    }
                    profileCard!!.visibility = View.VISIBLE
                }
            } else {
                try {
                    for (bmi in SharedPreference.instance!!.selectedStore!!
                        .theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                        if (bmi.status == 1 && bmi.item_type.contains("orders")) {
                            orderCard!!.visibility = View.GONE
                        }
                    }
                } catch (e: java.lang.Exception) {
                }
                profileCard!!.visibility = View.VISIBLE
            }
            //Woo-rewards status check
            val activePlugins = SharedPreference.instance!!.selectedStore?.active_plugins
            // Looks for an active plugin named exactly "WooCommerce Points and Rewards". A null
            // list or a plugin with a null name throws and is ignored, leaving the flag as it was.
            try {
                for (plugins in activePlugins!!) {
                    if (plugins.name!! == "WooCommerce Points and Rewards") {
                        wooRewardsPoints = true
                    }
                }
            } catch (e: java.lang.Exception) {
            }
            // The flag is compared with true because it is a nullable Boolean.
            if (wooRewardsPoints==true) {
                card_myrewards!!.visibility = View.VISIBLE
                (requireView().findViewById<View>(R.id.reward_line) as LinearLayout).visibility =
                    View.VISIBLE
            } else {
                card_myrewards!!.visibility = View.GONE
                (requireView().findViewById<View>(R.id.reward_line) as LinearLayout).visibility =
                    View.GONE
            }
            logOut!!.visibility = View.VISIBLE
            versionRelate!!.visibility = View.VISIBLE
        }
    }

    /**
     * Sets the process default locale and the resources configuration to the bare language code,
     * without a region. It then rebinds the views so strings loaded in initViews use the new
     * locale.
     */
    private fun applyLanguage(context: Activity, languageCode: String) {
        //for Language support
        var locale = Locale(languageCode)
        val r: Resources = resources
        val dm: DisplayMetrics = r.getDisplayMetrics()
        // Both the JVM default and the resources configuration are updated, so formatting and
        // string lookups agree.
        Locale.setDefault(locale)
        var conf: Configuration = r.getConfiguration()
        conf.setLocale(locale)
        r.updateConfiguration(conf, dm)
        // requireView throws if the view has been destroyed; here it is only called from onResume,
        // after onViewCreated.
        initViews(requireView())
    }

    /**
     * Builds the Ion request for the two api types this fragment uses, each with a 30000 ms (30
     * second) timeout; any other combination returns null.
     */
    override fun getAPIB(
        apitype: String,
        method: String,
        apiRequest: JsonObject
    ): Builders.Any.B? {
        // The logout request is always a GET to API_LOGOUT, whatever method is passed.
        if (apitype == api!!.API_LOGOUT) {
            requestUrl = apitype
            //request logout api
            return Ion.with(this)
                .load(Const.Companion.GET, api!!.API_LOGOUT)
                .setTimeout(30000)
        } else if (apitype == api!!.API_USER_DETAILS && method == Const.Companion.GET) {
            // User details are built only when the method is GET; any other method with this api
            // type falls through to null.
            requestUrl = apitype
            //request user details api to get reward points
            return Ion.with(this)
                .load(Const.Companion.GET, api!!.API_USER_DETAILS)
                .setTimeout(30000)
        }
        return null
    }

    /**
     * The user details branch uses getString for the name, email and id, so a response missing any
     * of them throws JSONException to the caller.
     */
    @Throws(JSONException::class)
    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {
        // Logout cleanup runs only after the server confirms. It clears cart, session, coupons,
        // search history, reward and name values, and recently viewed products, then signs out of
        // Google and Facebook and opens HomeActivity.
        if (apitype == api!!.API_LOGOUT) {
            SharedPreference.instance!!.deletecartdata() //delete cart data
            SharedPreference.instance!!.removeloginsession()
            SharedPreference.instance!!.removeCoupon() //delete saved coupons

            //Remove search history.
            SharedPreference.instance!!.removeSearchData()
            // Setting IS_GUEST true while the session is removed makes the next initViews or
            // onResume take the guest branch.
            SharedPreference.instance!!
                .putBoolean(Constants.IS_GUEST, true) //set guest to true.
            SharedPreference.instance!!
                .putString(Constants.rewardPointsToCalculate, "")
            SharedPreference.instance!!
                .putString(Constants.rewardDiscountAmount, "")
            SharedPreference.instance!!.putString(Constants.COUPON_SUM, "")
            SharedPreference.instance!!.putString(Constants.name, "")
            SharedPreference.instance!!.putString(Constants.lname, "")
            SharedPreference.instance!!.putString("user_id", "")

            //Remove recently viewed
            val thread = Thread {
                // The DAO calls run on a worker thread, and join then blocks this callback until
                // they finish, so navigation below happens only after the recently viewed rows are
                // gone.
                try {
                    if (AppDataBase.getAppDatabase(context as Activity)
                            .recentlyViewedDao().getRecentlyViewedProducts() != null
                    ) {
                        AppDataBase.getAppDatabase(context as Activity)
                            .recentlyViewedDao().delete(
                                AppDataBase.getAppDatabase(context as Activity)
                                    .recentlyViewedDao().getRecentlyViewedProducts()
                            )
                    }
                } catch (e: Exception) {
                    // If the lookup-and-delete fails, the whole recently viewed table is cleared.
                    AppDataBase.getAppDatabase(context as Activity)
                        .recentlyViewedDao().deleteAll()
                }
            }
            thread.start()
            try {
                thread.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            // Google sign out and access revocation run only when the app holds a sign-in client.
            if (wacApp.mGoogleSignInClient != null) {
                wacApp.mGoogleSignInClient!!.signOut() // Logout from google sign in

                wacApp.mGoogleSignInClient!!.revokeAccess() // Revoke google sign in access
            }
            //Facebook log out
            if (AccessToken.getCurrentAccessToken() != null) GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/permissions/",
                null,
                HttpMethod.DELETE
            ) {
                // These run in the callback of the permissions DELETE request, so the Facebook and
                // Firebase sign-outs happen only when a Facebook access token exists, and only
                // after that request returns.
                LoginManager.getInstance().logOut()
                FirebaseAuth.getInstance().signOut()
            }.executeAsync()
            // HomeActivity is always started after logout; the current activity is also finished
            // only when the screen was opened with the back control.
            startActivity(Intent(context, HomeActivity::class.java)) //launch Home.
            if (bundleValue!! == "yes") {
                (context as Activity?)!!.finish()
            }
            // Closes the confirmation dialog that started the logout.
            if (deleteDialog != null) {
                deleteDialog!!.dismiss()
            }
        } else if (apitype == api!!.API_USER_DETAILS && method == Const.Companion.GET) { //user details api for reward points
            // The name, email and id are kept in fields, and the email and names are also saved to
            // SharedPreference for other screens.
            userFirstName = jsonstring.getString("first_name")
            userLastName = jsonstring.getString("last_name")
            userEmail = jsonstring.getString("email")
            userId = jsonstring.getString("id")
            SharedPreference.instance!!.putString(Constants.email, userEmail)
            SharedPreference.instance!!.putString(Constants.name, jsonstring.getString("first_name"))
            SharedPreference.instance!!.putString(Constants.lname, jsonstring.getString("last_name"))
            // With first name A and last name B the header reads "hi A B!". If either part is
            // empty, only the greeting and "!" are shown.
            if (userFirstName.isNotEmpty() && userLastName.isNotEmpty()) {
                name!!.text = getString(R.string.hi) + " " + userFirstName + " " + userLastName + "!"
            } else {
                name!!.text = getString(R.string.hi) + "!"
            }
            mail!!.visibility = View.VISIBLE
            mail!!.text = userEmail
            // The reward balance is optional: if the key is missing, the exception is printed and
            // the points text is left as it was.
            try {
                rewardPoints = jsonstring.getString("ams-rewards-points-balance")
                textRewardPoints!!.text = rewardPoints + " " + getString(R.string.pts)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Shows the raw error string from the network layer as a short toast.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        Toast.makeText(context, jsonstring, Toast.LENGTH_SHORT).show()
    }

    /**
     * Handles the cards registered with this listener in initViews; the logout card and back
     * controls are not routed here.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.my_orders -> {
                // Orders and settings screens are given "iv_back" = "yes" in an "extra" bundle,
                // the same format this fragment reads in onViewCreated.
                val intent = Intent(
                    context,
                    MyOrderReplacementActivity::class.java
                )
                val bundle = Bundle()
                bundle.putString("iv_back", "yes")
                intent.putExtra("extra", bundle)
                startActivity(intent)
            }
            // The profile screen is started with no extras.
            R.id.my_profile -> startActivity(
                Intent(
                    context,
                    MyProfileActivity::class.java
                )
            )
            // Starts the login screen and then finishes the host activity.
            R.id.logInCard -> {
                startActivity(Intent(context, LoginActivity::class.java))
                // A visible back control records "account" under Constants.location; otherwise a
                // "bottom" key is saved, for the login screen to read back.
                if (ll_back!!.visibility == View.VISIBLE) {
                    SharedPreference.instance!!.putString(
                        Constants.location,
                        "account"
                    )
                } else {
                    SharedPreference.instance!!.putString(
                        "bottom", "bottom"
                    )
                }
                closeKeyboard(context as Activity)
                (context as Activity?)!!.finish()
            }
            // userId is empty until user details arrive, so a tap before that sends an empty
            // customer_id.
            R.id.change_password -> {
                val intent = Intent(
                    context,
                    Activity_changepassword::class.java
                )
                intent.putExtra("customer_id", userId)
                startActivity(intent)
            }
            R.id.settings -> {
                val intent = Intent(
                    context,
                    SettingsReplacementActivity::class.java
                )
                val bundle = Bundle()
                bundle.putString("iv_back", "yes")
                intent.putExtra("extra", bundle)
                startActivity(intent)
            }
            else -> {
            }
        }
    }

    /**
     * The toolbar home item is consumed with no action; other items go to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only calls through to the superclass.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * Returns a fresh fragment with no arguments; its back or hamburger mode comes from the
         * host activity's intent, not from fragment arguments.
         */
        fun newInstance(): Fragment {
            return MyAccountFragment()
        }
    }
}
