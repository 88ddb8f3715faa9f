package com.obvomex.wishapos.Home.activity

import android.text.Html
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.obvomex.wishapos.ForcedUpdateChecker
import com.obvomex.wishapos.ModelClasses.Countries
import com.obvomex.wishapos.ModelClasses.DashboardModel.DashboardItems
import com.obvomex.wishapos.ModelClasses.GenericDrawer.DrawerItems
import com.obvomex.wishapos.ModelClasses.PagesData
import com.obvomex.wishapos.ModelClasses.RedeemPointsSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.SubscriptionAddOns
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.ModelClasses.WooCommerceSettings
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.obvomex.wishapos.presenter.ScreenRemove
import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class HomeActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack,
    ForcedUpdateChecker.OnUpdateNeededListener, BottomNavigationView.OnNavigationItemSelectedListener,
    ScreenRemove {

    companion object

    private var api: API? = null
    private var fetchingMenu: Boolean = false
    private var drawerItems: DrawerItems? = null
    private var packagesArray: Array<com.obvomex.wishapos.ModelClasses.GenericDrawer.Data>? = null
    private var request: String? = ""
    private var requestUrl: String? = ""
    private var title: String? = null
    private var dashboardItems: DashboardItems? = null
    private var store: StoreData? = null
    private var thread: Thread? = null
    private var subscription_add_ons = SubscriptionAddOns()
    private var redeem: RedeemPointsSettings? = null
    private var initial_launch = false
    private var finalapipages = ""
    private var lan: String? = null
    private var first: String? = null
    private var second: String? = null
    private var getname: String? = null

    // Routes each API response by its type to its own parsing and storage.
    @Throws(JSONException::class)
    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {
        // The api!! dereference in every branch means api must already be set when the first
        // response arrives. The store branch below reassigns it, so later comparisons use that
        // instance.
        if (apitype == this@HomeActivity.api!!.API_MENU) {
            val gson = Helper.getGson(DrawerItems::class.java)
            // The flag is cleared before parsing, so a parse failure still ends the fetching state
            // even though the method returns early.
            fetchingMenu = false
            try {
                packagesArray = gson.fromJson(
                    jsonArray.toString(), Array<com.obvomex.wishapos.ModelClasses.GenericDrawer.Data>::class.java
                )
                drawerItems = DrawerItems()
                drawerItems!!.data = packagesArray
            } catch (e: JsonParseException) {
                e.printStackTrace()
                Crashlytics.setString("requestUrl", requestUrl)
                Crashlytics.setString("request", request)
                Crashlytics.setString("reason", e.message + "---->" + e.cause)
                Crashlytics.logException(e)
                // Returning here skips the adapter setup, confMenu and addFrag, so the drawer
                // keeps whatever it showed before.
                return
            }

            // The worker is joined right away, so confMenu and addFrag below run only after the
            // adapter has been assigned to listDrawer.
            val thread = Thread {
                val drawerAdapter = DrawerAdapter(this@HomeActivity, drawerItems!!, package_id)
                listDrawer!!.layoutManager = LinearLayoutManager(this@HomeActivity)
                listDrawer!!.adapter = drawerAdapter
                drawerAdapter.notifyDataSetChanged()
            }
            thread.start()
            try {
                thread.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            // confMenu depends on drawerItems and the adapter set just above, so it must stay
            // after the join.
            confMenu()

            addFrag()
        } else if (apitype == this@HomeActivity.api!!.API_GET_PRODUCT_CATEGORIES) {
            val gson = Helper.getGson(DrawerItems::class.java)
            fetchingMenu = false
            try {
                packagesArray = gson.fromJson(
                    jsonArray.toString(), Array<com.obvomex.wishapos.ModelClasses.GenericDrawer.Data>::class.java
                )
                drawerItems = DrawerItems()
                drawerItems!!.data = packagesArray
            } catch (e: JsonParseException) {
                e.printStackTrace()
                Crashlytics.setString("requestUrl", requestUrl)
                Crashlytics.setString("request", request)
                Crashlytics.setString("reason", e.message + "---->" + e.cause)
                Crashlytics.logException(e)
                return
            }

            val thread = Thread {
                val drawerAdapter = DrawerAdapter(this@HomeActivity, drawerItems!!, package_id)
                listDrawer!!.layoutManager = LinearLayoutManager(this@HomeActivity)
                listDrawer!!.adapter = drawerAdapter
                drawerAdapter.notifyDataSetChanged()
            }
            thread.start()
            try {
                thread.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            confMenu()

            addFrag()
        } else if (apitype == this@HomeActivity.api!!.API_DASHBOARD) {
            // The swipe is turned off directly and then again on a joined worker. Both finish
            // before any dashboard item is parsed.
            val gson = Helper.getGson(DashboardItems::class.java)
            disableSwipe()
            val thread = Thread { disableSwipe() }
            thread.start()
            try {
                thread.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            val list = ArrayList<DashboardItems>()
            val length = jsonArray.length()
            // An empty array adds nothing, but the code still goes on to set or update the
            // recyclerview.
            if (length > 0) {
                for (i in 0 until length) {
                    try {
                        dashboardItems = gson.fromJson(
                            jsonArray.get(i).toString(),
                            DashboardItems::class.java
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // One item that fails to parse stops the whole loop and returns. The
                        // recyclerview is then neither set nor updated for this response.
                        return
                    }

                    try {
                        checkNotNull(dashboardItems)
                        Log.e("Dashboard", dashboardItems.toString())

                        val thread1 = Thread { }
                        thread1.start()
                        thread1.join()
                    } catch (e: Exception) {
                        this.thread!!.stop()
                        try {
                            try {
                                this.thread = Thread { }
                                Log.e("eee", this.thread.toString())
                            } catch (e: Exception) {
                                this.thread!!.stop()
                                e.printStackTrace()
                            }

                            try {
                                this.thread!!.start()
                                try {
                                    this.thread!!.join()
                                } catch (e: Exception) {
                                    this.thread!!.stop()
                                    e.printStackTrace()
                                }
                            } catch (e: Exception) {
                                this.thread!!.stop()
                                e.printStackTrace()
                            }
                        } catch (ee: Exception) {
                            this.thread!!.stop()
                            ee.printStackTrace()
                        }

                        list.add(dashboardItems!!)
                    }
                }
            }

            // The first launch builds the dashboard recyclerview. Later responses only update the
            // existing one.
            if (initial_launch) {
                setDashboardRecyclerview()
            } else {
                updateRecyclerview()
            }

        } else if (apitype == this@HomeActivity.api!!.API_STORE) {
            val gson = Helper.getGson(StoreData::class.java)
            try {
                store = gson.fromJson(jsonstring.toString(), StoreData::class.java)
                // The store is saved first because the currency and monetization steps below read
                // it back through selectedStore rather than through the local value.
                SharedPreference.getInstance().selectedStore = store
                try {
                    val currency_symbol = SharedPreference.getInstance().selectedStore!!.currency_symbol.toString()
                    SharedPreference.getInstance().putString(Constants.currencySymbolKey, currency_symbol)
                    // The symbol is read back from preferences and HTML-decoded, so a stored
                    // entity such as "&euro;" becomes "€". Any failure leaves the previous
                    // Constants.currencySymbol in place.
                    Constants.currencySymbol = Html.fromHtml(
                        SharedPreference.getInstance().getString(Constants.currencySymbolKey)
                    ).toString()
                } catch (e: Exception) {
                }

                try {
                    // Shipping is switched on for every store response, whatever the store data
                    // says.
                    SharedPreference.getInstance().putBoolean(Constants.SHIPPING_ENABLE, true)
                } catch (e: Exception) {
                }

                // The shared API instance is picked up again here, and the later branch
                // comparisons use it.
                api = API.getInstance()
                try {
                    if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization != null) {
                        if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.dashboard_page_toggle != null && SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.dashboard_page_toggle == 1) {

                            // Only the first entry of dashboard_page_ads is used. The position
                            // match is case-sensitive, so only an exact "top" or "bottom" adds a
                            // banner, and any other value adds none.
                            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.dashboard_page_ads!!.get(
                                    0
                                ).ad_position.equals("top", ignoreCase = false)
                            ) {
                                val adView = AdView(this)
                                adView.setAdSize(AdSize.BANNER)
                                adView.setAdUnitId(
                                    SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.dashboard_page_ads!!.get(0).ad_unit_id
                                )

                                // The banner is added to the layout before loadAd is called, so
                                // the ad loads into a view that is already attached.
                                findViewById<RelativeLayout>(R.id.adViewTop).addView(adView)
                                // Request for Ads
                                val adRequest = AdRequest.Builder().build()

                                // Load ads into Banner Ads
                                adView.loadAd(adRequest)
                            } else if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.dashboard_page_ads!!.get(
                                    0
                                ).ad_position.equals("bottom", ignoreCase = false)
                            ) {
                                val adView = AdView(this)
                                adView.setAdSize(AdSize.BANNER)
                                adView.setAdUnitId(
                                    SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.dashboard_page_ads!!.get(0).ad_unit_id
                                )
                                findViewById<RelativeLayout>(R.id.adViewBottom).addView(adView)
                                // Request for Ads
                                val adRequest = AdRequest.Builder().build()

                                // Load ads into Banner Ads
                                adView.loadAd(adRequest)
                            }

                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                spMain = SharedPreference.getInstance()
                // Missing store or theme data falls back to default objects, so
                // subscription_add_ons is never null after this point.
                var subscription_add_ons =
                    ((spMain.selectedStore ?: StoreData()).theme ?: Theme()).subscription_add_ons
                if (subscription_add_ons == null) {
                    subscription_add_ons = SubscriptionAddOns()
                }
                this.subscription_add_ons = subscription_add_ons

                if (subscription_add_ons.language_support_feature != null && subscription_add_ons.language_support_feature!!.status == 1) {
                    // A saved language code always wins. The store language is used only when
                    // nothing has been stored yet.
                    if (SharedPreference.getInstance().getString(Constants.languageCode).length == 0) {
                        try {
                            // Store languages use an underscore, so "en_US" becomes "en-US", which
                            // gives first "en" and second "US".
                            lan = SharedPreference.getInstance().selectedStore!!.language!!.replace("_", "-")
                            if (lan!!.equals("zh-TW", ignoreCase = false)) {
                                // "zh-TW" is stored and applied as "ab" instead of being split.
                                // Its second part stays unchanged.
                                SharedPreference.getInstance().putString(Constants.languageCode, "ab")
                                first = "ab"
                            } else {
                                // The code is stored before it is split, so a value with no hyphen
                                // such as "fr" is still saved. The split then throws at a[1], and
                                // the catch falls back to the whole value as first.
                                SharedPreference.getInstance().putString(Constants.languageCode, lan!!)
                                val a = lan!!.split("-")
                                first = a[0]
                                second = a[1]
                            }
                        } catch (e: Exception) {
                            first = lan
                        }

                        applyLanguage(this@HomeActivity, first!!)
                    } else {
                        try {
                            // A stored code is split the same way. A code without a hyphen makes
                            // first the whole code.
                            lan = SharedPreference.getInstance().getString(Constants.languageCode)
                            val a = lan!!.split("-")
                            first = a[0]
                            second = a[1]
                        } catch (e: Exception) {
                            first = lan
                        }

                        applyLanguage(this@HomeActivity, first!!)
                    }
                } else {
                    try {
                        lan = SharedPreference.getInstance().getString(Constants.languageCode)
                        val a = lan!!.split("-")
                        first = a[0]
                        second = a[1]
                    } catch (e: Exception) {
                        first = lan
                    }

                    applyLanguage(this@HomeActivity, first!!)
                }

            } catch (e: JsonParseException) {
                e.printStackTrace()
                Crashlytics.setString("requestUrl", requestUrl)
                Crashlytics.setString("request", request)
                Crashlytics.setString("reason", e.message + "---->" + e.cause)
                Crashlytics.logException(e)
                return
            }

        } else if (apitype == this@HomeActivity.api!!.API_GET_COUNTRIES) {
            val gson = Helper.getGson(Countries::class.java)
            // Each countries response replaces the whole list rather than adding to it.
            masterCountryCodeListList = ArrayList()

            val length = jsonArray.length()
            if (length > 0) {
                for (i in 0 until length) {
                    var countries: Countries

                    try {
                        countries = gson.fromJson(
                            jsonArray.get(i).toString(),
                            Countries::class.java
                        )
                        masterCountryCodeListList.add(countries)
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        Crashlytics.setString("requestUrl", requestUrl)
                        Crashlytics.setString("request", request)
                        Crashlytics.setString("reason", e.message + "---->" + e.cause)
                        Crashlytics.logException(e)
                        // A country entry that fails to parse is logged and skipped, so the stored
                        // list holds only the entries that parsed.
                        continue
                    }

                }
            }

            SharedPreference.getInstance().masterCountryCodeList = masterCountryCodeListList

        } else if (apitype == this@HomeActivity.api!!.API_WOOCOMMERCE_SETTINGS) {
            val gson = Helper.getGson(WooCommerceSettings::class.java)
            // The settings list is rebuilt on each response. An entry that fails to parse is
            // logged and left out.
            wooCommerceSettingsList = ArrayList()
            var obj: WooCommerceSettings? = null
            val length = jsonArray.length()
            if (length > 0)
                for (i in 0 until length) {
                    try {
                        obj = gson.fromJson(jsonArray.get(i).toString(), WooCommerceSettings::class.java)
                        wooCommerceSettingsList.add(obj)
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        Crashlytics.setString("requestUrl", requestUrl)
                        Crashlytics.setString("request", request)
                        Crashlytics.setString("reason", e.message + "---->" + e.cause)
                        Crashlytics.logException(e)
                    }
                }
            // The list is saved even when it is empty, which overwrites any earlier settings.
            SharedPreference.getInstance().wooCommerceSettingsList = wooCommerceSettingsList
        }
        else if(apitype == finalapipages){ //APP PAGES
            val gson = Helper.getGson(PagesData::class.java)
            // Page data is rebuilt on each response. Entries that fail to parse are logged and
            // dropped.
            pagedata = java.util.ArrayList<PagesData>()
            var obj: PagesData? = null

            val length = jsonArray.length()
            if (length > 0) {
                for (i in 0 until length) {
                    try {
                        obj = gson.fromJson(jsonArray.get(i).toString(), PagesData::class.java)

                        pagedata.add(obj)
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        Crashlytics.setString("requestUrl", requestUrl)
                        Crashlytics.setString("request", request)
                        Crashlytics.setString("reason", e.message + "---->" + e.cause)
                        Crashlytics.logException(e)
                    }

                }
            }
            try {
                SharedPreference.getInstance().pagesdataArrayList = pagedata


                if((pagedata.isEmpty() == false)) {
                    // Only the first page's rendered title is kept. A missing title gives "".
                    getname = pagedata.get(0).title?.rendered?:""


                }
                // confMenu runs after getname is set, so the menu can use the first page title.
                // Any exception here is ignored and the menu is left as it was.
                confMenu()
            } catch (e: Exception) {

            }
        } else if (apitype == this@HomeActivity.api!!.API_USER_DETAILS) {

            // The email is stored only when checkNull accepts the response. A response without
            // "email" makes getString throw a JSONException, which leaves this method as declared.
            if (checkNull(jsonstring.toString())) {


                if (checkNull(jsonstring.toString())) {
                    SharedPreference.getInstance().putString(
                        Constants.email, jsonstring.getString("email")
                    )
                }
            }

        } else if (apitype == this@HomeActivity.api!!.REDEEM_POINTS_SETTINGS) {

            // Each response replaces the saved redeem settings with the newly parsed object.
            redeem = Helper.getGson(RedeemPointsSettings::class.java)
                .fromJson(jsonstring.toString(), RedeemPointsSettings::class.java)
            SharedPreference.getInstance().redeemPointsSettings = redeem
        }


    }

}
