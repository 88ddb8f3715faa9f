package com.obvomex.wishapos.Home.activity

import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.ForcedUpdateChecker
import com.obvomex.wishapos.ModelClasses.StoreModel.AppSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.CustomMenuPages
import com.obvomex.wishapos.ModelClasses.StoreModel.Menu
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.presenter.ScreenRemove
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders

class HomeActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack,
    ForcedUpdateChecker.OnUpdateNeededListener, BottomNavigationView.OnNavigationItemSelectedListener,
    ScreenRemove {
    private var request = ""
    private var requestUrl = ""
    private var api: API? = null
    private var finalapipages = ""
    private var fetchingMenu = false
    private var appsettings: AppSettings? = null
    private var mInterstitialAd: InterstitialAd? = null

    /**
     * Shows the loaded interstitial once. The ad is dropped after it is dismissed or fails to
     * show, so each ad is shown at most one time.
     */
    private fun showInterstitial() {
        if (mInterstitialAd != null) {
            // The callback is attached before show() so that dismissal and failure events are not
            // missed.
            mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Log.e("TAG", "Ad was dismissed.")
                    mInterstitialAd = null
                    // Only dismissal starts loading the next ad. A failure to show leaves no ad
                    // until loadAd() is called again.
                    loadAd()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.e("TAG","Ad failed to show.")
                    mInterstitialAd = null

                }

                override fun onAdShowedFullScreenContent() {
                    Log.e("TAG", "Ad showed fullscreen content.")
                }
            }
            mInterstitialAd?.show(this)
        } else {
            Toast.makeText(this, "Ad wasn't loaded.", Toast.LENGTH_SHORT).show()
        }


    }
    /**
     * Any previous ad is replaced only when a new one loads successfully. A failed load clears the
     * field, so showInterstitial() then reports that no ad is loaded.
     */
    private fun loadAd() {
        val adRequestx = AdRequest.Builder().build()
        InterstitialAd.load(
            this,
            "ca-app-pub-3940256099942544/1033173712",
            adRequestx,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.e("TAG", adError.message)
                    mInterstitialAd = null

                    val error = "domain: ${adError.domain}, code: ${adError.code}, " +
                            "message: ${adError.message}"
                    Toast.makeText(
                        this@HomeActivity,
                        "onAdFailedToLoad() with error $error",
                        Toast.LENGTH_SHORT
                    ).show()
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Log.e("TAG", "Ad was loaded.")
                    mInterstitialAd = interstitialAd
                    Toast.makeText(this@HomeActivity, "onAdLoaded()", Toast.LENGTH_SHORT).show()
                }
            })

    }

    /**
     * Builds the Ion request for the given endpoint and records what was sent in request and
     * requestUrl. It returns null for an unknown apitype. The api field must be set before this is
     * called, or the first comparison throws.
     */
    override fun getAPIB(
        apitype: String,
        method: String,
        apiRequest: JsonObject
    ): Builders.Any.B? {
        // Branches are matched in order against the fixed endpoints, and finalapipages is checked
        // only after the earlier ones.
        if (apitype == api!!.API_MENU) {
            val json = JsonObject()

            if (SharedPreference.getInstance().selectedStore != null) {
                val storeData = SharedPreference.getInstance().selectedStore ?: StoreData()

                val theme = storeData.theme ?: com.obvomex.wishapos.ModelClasses.StoreModel.Theme()

                val appSettings =
                    theme.app_settings ?: com.obvomex.wishapos.ModelClasses.StoreModel.AppSettings()

                val menu = appSettings.menu ?: com.obvomex.wishapos.ModelClasses.StoreModel.Menu()

                val defaultMenus = menu.default_menus ?: mutableListOf()

                // The menu_name key is always sent. It is an empty string when there is no
                // selected store or no default menus.
                if (defaultMenus.isEmpty()) {
                    json.addProperty("menu_name", "")
                } else {
                    val safeStoreData = SharedPreference.getInstance().selectedStore ?: StoreData()

                    val safeTheme = safeStoreData.theme ?: Theme()

                    val safeAppSettings = safeTheme.app_settings ?: AppSettings()

                    val safeMenu = safeAppSettings.menu ?: Menu()

                    val safeDefaultMenus = safeMenu.default_menus ?: mutableListOf()

                    // Index 0 exists because the list was checked as non-empty just above.
                    val firstMenu = safeDefaultMenus[0]

                    json.addProperty("menu_name", firstMenu.toString())
                }

            } else {
                json.addProperty("menu_name", "")
            }


            request = json.toString()
            requestUrl = apitype
            Log.e("REQUEST", json.toString())
            // Marks that a menu-related fetch is in progress. The categories and custom pages
            // branches set the same flag.
            fetchingMenu = true
            return Ion.with(this).load(method,
                api!!.API_MENU).setTimeout(15000).setJsonObjectBody(json) as Builders.Any.B
        } else if (apitype == api!!.API_GET_PRODUCT_CATEGORIES) {
            val json = JsonObject()
            // The type value "menu" selects the category listing for the menu.
            json.addProperty("type", "menu")
            request = json.toString()
            requestUrl = apitype
            fetchingMenu = true

            return Ion.with(this).load(
                method,
                api!!.API_GET_PRODUCT_CATEGORIES
            ).setTimeout(15000).setJsonObjectBody(json) as Builders.Any.B
        } else if (apitype == api!!.API_DASHBOARD) {
            val json = JsonObject()
            json.addProperty("type", "dashboard")
            // Currency falls back to an empty string when no store is selected.
            if (SharedPreference.getInstance().selectedStore != null) {
                json.addProperty("currency", SharedPreference.getInstance().selectedStore!!.currency)
            } else {
                json.addProperty("currency", "")
            }
            request = json.toString()
            requestUrl = apitype

            // This is always a GET request, whatever method is passed in.
            return Ion.with(this).load(
                Const.GET,
                api!!.API_DASHBOARD
            ).setTimeout(15000)

        } else if (apitype == api!!.API_STORE) {

            return Ion.with(this).load(Const.GET, api!!.API_STORE).setTimeout(
                15000
            )

        } else if (apitype == api!!.API_GET_COUNTRIES) {

            requestUrl = apitype

            return Ion.with(this).load(
                Const.GET,
                api!!.API_GET_COUNTRIES
            ).setTimeout(15000)

        } else if (apitype == api!!.API_WOOCOMMERCE_SETTINGS) {
            requestUrl = apitype

            return Ion.with(this).load(
                Const.GET,
                api!!.API_WOOCOMMERCE_SETTINGS
            ).setTimeout(15000)

        } else if (apitype == finalapipages) {
            fetchingMenu = true
            // Every null level in the settings chain falls back to an empty default, so only
            // appsettings itself must be non-null here.
            val mylist =
                ((appsettings!!.menu ?: Menu()).custom_menu_pages ?: CustomMenuPages()).include
                    ?: mutableListOf()
            (mylist as ArrayList<String>).joinToString(truncated = "...!")
            return Ion.with(this)
                .load(method, finalapipages)
                .setTimeout(15000)

        } else if (apitype == api!!.API_USER_DETAILS) {
            // User details get a longer 30000 ms timeout than the 15000 ms used by most other
            // endpoints.
            requestUrl = apitype
            return Ion.with(this).load(
                Const.GET,
                api!!.API_USER_DETAILS
            ).setTimeout(30000)

        } else if (apitype == api!!.REDEEM_POINTS_SETTINGS) {
            request = apitype
            return Ion.with(this).load(
                Const.GET,
                api!!.REDEEM_POINTS_SETTINGS
            ).setTimeout(30000)
        }

        // Callers must handle null, which means the apitype matched no known endpoint.
        return null
    }
}
