package com.obvomex.wishapos.Home.activity

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.obvomex.wishapos.CustomViews.AppTextViewLight
import com.obvomex.wishapos.ForcedUpdateChecker
import com.obvomex.wishapos.Home.fragment.HomeFragment
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.Utils.wacApp
import com.obvomex.wishapos.presenter.ScreenRemove
import com.crashlytics.android.Crashlytics
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import java.net.MalformedURLException
import java.net.URL

@Suppress("DEPRECATION")
class HomeActivity : AppCompatActivity(), View.OnClickListener,
    NetworkCall.MyNetworkCallBack, ForcedUpdateChecker.OnUpdateNeededListener,
    BottomNavigationView.OnNavigationItemSelectedListener, ScreenRemove {
    private var context: Context? = null
    private var iv_right: ImageView? = null
    private var hamburger: LinearLayout? = null
    private  var my_app_layout: LinearLayout? = null
    private var api: API? = null

    private var demoheader: RelativeLayout? = null
    private var orignalheader: LinearLayout? = null
    private var userProfile: ImageView? = null
    private val TIME_INTERVAL: Long = 0L
    internal lateinit var homeContainer: FrameLayout
    private var tet: TextView? = null
    private var tett: ImageView? = null
    private var tettt: TextView? = null
    private var tettApp: ImageView? = null
    private var ll_profile: RelativeLayout? = null
    private var request: String = ""
    private var requestUrl: String = ""
    internal lateinit var searchParentlay: LinearLayout
    internal lateinit var searchProductsLay: LinearLayout
    internal lateinit var searchProduct: AppTextViewLight
    private var show_product_search_bool: Int? = 0
    lateinit var appTextIcon: ImageView
    var service_type: String? = null

    private var wooRewardsPoints: Boolean? = false
    private var mMyTask: AsyncTask<*, *, *>? = null
    private var powered_text: TextView? = null
    private var poweredRel: RelativeLayout? = null
    private var versionofapp: TextView? = null
    private var underLinelayversion: TextView? = null
    private var versionlayout: RelativeLayout? = null
    private var poweredImage: ImageView? = null


    private fun initViews() {
        context = this
        api = API.getInstance()
        val store = SharedPreference.getInstance().selectedStore
        show_product_search_bool = store?.theme?.app_settings?.product_settings?.show_product_search_bool

        mProgressDialog = ProgressDialog(this)
        mProgressDialog.isIndeterminate = false
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        mProgressDialog.setTitle(getString(R.string.initializing))
        mProgressDialog.setCancelable(false)
        // Dismissing the dialog cancels the running task without interrupting it; this assumes
        // mMyTask has been assigned before the dialog is ever dismissed, otherwise the !! throws.
        mProgressDialog.setOnDismissListener { dialog -> mMyTask!!.cancel(false) }
        ctx = this
        marker = findViewById(R.id.marker)
        homeLay = findViewById(R.id.homeLay)
        demoheader = findViewById<RelativeLayout>(R.id.demoheader)
        orignalheader = findViewById<LinearLayout>(R.id.orignalheader)
        homeContainer = findViewById(R.id.homeContainer)
        userProfile = findViewById<ImageView>(R.id.userProfile)


        // Shows the profile icon when either product or post search is enabled; every other
        // combination, including values other than 0 and 1, ends with the icon hidden.
        if ((SharedPreference.getInstance().selectedStore!!.theme!!.dashboard_screen!!.is_enable_products_search == 1) ||(SharedPreference.getInstance().selectedStore!!.theme!!.dashboard_screen!!.is_enable_posts_search == 1)){
            userProfile!!.visibility = View.VISIBLE
        }else if ((SharedPreference.getInstance().selectedStore!!.theme!!.dashboard_screen!!.is_enable_products_search == 0) ||(SharedPreference.getInstance().selectedStore!!.theme!!.dashboard_screen!!.is_enable_posts_search == 0)){
            userProfile!!.visibility = View.GONE

        }else if ((SharedPreference.getInstance().selectedStore!!.theme!!.dashboard_screen!!.is_enable_products_search == 0) ||(SharedPreference.getInstance().selectedStore!!.theme!!.dashboard_screen!!.is_enable_posts_search == 0)){
            userProfile!!.visibility = View.GONE
        }else{
            userProfile!!.visibility = View.GONE
        }
        cart = findViewById(R.id.cart)
        searchProduct = findViewById(R.id.searchProduct)
        my_app_layout = findViewById<LinearLayout>(R.id.my_app_layout)
        hamburger = findViewById(R.id.hamburger)
        tettApp = findViewById(R.id.te)
        ll_profile = findViewById(R.id.ll_profile)
        iv_right = findViewById(R.id.iv_right)
        searchProductsLay = findViewById(R.id.searchProductsLay)
        searchProductsLay.setOnClickListener(this)
        tett = findViewById(R.id.tett)
        findViewById<TextView>(R.id.appnametext).setOnClickListener(this)
        my_app_layout!!.setOnClickListener(this)
        searchParentlay = findViewById(R.id.searchParentlay)
        searchParentlay.setOnClickListener(this)
        closeSearch = findViewById(R.id.closeSearch)
        closeSearch.setOnClickListener(this)
        searchEditText = findViewById(R.id.searchEditText)
        poweredRel = findViewById(R.id.poweredLin)
        powered_text = findViewById(R.id.powered_text)
        versionlayout = findViewById(R.id.versionlayout)
        poweredImage = findViewById(R.id.poweredImage)
        appTextIcon = findViewById(R.id.appTextIcon)
        versionofapp = findViewById(R.id.versionofapp)
        underLinelayversion = findViewById(R.id.underLinelayversion)
        tet = findViewById(R.id.tet)
        tettt = findViewById(R.id.tettt)
        tettt!!.setText(R.string.my_apps_side_menu)


        // The demo header is made visible in both branches; only the non-demo branch also hides
        // the app icon, the my-apps entry and the click on the app name.
        if (wacApp.IS_DEMO) {
            demoheader!!.visibility = View.VISIBLE
        } else {
            appTextIcon.visibility = View.GONE
            findViewById<TextView>(R.id.appnametext).isClickable = false
            my_app_layout!!.visibility = View.GONE
            demoheader!!.visibility = View.VISIBLE
        }

        // Only the IME search action is consumed; other editor actions return false so the default
        // handling still runs.
        searchEditText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch()
                // The field is cleared after the search is launched, because performSearch reads
                // the text itself.
                searchEditText.setText("")
                return@setOnEditorActionListener true
            } else {
                return@setOnEditorActionListener false
            }
        }

        homeLay.setOnClickListener(this)
        cart.setOnClickListener(this)
        userProfile!!.setOnClickListener(this)
        hamburger!!.setOnClickListener(this)
        banners = ArrayList()

        try {
            // Service type 4 switches the hint to blog search; 1 and every other value use the
            // product search hint. A missing store or a missing field falls into the catch and
            // leaves the hint unchanged.
            if (SharedPreference.getInstance().selectedStore!!.service_type == 1) {
                searchProduct.setText(getString(R.string.searchProducts))
            }  else if (SharedPreference.getInstance().selectedStore!!.service_type == 4 ) {
                searchProduct.setText(getString(R.string.searchBlogs))
            } else {
                searchProduct.setText(R.string.searchProducts)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // A null plugin list or a plugin without a name throws inside the try and leaves
            // wooRewardsPoints false, so the redeem-points request is skipped.
            val active_plugins = SharedPreference.getInstance().selectedStore?.active_plugins

            for (plugin in active_plugins!!) {
                // Matching is on the exact plugin name, case and spacing included.
                if (plugin.name!! == "WooCommerce Points and Rewards") {
                    wooRewardsPoints = true
                }
            }
        } catch (e: Exception) {
        }

        // The redeem-points settings are requested only when the rewards plugin is active, as a
        // GET with an empty JSON body.
        if (wooRewardsPoints == true) {
            nc.NetworkAPICall(
                api!!.REDEEM_POINTS_SETTINGS,
                false, Const.GET, JsonObject()
            )
        }

    }




    /**
     * Returns null instead of throwing when the string is not a valid URL, so callers must handle
     * null.
     */
    protected fun stringToURL(urlString: String): URL? {
        try {
            val url = URL(urlString)
            return url
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }

        return null
    }


    /**
     * Any exception from refreshing the dashboard is swallowed; the fragment lookup result is not
     * used afterwards.
     */
    fun getUpdatedData() {
        try {
            getDashboardItems()
            val fragment =
                supportFragmentManager.findFragmentById(R.id.homeContainer) as HomeFragment?
        } catch (ex: Exception) {

        }

    }




    private fun performSearch() {
        // The trim drops every character at or below the space code, control characters included,
        // so a whitespace-only query never starts a search.
        val isTrue = searchEditText.text.toString().trim { it <= ' ' }
        if (isTrue != "") {
            val intentSearch = Intent(this, ProductsActivity::class.java)
            intentSearch.putExtra("searchKeyword", searchEditText.text.toString().trim { it <= ' ' })
            Helper.closeKeyboard(this as Activity)
            startActivity(intentSearch)

        }
    }

    private var time: Long = 0
    private fun closeActivityWithDoubleClick() {
        val s1: String
        // With TIME_INTERVAL at 0 the window is empty: the first call shows the toast and stores
        // the time, and a later call finishes only if the clock reads earlier than that stored
        // time.
        if (time + TIME_INTERVAL > System.currentTimeMillis()) {
            finish()
        } else {
            s1 = getString(R.string.tap_exit)
            val toast = Toast.makeText(this@HomeActivity, s1, Toast.LENGTH_SHORT)
            toast.show()
            time = System.currentTimeMillis()
        }
    }

    /**
     * Back closes an open start drawer first; otherwise the activity finishes directly without the
     * double-tap prompt.
     */
    override fun onBackPressed() {
        val drawer = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            finish()
        }
    }

    /**
     * Returns true only when the JSON parses to a map whose top-level values are all non-null.
     * Nested nulls are not checked.
     */
    private fun checkNull(jsonobject: String): Boolean {
        try {
            // Gson throws a subclass of JsonParseException for malformed input, so bad JSON also
            // ends in the catch and returns false.
            val map = Gson().fromJson<Map<String, Any?>>(jsonobject, object : TypeToken<Map<String, Any?>>() {}.type)

            // loop through all the keys to check for null value
            val keySet = map.keys

            for (s in keySet) {
                if (map[s] == null) {
                    // Throwing here lets the null key be reported through the same Crashlytics
                    // path as parse failures. The message has the form "Null option -> key".
                    throw JsonParseException(String.format("%1\$s -> %2\$s", "Null option", s)) // throw exception if any found

                }
            }

            // no null value found
            return true

        } catch (e: JsonParseException) {
            e.printStackTrace()
            // The last request and its URL are attached as keys before the exception is logged, so
            // the report carries that context.
            Crashlytics.setString("requestUrl", requestUrl)
            Crashlytics.setString("request",  request)
            Crashlytics.setString("reason",  e.message + "---->" + e.cause)
            Crashlytics.logException(e)
            return false
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        // close the progress dialog if it is still showing
        if (nc.mprogress!!.isShowing())
            nc.mprogress!!.dismiss()

    }

    override fun onUpdateNeeded(updateUrl: String?) {
        // updateUrl is asserted non-null here, so a null URL crashes before the dialog is shown.
        Log.e("UpdatedURL", updateUrl!!)
        val dialog = AlertDialog.Builder(this)
            .setTitle("New version available")
            .setMessage("Please, update app to new version to continue reporting.")
            .setPositiveButton("Update") { _, _ ->
                redirectStore(updateUrl)
            }.setNegativeButton("No, thanks") { _, _ ->
                finish()
            }.create()
        dialog.show()
    }

    private fun redirectStore(updateUrl: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl))
        // Starts the store or browser view in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)

    }


    companion object {


    }
}
