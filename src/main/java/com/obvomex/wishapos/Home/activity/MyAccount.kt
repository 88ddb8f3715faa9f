/*
 * Shows the account screen in one of two modes, decided by the LOGIN_SESSION and IS_GUEST
 * preferences: a guest view offering a login entry, or a signed-in view that requests the user's
 * details and fills in name, email and reward points. onCreate binds the views through initViews
 * and then colours the toolbar. onResume applies the stored language, which runs initViews again,
 * and then sets card visibility, including a rewards card that appears only when the selected
 * store lists a certain plugin. The activity passes itself to NetworkCall as the
 * MyNetworkCallBack: getAPIB builds the Ion request for an api type, and SuccessCallBack or
 * ErrorCallBack handle the reply by matching that same api type. Logout first asks for
 * confirmation, then calls the logout API, and only on success clears local session data, signs
 * out of Google, Facebook and Firebase, and restarts this screen in guest mode.
 */
package com.obvomex.wishapos.Home.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView

import com.obvomex.wishapos.CustomViews.AppTextViewRegular
import com.obvomex.wishapos.Login.activity.LoginActivity
import com.obvomex.wishapos.ModelClasses.StoreModel.ActivePlugins
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.NewScreens.Fragments.MyOrderReplacementActivity
import com.obvomex.wishapos.NewScreens.Fragments.SettingsReplacementActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.RoomDatabase.AppDataBase
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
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
import org.json.JSONObject

/**
 * Account screen that handles its own card clicks and the replies to its logout and user-details
 * requests.
 */
class MyAccount : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack {

    internal var toolbar: Toolbar? = null
    lateinit var context: Context
    var name: TextView? = null
    var toolbar_title: AppTextViewRegular? = null
    var text_toolbar: TextView? = null
    var relateMain: RelativeLayout? = null
    var header_relate: RelativeLayout? = null
    var versionRelate: RelativeLayout? = null
    var mail: TextView? = null
    var versionofapp: TextView? = null
    var orderCard: CardView? = null
    var profileCard: CardView? = null
    var settings: CardView? = null
    var logOut: RelativeLayout? = null
    /**
     * Logout confirmation dialog. A new one is built on each logout click, and SuccessCallBack
     * dismisses it once logout has finished.
     */
    private var deleteDialog: AlertDialog? = null
    var iv_back: ImageView? = null
    var lan: String? = null
    var first: String? = null
    var second: String? = null
    var iv_cart: ImageView? = null
    var card_toolbar: CardView? = null
    var logIn: CardView? = null
    var change_password : CardView? = null
    var  textRewardPoints : TextView? = null
    var card_myrewards : CardView? = null
    var  ll_back : LinearLayout? = null
    var login_seprator : LinearLayout? = null
    var ll_myorderseprator : LinearLayout? = null
    var ll_changepasswordseprator : LinearLayout? = null
    /**
     * The user fields stay empty until a user-details reply fills them. userId is what the
     * change-password screen receives, so a tap made before the reply arrives sends an empty
     * string.
     */
    private var userFirstName : String = ""
    private var userLastName : String = ""
    private var userEmail : String = ""
    private var rewardPoints : String = ""
    private var userId : String = ""
    /**
     * Starts false and is only ever set to true, in onResume, so once the rewards plugin has been
     * seen it stays true for the life of this activity.
     */
    var wooRewardsPoints : Boolean? = false
    private var baseStyle: BaseStyle? = null

    private var api: API? = null

    /**
     * Records the api type of the last request that getAPIB built.
     */
    private var requestUrl : String = ""
    /**
     * Created in initViews. Because initViews runs again from applyLanguage on every resume, each
     * resume replaces this with a new NetworkCall.
     */
    internal lateinit var nc: NetworkCall
    var login_text  : TextView? = null
    var reward_text  : TextView? = null
    var edit_profile_text  : TextView? = null
    var my_order_text  : TextView? = null
    var setting_text  : TextView? = null
    var change_password_text : TextView? = null
    var logout_text :  TextView? = null


