package com.obvomex.wishapos.Home.activity

import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager
import com.obvomex.wishapos.ForcedUpdateChecker
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.SubscriptionAddOns
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.ModelClasses.StoreModel.multisite_connected_stores
import com.obvomex.wishapos.NewScreens.Fragments.CartReplacementActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.obvomex.wishapos.presenter.ScreenRemove
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import com.google.gson.JsonObject
import java.util.ArrayList
import java.util.Locale

class HomeActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack,
    ForcedUpdateChecker.OnUpdateNeededListener,
    BottomNavigationView.OnNavigationItemSelectedListener, ScreenRemove {

    val fm: FragmentManager = supportFragmentManager
    private lateinit var context: Context

    lateinit var mAdView : AdView

    private var cartLay: FrameLayout? = null
    var lan : String? = null
    private var baseStyle: BaseStyle? = null
    var service_type: String? = null

    var first : String? = null
    var second : String? = null

    private var navigationView: BottomNavigationView? = null

    companion object

    private var api: API? = null
    lateinit var multi_site : ArrayList<multisite_connected_stores>

    var subscription_add_ons: SubscriptionAddOns = SubscriptionAddOns()

    var contactLayout: RelativeLayout? = null

    var iv_right: ImageView? = null
    var test_myaccpunt: TextView? = null
    var nav_share: ImageView? = null
    var nav_mail: ImageView? = null
    var nav_phone: ImageView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        // These window flags are set before super.onCreate and setContentView, so the activity
        // draws its own status bar background instead of a translucent one.
        val wm = window
        wm.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        wm.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        MobileAds.initialize(
            this
        ) { initializationStatus: InitializationStatus? ->  }

        // Each install subscribes to a topic named after its package, for example
        // "com.obvomex.wishapos-android", so pushes can target this app build.
        val manager = "${applicationContext.packageName}-android"
        Log.e("PackageName", manager)
        Firebase.messaging.subscribeToTopic(manager)
        nc = NetworkCall(this, this)
        api = API.getInstance()
        navigationView = findViewById(R.id.navView) as BottomNavigationView
        navigationView!!.setOnNavigationItemSelectedListener(this)

        val manager2 = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val userCountry = manager2.networkCountryIso
        Log.e("Country", userCountry.toString())


        // With no selected store, baseStyle stays null and the add-ons keep their default
        // instance. Later styling must allow for a null style.
        if (SharedPreference.getInstance().selectedStore != null) {
            try {
                spMain = SharedPreference.getInstance()
                subscription_add_ons =
                    ((spMain.selectedStore ?: StoreData()).theme ?: Theme()).subscription_add_ons
                        ?: SubscriptionAddOns()
                baseStyle =
                    ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style
                        ?: BaseStyle()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }

        else {
            baseStyle = null
        }

        try {
            // Any exception in this block, including a missing store or store list, skips the
            // store picker and lets Home load normally.
            multi_site = SharedPreference.getInstance().selectedStore!!.multisite_connected_stores!!
            // The picker is considered only when there are at least two connected stores, the
            // multisite feature status is 1, and at least one store is marked as parent.
            if (multi_site.size > 1) {
                if (subscription_add_ons.multisite_support_feature?.status == 1) {
                    var is_parent = false
                    for (x in multi_site.indices) {
                        if (multi_site[x].is_parent!! == 1) {
                            is_parent = true
                            break
                        }
                    }
                    if (is_parent) {
                        // Offer the store picker when any connected store is for another country
                        var is_country = true
                        // The network country ISO is upper-cased before the comparison, so "us"
                        // matches a stored "US".
                        val count = userCountry.toString().uppercase(Locale.getDefault())
                        for (i in multi_site.indices) {
                            if(multi_site[i].country_iso != count){
                                is_country = false
                                break
                            }
                        }
                        if(is_country){

                        }
                        else{
                            // Once the user has chosen "continue" in the picker, it is not shown
                            // again. Home finishes so that Back does not return to it.
                            if(SharedPreference.getInstance().getString(Constants.multi_continue)!= "continue"){
                                startActivity(Intent(this, Activity_MultiSite::class.java))
                                finish()
                            }
                        }
                    }
                }
            }
        }
        catch (e:Exception){
            e.printStackTrace()
        }

        val updateChecker = ForcedUpdateChecker(this, null)
        updateChecker.with(this) ?.onUpdateNeeded(this) ?.check()

        cartLay = findViewById(R.id.cartLay)

        // This assumes a selected store with theme, app settings and product settings by this
        // point. A badge flag of 0 hides the cart entry.
        if (SharedPreference.getInstance().selectedStore!!
                .theme!!.app_settings!!.product_settings!!.enable_cart_badge == 0
        ) {
            cartLay!!.visibility = View.GONE
        }

        cartLay!!.setOnTouchListener(object : View.OnTouchListener {

            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // The cart opens on touch-down rather than on click. The "iv_back" extra inside
                // the "extra" bundle asks that screen to show its back button.
                when (event?.getAction()) {
                    MotionEvent.ACTION_DOWN -> {

                        val i = Intent(context, CartReplacementActivity::class.java)
                        val b = Bundle()
                        b.putString("iv_back", "yes")
                        i.putExtra("extra", b)
                        startActivity(i)

                    }
                }
                // The view's own touch handling is returned so normal press feedback still runs.
                // With no view, the touch counts as consumed.
                return v?.onTouchEvent(event) ?: true
            }
        })


////////////////// In App Update Method ////////////////

        appUpdateManager = AppUpdateManagerFactory.create(this);
        // A finished flexible download is installed right away, which restarts the app. After
        // installation the listener removes itself.
        listener = InstallStateUpdatedListener { state ->
            if (state.installStatus() == InstallStatus.DOWNLOADED)
                appUpdateManager.completeUpdate();

            else if (state.installStatus() == InstallStatus.INSTALLED)
                appUpdateManager.unregisterListener(listener);

        }

        // Register the listener
        appUpdateManager.registerListener(listener);

        appUpdateManager.getAppUpdateInfo().addOnSuccessListener { result ->

            // Check if an update is available (flexible update)
            if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE)
            {
                try {
                    // Request code 101 is the one checked in onActivityResult for the update flow.
                    appUpdateManager.startUpdateFlowForResult(
                        result,
                        AppUpdateType.FLEXIBLE,
                        this,
                        101);
                }
                catch (e:IntentSender.SendIntentException) {
                    e.printStackTrace(); }
            }

            else if (result.installStatus() == InstallStatus.DOWNLOADED) {

            }
        }