    /**
     * The order matters: views must be inflated before initViews looks them up, and setUiColor
     * must run after toolbar is assigned and set as the support action bar, because it
     * dereferences both.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_account)
        initViews()
        overridePendingTransition(R.anim.enter, R.anim.exit)

        toolbar = findViewById<View>(R.id.appbar_main) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setTitle(null)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        setUiColor()
    }

    /**
     * Runs from onCreate and again from applyLanguage, so after a locale change every label is
     * re-read from resources and every listener is registered again. The guest check below decides
     * which cards show, and the signed-in branch starts a user-details request.
     */
    private fun initViews() {
        api = API.getInstance()
        context = this
        nc = NetworkCall(this, context)
        // nc.mprogress must be non-null here, or the !! throws. If that progress dialog is already
        // showing, it is closed.
        if(nc.mprogress!!.isShowing){
            nc.mprogress!!.dismiss()
        }
        name = findViewById(R.id.name)
        change_password = findViewById(R.id.change_password)
        iv_back = findViewById(R.id.iv_back)
        ll_back = findViewById(R.id.ll_back)
        iv_cart = findViewById(R.id.iv_cart)
        text_toolbar = findViewById(R.id.text_toolbar)

        // Labels are set from string resources in code, rather than left to the layout, so that
        // rerunning this method after applyLanguage picks up the new locale.
        text_toolbar!!.text = getString(R.string._myAccount)

        iv_cart!!.visibility= View.GONE
        iv_back!!.setOnClickListener {
            finish()
        }
        // Close the screen as soon as the back area is pressed down
        ll_back!!.setOnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                finish()
            }
            // Passes the event on to the view's own handler and returns its result. If the view is
            // null it returns true, which consumes the event.
            v?.onTouchEvent(event) ?: true
        }
        textRewardPoints = findViewById(R.id.rewardsPoints)
        card_myrewards = findViewById(R.id.card_myrewards)
        card_toolbar = findViewById(R.id.card_toolbar)
        mail = findViewById(R.id.mail)
        settings = findViewById(R.id.settings)
        orderCard = findViewById(R.id.my_orders)
        profileCard = findViewById(R.id.my_profile)
        logIn = findViewById(R.id.logInCard)
        login_seprator = findViewById(R.id.login_seprator)
        ll_myorderseprator = findViewById(R.id.ll_myorderseprator)
        ll_changepasswordseprator = findViewById(R.id.ll_changepasswordseprator)
        header_relate = findViewById(R.id.header)
        versionRelate = findViewById(R.id.versionlayout)
        relateMain = findViewById(R.id.relateMain)
        versionofapp = findViewById(R.id.versionofapp)
        logOut = findViewById(R.id.Logout)
        toolbar_title = findViewById(R.id.toolbar_title)
        toolbar_title!!.text= getString(R.string._myAccount)

        // Shows the build constant with a prefix, so a value of 12 is displayed as "v12".
        versionofapp!!.text = "v" + Constants.APP_CODE_VERSION
        login_text = findViewById(R.id.login_text)
        reward_text = findViewById(R.id.reward_text)
        edit_profile_text = findViewById(R.id.edit_profile_text)
        my_order_text = findViewById(R.id.my_order_text)
        setting_text = findViewById(R.id.setting_text)
        logout_text = findViewById(R.id.logout_text)
        change_password_text = findViewById(R.id.change_password_text)
        login_text!!.setText(R.string.Login)
        reward_text!!.setText(R.string.myRewards)
        edit_profile_text!!.setText(R.string.edit_profle)
        my_order_text!!.setText(R.string.My_Orders)
        setting_text!!.setText(R.string.settings)
        change_password_text!!.setText(R.string.change_password)
        logout_text!!.setText(R.string.logout_title)
        orderCard!!.setOnClickListener(this)
        profileCard!!.setOnClickListener(this)
        logIn!!.setOnClickListener(this)
        settings!!.setOnClickListener(this)
        change_password!!.setOnClickListener(this)
        // Guest mode needs both conditions: no login session and the guest flag set. A user who is
        // neither logged in nor flagged as a guest (both false) falls into the else branch and a
        // user-details request is still made.
        if (!SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION) &&
            SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)
        ) {
            name!!.text = getString(R.string.hi) + " " + getString(R.string.guest) + "!"
            orderCard!!.visibility = View.GONE
            profileCard!!.visibility = View.GONE
            logOut!!.visibility = View.GONE
            versionRelate!!.visibility = View.VISIBLE
            login_seprator!!.visibility = View.GONE
            ll_myorderseprator!!.visibility = View.GONE
            ll_changepasswordseprator!!.visibility = View.GONE
            change_password!!.visibility = View.GONE
            // With the other cards hidden, the version row is pinned to the bottom by adding a
            // rule to its existing layout params.
            val layoutParams = versionRelate!!.layoutParams as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        }
        else
        {
            getUserDetails()

            logIn!!.visibility = View.GONE
            orderCard!!.visibility = View.VISIBLE
            login_seprator!!.visibility = View.VISIBLE
            ll_myorderseprator!!.visibility = View.VISIBLE
            ll_changepasswordseprator!!.visibility = View.VISIBLE
            profileCard!!.visibility = View.VISIBLE
            logOut!!.visibility = View.VISIBLE
            versionRelate!!.visibility = View.VISIBLE
        }

        logOut!!.setOnClickListener {
            // Only Yes or No can close this dialog, because cancel-on-touch-outside and
            // back-cancel are both turned off further down.
            deleteDialog = AlertDialog.Builder(this).create()
            if(deleteDialog!=null)
            {
                deleteDialog!!.setOnCancelListener {  }
            }

            if(deleteDialog!=null)
            {
                deleteDialog!!.setMessage(getString(R.string.want_to_logout))
            }

            if(deleteDialog!=null)
            {
                // Yes clears four stored cookie and session values, then requests API_LOGOUT. The
                // remaining cleanup runs only in SuccessCallBack, so if the request fails,
                // ErrorCallBack shows a toast and LOGIN_SESSION and IS_GUEST stay unchanged.
                deleteDialog!!.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes)) { di, i ->

                    SharedPreference.getInstance().putString(Const.expiration, "")
                    SharedPreference.getInstance().putString(Const.cookie_hash, "")
                    SharedPreference.getInstance().putString(Const.wordpress_logged_in_, "")
                    SharedPreference.getInstance().putString(Const.wordpress_, "")

                    nc.NetworkAPICall(api!!.API_LOGOUT, true, Const.GET, JsonObject())
                }
            }

            if(deleteDialog!=null)
            {
                deleteDialog!!.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no)) { dialog, which ->

                    deleteDialog?.dismiss()
                }
            }

            if(deleteDialog!=null)
            {
                deleteDialog!!.setCanceledOnTouchOutside(false)
            }

            if(deleteDialog!=null)
            {
                deleteDialog!!.setCancelable(false)
            }

            if(deleteDialog!=null)
            {
                deleteDialog!!.show()
            }
        }
    }

    private fun getUserDetails(){
        // A GET with an empty JSON body. getAPIB builds the actual request and SuccessCallBack
        // reads the reply.
        nc.NetworkAPICall(api!!.API_USER_DETAILS, false, Const.GET, JsonObject())
    }

    /**
     * Applies the language and direction first, because applyLanguage reruns initViews; the
     * visibility changes after it then override what initViews set.
     */
    override fun onResume() {
        super.onResume()

        try {
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            // The code is split on a hyphen: "en-US" gives first "en" and second "US". A code
            // without a hyphen, such as "ar", makes language[1] throw, and the catch keeps the
            // whole code in first.
            val language = lan!!.split("-")

            first = language[0]
            second = language[1]
        } catch (e: Exception) {
            first = lan
        }



        // Only Persian and Arabic codes switch the main layout to right-to-left; every other
        // language gets left-to-right.
        when (first!!) {
            "fa", "ar" -> relateMain!!.layoutDirection = View.LAYOUT_DIRECTION_RTL
            else -> relateMain!!.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }
        applyLanguage(this,first!!)
        if (!SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION) &&
                SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
            name!!.text = getString(R.string.hi) + " " +  getString(R.string.guest) + "!"
            orderCard!!.visibility = View.GONE
            profileCard!!.visibility = View.GONE
            logOut!!.visibility = View.GONE
            versionRelate!!.visibility = View.VISIBLE
            // Unlike initViews, the guest branch here also hides the rewards card and its divider
            // line.
            card_myrewards!!.visibility= View.GONE
            val reward_line = findViewById<LinearLayout>(R.id.reward_line)
            reward_line!!.visibility=View.GONE
            change_password!!.visibility = View.GONE
            val layoutParams = versionRelate!!.layoutParams as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        }
        else
        {
            getUserDetails()
            logIn!!.visibility = View.GONE
            orderCard!!.visibility = View.VISIBLE
            profileCard!!.visibility = View.VISIBLE

            // The rewards card shows only if the selected store's active_plugins contains that
            // exact name. A null list or a null plugin name throws inside the try, and the
            // exception is swallowed, leaving wooRewardsPoints unchanged.
            val storeModel = SharedPreference.getInstance().selectedStore
            val activePlugins: List<ActivePlugins>? = storeModel?.active_plugins
            try {
                for (i in activePlugins!!) {
                    when (i.name!!) {
                        "WooCommerce Points and Rewards" -> {
                            wooRewardsPoints=true
                        }
                    }
                }
            }
            catch (e : Exception){}
            if(wooRewardsPoints == true) {
                card_myrewards!!.visibility = View.VISIBLE
                val reward_line = findViewById<LinearLayout>(R.id.reward_line)
                reward_line!!.visibility=View.VISIBLE
            }
            else
            {
                card_myrewards!!.visibility= View.GONE
                val reward_line = findViewById<LinearLayout>(R.id.reward_line)
                reward_line!!.visibility=View.GONE

            }
            logOut!!.visibility = View.VISIBLE
            versionRelate!!.visibility = View.VISIBLE
        }
    }

    /**
     * Builds a Locale from the language part only, makes it the JVM default and pushes it into the
     * resource configuration, then reruns initViews so every getString call returns text in the
     * new language.
     */
    private fun applyLanguage(activity: Activity, language: String){
        val locale = Locale(language)
        val resources: Resources = resources
        val dm: DisplayMetrics = resources.getDisplayMetrics()
        Locale.setDefault(locale)
        val configuration: Configuration = resources.getConfiguration()
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, dm)
        initViews()
    }

    /**
     * A missing store or theme falls back to empty instances, giving a null baseStyle, in which
     * case nothing is recoloured. Each colour string passes through Helper.colorcodeverify before
     * Color.parseColor, which throws IllegalArgumentException on a string it cannot parse.
     */
    private fun setUiColor() {
        val storeModel = SharedPreference.getInstance().selectedStore ?: StoreData()
        val theme = storeModel.theme ?: Theme()
        baseStyle = theme.base_style
        if (baseStyle != null) {
            val up_arrow: Drawable = resources.getDrawable(R.mipmap.back)
            // The same secondary header colour tints the up arrow, the titles, the name and email
            // text, and the back icon; the primary colour fills the toolbar backgrounds and the
            // status bar.
            up_arrow.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            supportActionBar!!.setHomeAsUpIndicator(up_arrow)
            toolbar_title!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            header_relate!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            name!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            mail!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            iv_back!!.setColorFilter(
                Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)),
                PorterDuff.Mode.SRC_IN
            )
            // statusBarColor needs API 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set, and the
            // translucent flag cleared, for that colour to be drawn.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor =
                    Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            }
        }
    }

    /**
     * Dispatches on the clicked card's id; ids not listed here are ignored.
     */
    override fun onClick(v: View?) {
        val intent: Intent
        when (v!!.id)
        {
            R.id.logInCard ->{
                startActivity(Intent(this, LoginActivity::class.java))
                // Stores "account" as the location before this screen finishes.
                SharedPreference.getInstance().putString(Constants.location, "account")
                Helper.closeKeyboard(this)
                this.finish()
            }
            R.id.change_password ->
            {
                intent = Intent(this, Activity_changepassword::class.java)
                // Sends the userId taken from the last user-details reply, which is empty until
                // that reply has arrived.
                intent.putExtra("customer_id",userId)
                startActivity(intent)
            }
            R.id.my_orders -> {
                val intent =
                    Intent(this, MyOrderReplacementActivity::class.java)
                // Both the orders and settings screens receive a bundle under "extra" with iv_back
                // set to "yes".
                val bundle = Bundle()
                bundle.putString("iv_back", "yes")
                intent.putExtra("extra", bundle)
                startActivity(intent)
            }
            R.id.my_profile -> {
                startActivity(Intent(this, MyProfileActivity::class.java))
            }
            R.id.settings -> {
                val intent = Intent(
                    this,
                    SettingsReplacementActivity::class.java
                )
                val bundle = Bundle()
                bundle.putString("iv_back", "yes")
                intent.putExtra("extra", bundle)
                startActivity(intent)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            // The action bar's up button is consumed here without navigating; closing the screen
            // is done through iv_back and ll_back.
            android.R.id.home -> return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Same non-null requirement on mprogress as in initViews.
        if(nc.mprogress!!.isShowing){
            nc.mprogress!!.dismiss()
        }
    }

    /**
     * Returns a GET Ion builder with a 30 000 ms timeout. Logout matches on api type alone, while
     * user details also require the GET method. Any other api type returns null.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api!!.API_LOGOUT) {
            requestUrl = apitype
            return Ion.with(this).load(Const.GET, api!!.API_LOGOUT).setTimeout(30000)
        }
        if (apitype == api!!.API_USER_DETAILS && method == Const.GET) {
            requestUrl = apitype
            return Ion.with(this).load(Const.GET, api!!.API_USER_DETAILS).setTimeout(30000)
        }
        return null
    }

    /**
     * Handles a successful reply by its api type: logout tears down local state, and user details
     * fill in the header.
     */
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == api!!.API_LOGOUT) {

            // Clears the cart, the login session, the coupon and search data, marks the user as a
            // guest, and blanks the stored reward, coupon and name values.
            SharedPreference.getInstance().deletecartdata()
            SharedPreference.getInstance().removeloginsession()
            SharedPreference.getInstance().removeCoupon()
            SharedPreference.getInstance().removeSearchData()
            SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
            SharedPreference.getInstance().putString(Constants.rewardPointsToCalculate, "")
            SharedPreference.getInstance().putString(Constants.rewardDiscountAmount, "")
            SharedPreference.getInstance().putString(Constants.COUPON_SUM, "")
            SharedPreference.getInstance().putString(Constants.name, "")
            SharedPreference.getInstance().putString(Constants.lname, "")
            SharedPreference.getInstance().putString("user_id", "")

            // The thread is joined straight away, so the UI thread waits until recently viewed
            // products are cleared before the screen restarts. If reading or deleting that list
            // throws, deleteAll is tried instead on the same thread.
            val thread = Thread(Runnable {
                try {
                    if (AppDataBase.getAppDatabase(context).recentlyViewedDao()
                            .getRecentlyViewedProducts() != null
                    )
                        AppDataBase.getAppDatabase(context).recentlyViewedDao().delete(
                            AppDataBase.getAppDatabase(context).recentlyViewedDao()
                                .getRecentlyViewedProducts()
                        )
                } catch (e: Exception) {
                    AppDataBase.getAppDatabase(applicationContext).recentlyViewedDao().deleteAll()
                }
            })
            thread.start()
            try {
                thread.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            // Signs out of the shared Google client and revokes its access, but only when a client
            // exists.
            if (wacApp.mGoogleSignInClient != null) {
                wacApp.mGoogleSignInClient!!.signOut()
                wacApp.mGoogleSignInClient!!.revokeAccess()
            }
            // Revoking Facebook permissions runs asynchronously and may complete after this
            // activity has finished. Firebase sign-out happens only inside that callback, so it
            // runs only when a Facebook token is present.
            if (AccessToken.getCurrentAccessToken() != null) {
                GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/me/permissions/", null, HttpMethod.DELETE
                )
                { response ->
                    LoginManager.getInstance().logOut()
                    FirebaseAuth.getInstance().signOut()
                }.executeAsync()
            }
            // Restarts this screen; with IS_GUEST now true, the new instance's checks can pick the
            // guest layout.
            val intent = Intent(this, MyAccount::class.java)
            SharedPreference.getInstance().putString(Constants.location, "account")
            startActivity(intent)
            this.finish()
            if (deleteDialog != null) {
                deleteDialog?.dismiss()
            }
        }
        else if(apitype == api!!.API_USER_DETAILS && method == Const.GET) {
            // The four fields are read with getString, which throws JSONException for a missing
            // key, and these reads are outside any try. Email and both names are also saved to
            // preferences.
            userFirstName = jsonstring.getString("first_name")
            userLastName = jsonstring.getString("last_name")
            userEmail = jsonstring.getString("email")
            userId = jsonstring.getString("id")
            SharedPreference.getInstance().putString(Constants.email, userEmail)
            SharedPreference.getInstance().putString(Constants.name, jsonstring.getString("first_name"))
            SharedPreference.getInstance().putString(Constants.lname, jsonstring.getString("last_name"))

            // Both names must be non-empty for the full greeting, so first "A" and last "B" give
            // hi + " A B!". If either is empty, only hi + "!" is shown.
            if(userFirstName.isNotEmpty() && userLastName.isNotEmpty()) {
                name!!.text=getString(R.string.hi) + " " + userFirstName + " " + userLastName + "!"
            }
            else
            {
                name!!.text=getString(R.string.hi)+"!"
            }
            mail!!.visibility = View.VISIBLE
            mail!!.text=userEmail
            try {
                // The points key is optional: if it is missing, getString throws, the catch prints
                // the trace, and the points text keeps its previous value. A value of "40" is
                // shown as "40 " plus the pts string.
                rewardPoints = jsonstring.getString("ams-rewards-points-balance")
                textRewardPoints!!.text = rewardPoints + " "+ getString(R.string.pts)
            }
            catch (e : Exception){
                e.printStackTrace()
            }

        }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        // Shows the error text as a short toast whatever the api type, so neither a failed logout
        // nor a failed detail load changes any state.
        Toast.makeText(this,jsonstring,Toast.LENGTH_SHORT).show()
    }
}