//////////////////////////////////////////////////////

        setSupportActionBar(findViewById(R.id.toolbar) as Toolbar)
        // To get rid of Application Name on Header
        getSupportActionBar()!!.setTitle(null)
        drawer = findViewById(R.id.drawer_layout) as DrawerLayout
        getStore()
        initViews()
        navigationInit()
        overridePendingTransition(R.anim.enter, R.anim.exit)

        // The user, store and settings work runs on a worker thread. join() blocks onCreate until
        // it ends, so the colours, menu and fragment below see its results.
        val t = Thread {
            // Guests skip loading user details.
            if (!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) getUserDetails()
            // With no selected store, the dashboard items are fetched instead of setting up the
            // store home.
            if (SharedPreference.getInstance().selectedStore == null) getDashboardItems()
            else {
                // A missing service type counts as 0. Only types below 4 fetch the WooCommerce
                // settings and the country list.
                if (((SharedPreference.getInstance().selectedStore ?: StoreData()).service_type ?: 0) < 4) {
                    nc.NetworkAPICall(api!!.API_WOOCOMMERCE_SETTINGS, false, Const.GET, JsonObject())
                    nc.NetworkAPICall(api!!.API_GET_COUNTRIES, false, Const.GET, JsonObject())
                }
                setupHome()
            }
            confMenu()
        }

        t.start()
        try {
            t.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        setUiColors()

        addFrag()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the in-app update request is handled. A cancelled update is just logged, and the
        // app carries on.
        if (requestCode == 101) {
            when (resultCode) {
                RESULT_OK -> {}
                RESULT_CANCELED -> Log.d("TAG", "Result Cancelled")
            }
        }
    }

    /**
     * The update listener is registered only in onCreate. After a stop and restart, install-state
     * events are no longer received here.
     */
    override fun onStop() {
        super.onStop()
        // Unregister the listener when the activity is stopped.
        appUpdateManager.unregisterListener(listener)
    }

    lateinit var appUpdateManager: AppUpdateManager
    lateinit var listener: InstallStateUpdatedListener

    /**
     * From API 24 the configuration holds a locale list, and its first entry is the primary
     * locale. Older versions expose a single locale.
     */
    private fun getCurrentLocal(context: Context): Locale {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val config = context.resources.configuration
            return config.locales[0]
        } else {
            val locale: Locale
            locale = context.resources.configuration.locale
            return locale
        }

    }

    /**
     * The process-wide default locale is changed too, so later default-locale formatting follows
     * the chosen language, not just resource lookup.
     */
    private fun applyLanguage(context: Context, languages: String) {
        val locale = Locale(languages)
        val resources = resources
        val displayMetrics = resources.displayMetrics
        Locale.setDefault(locale)
        val configuration = resources.configuration
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, displayMetrics)

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

}
