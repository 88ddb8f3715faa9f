/*
 * Shows a paged grid or list of store products for one of four entry paths: a category passed in
 * the "extra" bundle, a search keyword, a dashboard section (sale, new or featured products), or
 * the related products of one product. onCreate and onResume set the shared query state (page,
 * order, price range, category, keyword, section) and start a request. getAPIB turns that state
 * into an Ion request, and SuccessCallBack parses the returned products, appends them to
 * PaginationAdapter and advances PAGE. Much of the state lives in the companion object and in
 * SharedPreference, where sort and filter choices made on other screens are picked up on the next
 * onResume. Reaching the end of the list either fetches the next page or marks the list finished,
 * depending on whether the last page was full.
 */
package com.obvomex.wishapos.Home.activity

import android.app.Activity
import android.app.Dialog
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvomex.wishapos.CustomViews.AppEditTextRegular
import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.CustomViews.PaginationAdapter
import com.obvomex.wishapos.ModelClasses.SortingResult
import com.obvomex.wishapos.ModelClasses.StoreModel.AppSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.GeneralSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.NewScreens.Fragments.CartReplacementActivity
import com.obvomex.wishapos.NewScreens.Fragments.SearchReplacementActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.MyAdapter_sortTypes
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders

import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts both as the screen and as the NetworkCall.MyNetworkCallBack for its own requests, so
 * getAPIB, SuccessCallBack and ErrorCallBack all read and write the same fields; a request carries
 * whatever values those fields hold when its builder is made.
 */
class ProductsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    var search: ImageView? = null
    var card_toolbar: CardView? = null
    var ll_back: LinearLayout? = null
    var iv_back: ImageView? = null
    var iv_cart: ImageView? = null
    var text_toolbar: TextView? = null
    lateinit var mAdView: AdView
    lateinit internal var sortFilterLay: LinearLayout
    lateinit internal var sortingType: View
    lateinit internal var sortingLay: View
    lateinit internal var gridLayoutManager: GridLayoutManager
    internal var adapterCartItems: RecyclerView.Adapter<*>? = null
    internal var deleteDialog: Dialog? = null
    internal var adapter: PaginationAdapter? = null
    var noProductsLay: RelativeLayout? = null
    private val sortCategory = ""
    var cartLay: FrameLayout? = null
    var cartMarker: TextView? = null
    private var baseStyle: BaseStyle? = null
    private var sectionNameLabel: String? = ""
    /**
     * Holds the product_view_style setting as text. "list" selects a one-column layout in
     * setRecyclerAdapter, and any other value, including the text of a missing setting, selects
     * two columns.
     */
    var productListStyle: String? = null
    lateinit var api: API
    var lan: String? = null
    internal var first_: String? = null
    internal var second_: String? = null

    lateinit internal var ctx: Context
    lateinit internal var nc: NetworkCall

    lateinit internal var arrayList: ArrayList<String>
    lateinit internal var searchList: ArrayList<String>

    lateinit internal var product_modelArrayList: ArrayList<Product>
    lateinit internal var product: Product

    /**
     * Read from the theme in initViews; 1 or null shows the sort and filter bar, and other values
     * hide it.
     */
    internal var show_product_filter_and_sorting_bool: Int? = 0
    /**
     * Starts as the same 0 as the field above. initViews then overwrites it with the product
     * search setting, where 1 or null shows the search icon.
     */
    internal var show_product_search_bool: Int? = show_product_filter_and_sorting_bool

    var title: String? = ""
    /**
     * Next page number sent to the server. It starts at 1, is reset to 1 before any fresh listing,
     * and goes up only after a non-empty page has been added to the adapter.
     */
    internal var PAGE = 1
    /**
     * Page size sent as per_page. It is compared with retrievedProducts to tell a full page, after
     * which more may follow, from a short last page.
     */
    internal var PER_PAGE = 20
    /**
     * Number of products in the latest reply. With PER_PAGE 20, a reply of 20 keeps the loading
     * footer and allows another fetch, while a reply of 13 ends paging.
     */
    internal var retrievedProducts = 0
    private var isLastPage = false
    /**
     * Cleared when a page arrives or a request fails, so the scroll listener may ask again.
     */
    var isLoading = false

    private var sortTypeList: MutableMap<String, String>? = null

    lateinit internal var sortingResult: SortingResult
    lateinit internal var sortingResultArrayList: ArrayList<SortingResult>

    var currentPage = PAGE_START
    internal var sortTypeArrayList: ArrayList<String> = ArrayList()
    internal var sortType = ""

    internal var sectionName: String? = ""
    internal var productID: String? = ""
    internal var dashboardBundle: Bundle? = null
    internal var relatedProdBundle: Bundle? = null
    /**
     * Sort id picked on the sorting screen or dialog, such as "price" or "price-desc". While it is
     * empty, the store's default order worked out in onCreate is used.
     */
    internal var filterValue: String? = ""
    internal lateinit var sortingTypeRecyclerView: RecyclerView

    /**
     * Time of the last accepted sort or filter tap. Both buttons share it, and any tap within 1000
     * ms of it is dropped.
     */
    private var mLastClickTime: Long = 0
    /**
     * Set once lastPage has hidden the spinner, so a repeated end-of-list scroll does nothing
     * more; cleared when a filter reload starts.
     */
    internal var isLastPageHandled = false
    /**
     * request and requestUrl keep the last body and URL built in getAPIB, so they can be attached
     * to Crashlytics when a product fails to parse.
     */
    private var request: String = ""
    private var requestUrl: String = ""

    /**
     * True only while related products are shown; getRelatedProducts sets it and every other entry
     * path clears it.
     */
    internal var relatedProducts = false
    internal var searchBegin = false

    /**
     * Reads the ad, layout and catalog settings, then picks one entry path from the intent:
     * category bundle, search keyword, dashboard section or related product. initViews has to run
     * before any request, because it creates api and nc and resets searchKeyword; that field lives
     * in the companion object and would otherwise keep the keyword of an earlier search.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_products)
        // Initializes the ads SDK before any banner below is loaded.
        MobileAds.initialize(this) { }
        // The monetization chain is dereferenced with !!, so a store without these settings throws
        // here, and the catch skips the banner instead of failing the screen.
        try {
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization != null) {
                if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.product_list_page_toggle == 1) {
                    // Only the first ad entry is used. "top" puts a banner in adViewTop, "bottom"
                    // puts it in adViewBottom, and any other position shows no banner.
                    if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.product_lists_page_ads!!.get(0).ad_position.equals("top")) {
                        val adView = AdView(this)
                        adView.setAdSize(AdSize.BANNER)
                        adView.setAdUnitId(SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.product_lists_page_ads!!.get(0).ad_unit_id)
                        findViewById<RelativeLayout>(R.id.adViewTop).addView(adView)
                        val adRequest = AdRequest.Builder().build()
                        adView.loadAd(adRequest)
                    } else if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.product_lists_page_ads!!.get(0).ad_position.equals("bottom")) {
                        val adView = AdView(this)
                        adView.setAdSize(AdSize.BANNER)
                        adView.setAdUnitId(SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.product_lists_page_ads!!.get(0).ad_unit_id)
                        findViewById<RelativeLayout>(R.id.adViewBottom).addView(adView)
                        val adRequest = AdRequest.Builder().build()
                        adView.loadAd(adRequest)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            productListStyle = SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.product_view_style.toString()
        } catch (e: Exception) {
        }

        arrayList = ArrayList()
        searchList = ArrayList()

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.title = null
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        val bundle = intent.getBundleExtra("extra")
        if (bundle != null) {
            relatedProducts = false
            // The title is passed through Html.fromHtml, so entities in a category name such as
            // "&amp;" show as plain characters.
            title = Html.fromHtml(bundle.getString(Constants.TITLE), Html.FROM_HTML_MODE_LEGACY).toString()
            // Bundle.getInt gives 0 for a missing id, so that case is stored and sent as "0".
            categoryId = bundle.getInt(Constants.CATEGORY_ID).toString()

            Log.e("categoryID", categoryId!!)
        }

        // Maps the store's default catalog order to orderBy and order_. "price-desc" gives
        // price/desc, "price" gives price/asc, another value such as "date" gives date/desc, and
        // an empty value gives popularity/desc. valueStat records whether the store set a value.
        val wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
        for (pos in wooCommerceSettingsList.indices) {
            if (wooCommerceSettingsList[pos].id == "woocommerce_default_catalog_orderby") {
                if (wooCommerceSettingsList[pos].value != "") {
                    valueStat = true

                    if (wooCommerceSettingsList[pos].value == "price-desc") {
                        orderBy = "price"
                        order_ = "desc"
                    } else if (wooCommerceSettingsList[pos].value == "price") {
                        orderBy = wooCommerceSettingsList[pos].value as String
                        order_ = "asc"
                    } else {
                        orderBy = wooCommerceSettingsList[pos].value as String
                        order_ = "desc"
                    }
                } else if (wooCommerceSettingsList[pos].value == "") {
                    valueStat = false
                    orderBy = "popularity"
                    order_ = "desc"
                }
            }
        }

        // With "yes", only in-stock products are requested. With an empty value the stockStatus
        // preference decides, where "1" gives "instock". Any other value leaves stock_status as it
        // was, since the field is shared across instances.
        for (j in wooCommerceSettingsList.indices) {
            if (wooCommerceSettingsList[j].id == "woocommerce_hide_out_of_stock_items") {
                if (wooCommerceSettingsList[j].value == "yes") {
                    stock_status = "instock"
                } else if (wooCommerceSettingsList[j].value == "") {
                    val selectedStore = SharedPreference.getInstance().getString(Constants.stockStatus)
                    if (selectedStore.equals("1")) {
                        stock_status = "instock"
                    } else {
                        stock_status = ""
                    }
                }
            }
        }

        initViews()

        if (bundle != null) {
            getProducts()
        } else {
            // A system search intent carries its text under SearchManager.QUERY. Copying it to
            // "searchKeyword" lets the next check handle both kinds of search the same way.
            if (intent.action == Intent.ACTION_SEARCH) intent.putExtra("searchKeyword", intent.getStringExtra(SearchManager.QUERY))
            if (getIntent().getStringExtra("searchKeyword") != null) {
                categoryId = ""
                min = ""
                max = ""
                searchKeyword = getIntent().getStringExtra("searchKeyword")
                relatedProducts = false

            }
            // Search path: hides sort and filter, shows the keyword in the toolbar, and loads
            // through the product endpoint, where getParamKey and getParamValue add the keyword as
            // the search parameter.
            if (searchKeyword != "") {
                findViewById<AppTextViewMedium>(R.id.toolbar_title).text = getString(R.string.search_results)
                text_toolbar!!.text = "" + searchKeyword
                findViewById<LinearLayout>(R.id.filterLay).visibility = View.GONE
                findViewById<LinearLayout>(R.id.sortLay).visibility = View.GONE

                relatedProducts = false
                orderBy = "popularity"
                findViewById<AppTextViewMedium>(R.id.toolbar_title).text = "" + searchKeyword

                categorySearched = false
                nc!!.NetworkAPICall(api.API_CATEGORY_PRODUCT, false, Const.GET, JsonObject())
            }
        }

        // Sets up the adapter, layout manager and scroll listener that loadFirstPage, loadNextPage
        // and lastPage work on, then shows the cart count.
        setRecyclerAdapter()
        setMarker()

        // Dashboard path: the section name picks the query in getViewAllProducts, and the section
        // label replaces the toolbar text.
        dashboardBundle = intent.getBundleExtra(Constants.DASHBOARD)
        if (dashboardBundle != null) {

            sectionName = dashboardBundle!!.getString(Constants.SECTION_NAME)
            sectionNameLabel = dashboardBundle!!.getString(Constants.SECTION_NAME_LABEL)

            text_toolbar!!.text = sectionNameLabel

            relatedProducts = false
            getViewAllProducts()
        }

        // Related-products path: the product id goes into the POST body built in getAPIB, and sort
        // and filter are hidden.
        relatedProdBundle = intent.getBundleExtra(Constants.RELATEDPROD)
        if (relatedProdBundle != null) {
            productID = relatedProdBundle!!.getString(Constants.PRODUCT_ID)
            findViewById<AppTextViewMedium>(R.id.toolbar_title).text = getString(R.string.related_products)
            findViewById<LinearLayout>(R.id.filterLay).visibility = View.GONE
            findViewById<LinearLayout>(R.id.sortLay).visibility = View.GONE

            getRelatedProducts()

        }

        overridePendingTransition(R.anim.enter, R.anim.exit)
        setUiColor()
    }

    /**
     * Applies the store theme. header_secondary_color tints icons, titles and the search text, and
     * header_primary_color fills the toolbar, the toolbar card and, from API 21, the status bar.
     * Nothing is tinted when the store has no base_style.
     */
    private fun setUiColor() {
        baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style

        if (baseStyle != null) {
            val mutableDrawable = search!!.drawable
            mutableDrawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            val cartDrawable = findViewById<ImageView>(R.id.cart).drawable
            cartDrawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

            val backArrow = resources.getDrawable(R.mipmap.back)
            backArrow.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            supportActionBar!!.setHomeAsUpIndicator(backArrow)
            findViewById<AppTextViewMedium>(R.id.toolbar_title).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            findViewById<AppEditTextRegular>(R.id.searchEditText).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            iv_back!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            iv_cart!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))

            // The badge colours come straight from product settings. A missing setting, or a
            // colour that Color.parseColor rejects, throws; the catch keeps the default badge look
            // while the rest of the theme still applies.
            try {
                val drawable1 = DrawableCompat.wrap(cartMarker!!.background)
                DrawableCompat.setTint(drawable1, Color.parseColor(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.cart_badge_counter_bg_colour))

                cartMarker!!.setTextColor(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.cart_badge_counter_text_colour)))
            } catch (e: Exception) {

            }

            // Drawing the system bar backgrounds and clearing the translucent flag are needed for
            // statusBarColor to take effect.
            if (Build.VERSION.SDK_INT >= 21) {
                val window = this.window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            }
        }
    }

    /**
     * Marks the related path before the call. The request is a POST whose JSON body is built in
     * getAPIB from productID and PAGE.
     */
    private fun getRelatedProducts() {
        relatedProducts = true
        nc!!.NetworkAPICall(api.API_ALL_RELATED_PRODUCTS, false, Const.POST, JsonObject())
    }

    /**
     * Chooses the request for a dashboard section. Sale and new products go to the product
     * endpoint with the category cleared and sort and filter hidden. Featured products go to the
     * sort-filter-search endpoint, where getAPIB adds featured=1. An empty or unknown section
     * starts no request.
     */
    private fun getViewAllProducts() {
        if (sectionName != "") {
            when (sectionName) {
                "sale_products" -> {
                    categoryId = ""
                    order_ = ""
                    nc!!.NetworkAPICall(api.API_CATEGORY_PRODUCT, false, Const.GET, JsonObject())
                    findViewById<LinearLayout>(R.id.filterLay).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.sortLay).visibility = View.GONE
                }
                "new_products" -> {
                    categoryId = ""
                    if (filterValue.equals("")) {
                        if (valueStat) {
                            orderBy = "date"
                            order_ = "desc"
                        } else {
                            orderBy = "date"
                            order_ = "desc"
                        }
                    }

                    nc!!.NetworkAPICall(api.API_CATEGORY_PRODUCT, false, Const.GET, JsonObject())
                    findViewById<LinearLayout>(R.id.filterLay).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.sortLay).visibility = View.GONE
                }
                "featured_products" -> {
                    categoryId = ""
                    nc!!.NetworkAPICall(api.API_SORT_FILTER_SEARCH, false, Const.GET, JsonObject())
                }
            }
        }
    }

    /**
     * Drops the adapter references and dismisses nc.mprogress if it is still showing, so the
     * dialog does not stay attached to the window of a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()

        adapter = null
        adapterCartItems = null
        if (nc.mprogress!!.isShowing)
            nc.mprogress!!.dismiss()
    }

    /**
     * Runs on first show and on each return from the cart, sort or filter screens. It reapplies
     * the language, recreates nc with this callback, and refreshes the cart badge and its
     * visibility. It then applies any pending filter or sort choice, each of which restarts the
     * list from page 1.
     */
    override fun onResume() {
        try {
            val language = SharedPreference.getInstance().getString(Constants.languageCode)
            lan = language
            // The stored code is split on "-": "en-US" gives "en" and "US". A plain "en" has no
            // second part, so split[1] throws and the catch uses the whole code.
            val split = language!!.split("-")
            first_ = split[0]
            second_ = split[1]
        } catch (e: Exception) {
            first_ = lan
        }

        applyLanguage(this, first_!!)
        clickInProgress = false
        super.onResume()
        nc = NetworkCall(this as NetworkCall.MyNetworkCallBack, this)
        setMarker()
        // The cart shows only when the badge setting is missing or non-zero and the login/signup
        // module is not disabled. A missing general setting counts as 0, meaning not disabled.
        if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_cart_badge == null || SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_cart_badge != 0) {
            if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).general_settings ?: GeneralSettings()).disable_login_signup_module ?: 0) == 0) {
                cartLay!!.visibility = View.VISIBLE
            } else {
                cartLay!!.visibility = View.GONE
            }
        } else {
            cartLay!!.visibility = View.GONE
        }

        // A category listing marks the end as already handled and skips the filter reload below.
        if (categorySearched) {
            isLastPageHandled = true
        } else {
            // When APPLYING_FILTER is set, the list is emptied, PAGE goes back to 1, the saved
            // price range is read and the section's query is sent again. The flag is then cleared
            // so the reload happens once per set.
            if (SharedPreference.getInstance().getBoolean(Constants.APPLYING_FILTER, false)) {
                isLastPageHandled = false
                retrievedProducts = 0
                adapter!!.removeAll()
                PAGE = 1
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                selectedMin = SharedPreference.getInstance().getString(Constants.MIN_VALUE)
                // Commas and plus signs are stripped from the stored max, so "1,000+" is sent as
                // max_price "1000".
                selectedMax = SharedPreference.getInstance().getString(Constants.MAX_VALUE).replace(",", "").replace("+", "")

                if (sectionName != "") {
                    when (sectionName) {
                        "sale_products" -> {
                            categoryId = ""
                            order_ = ""
                            nc!!.NetworkAPICall(api.API_CATEGORY_PRODUCT, false, Const.GET, JsonObject())
                            findViewById<LinearLayout>(R.id.filterLay).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.sortLay).visibility = View.GONE
                        }
                        "new_products" -> {
                            categoryId = ""
                            if (filterValue.equals("")) {
                                if (valueStat) {
                                    orderBy = "date"
                                    order_ = "desc"
                                } else {
                                    orderBy = "date"
                                    order_ = "desc"
                                }
                            }

                            nc!!.NetworkAPICall(api.API_CATEGORY_PRODUCT, false, Const.GET, JsonObject())
                            findViewById<LinearLayout>(R.id.filterLay).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.sortLay).visibility = View.GONE
                        }
                        "featured_products" -> {
                            categoryId = ""
                            nc!!.NetworkAPICall(api.API_SORT_FILTER_SEARCH, false, Const.GET, JsonObject())
                        }
                    }
                } else {
                    nc!!.NetworkAPICall(api.API_SORT_FILTER_SEARCH, false, Const.GET, JsonObject())
                }
                SharedPreference.getInstance().putBoolean(Constants.APPLYING_FILTER, false)
            }
        }

        // Collapses the inline search field and closes the keyboard each time the screen comes
        // back.
        findViewById<ImageView>(R.id.closeSearch).performClick()
        // A sort option picked on the sorting screen is applied here
        if (!SharedPreference.getInstance().getString("shortingValue").equals("")) {
            filterValue = SharedPreference.getInstance().getString("shortingValue")
            sortType = SharedPreference.getInstance().getString("shortingValue")

            // A new sort starts from an empty list at page 1. Clearing "shortingValue" below makes
            // the choice apply only once.
            adapter!!.removeAll()
            PAGE = 1
            searchBegin = false

            if (noProductsLay!!.visibility == View.VISIBLE) {
                noProductsLay!!.visibility = View.GONE
            }

            findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE

            categorySearched = false

            SharedPreference.getInstance().putString("shortingValue", "")

            nc!!.NetworkAPICall(api.API_SORT_FILTER_SEARCH, false, Const.POST, JsonObject())
            SharedPreference.getInstance().filtersArrayList = ArrayList()
        }

        // The web view interface setting hides the cart last, overriding the visibility chosen
        // above.
        if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.enable_web_view_interface_bool == 1)
            cartLay!!.visibility = View.GONE
    }

    /**
     * Sets the JVM default locale and this activity's resource configuration to the given language
     * code, so strings loaded afterwards use that language.
     */
    private fun applyLanguage(activity: Activity, languageToLoad: String) {
        val locale = Locale(languageToLoad)
        val res = this.resources
        val dm = res.displayMetrics
        Locale.setDefault(locale)

        val config = res.configuration

        config.setLocale(locale)

        res.updateConfiguration(config, dm)
    }

    /**
     * Shows the number of cart entries on the badge, or hides the badge when the cart is empty. A
     * null cart list leaves the badge as it was.
     */
    private fun setMarker() {
        if (SharedPreference.getInstance().cartProductsArrayList != null) {
            val count = SharedPreference.getInstance().cartProductsArrayList.size

            if (count > 0) {
                cartMarker!!.visibility = View.VISIBLE
                cartMarker!!.text = "" + count
            } else {
                cartMarker!!.visibility = View.GONE
            }
        }
    }

    /**
     * Category listing through the sort-filter-search endpoint. categorySearched = true makes
     * onResume skip the filter reload and treat the end of the list as already handled.
     */
    private fun getProducts() {
        categorySearched = true
        nc!!.NetworkAPICall(api.API_SORT_FILTER_SEARCH, false, Const.GET, JsonObject())
    }

    /**
     * Creates api and nc, finds the views, applies the search, sort/filter and cart visibility
     * settings, and wires every click handler. It ends by clearing the stored price range and
     * filters, so each new product screen starts without filters left over from an earlier one.
     */
    private fun initViews() {
        api = API.getInstance()
        searchKeyword = ""
        product_modelArrayList = ArrayList()
        ctx = this
        nc = NetworkCall(this as NetworkCall.MyNetworkCallBack, ctx)

        cartLay = findViewById<View>(R.id.cartLay) as FrameLayout
        // A badge setting of exactly 0 hides the cart; a missing setting leaves it shown.
        if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_cart_badge != null && SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_cart_badge == 0) {
            cartLay!!.visibility = View.GONE
        }
        cartMarker = findViewById<View>(R.id.cartMarker) as TextView

        sortFilterLay = findViewById<View>(R.id.sortFilterLay) as LinearLayout
        show_product_search_bool = SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_product_search_bool

        try {
            // The !! throws when the setting is missing, and the catch then leaves the bar as the
            // layout defines it.
            show_product_filter_and_sorting_bool = SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_product_filter_and_sorting_bool!!
            if (show_product_filter_and_sorting_bool == 1 || show_product_filter_and_sorting_bool == null) {
                sortFilterLay.visibility = View.VISIBLE
            } else {
                sortFilterLay.visibility = View.GONE
            }
        } catch (e: Exception) {
        }

        text_toolbar = findViewById<View>(R.id.text_toolbar) as TextView
        findViewById<AppTextViewMedium>(R.id.toolbar_title).text = title
        text_toolbar!!.text = title
        card_toolbar = findViewById(R.id.card_toolbar)
        iv_back = findViewById(R.id.iv_back)
        ll_back = findViewById(R.id.ll_back)
        noProductsLay = findViewById(R.id.noProductsLay)
        iv_cart = findViewById(R.id.iv_cart)
        search = findViewById(R.id.search)

        if (show_product_search_bool == 1 || show_product_search_bool == null) {
            search!!.visibility = View.VISIBLE
        } else {
            search!!.visibility = View.GONE
        }

        ll_back!!.setOnClickListener { onBackPressed() }

        // Opens the cart with an "iv_back" flag in the "extra" bundle and closes the keyboard.
        cartLay!!.setOnClickListener {
            val intent = Intent(this, CartReplacementActivity::class.java)
            val mBundle = Bundle()
            mBundle.putString("iv_back","yes")
            intent.putExtra("extra", mBundle)
            startActivity(intent)
            Helper.closeKeyboard(this)
        }

        // Search opens its own screen and finishes this one, so going back from search does not
        // return to this list.
        search!!.setOnClickListener {
            val intent = Intent(this, SearchReplacementActivity::class.java)
            val mBundle = Bundle()
            mBundle.putString("iv_back", "yes")
            intent.putExtra("extra", mBundle)
            startActivity(intent)
            finish()
        }
        findViewById<ImageView>(R.id.closeSearch).setOnClickListener {
            findViewById<LinearLayout>(R.id.searchEditTextLay).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.mainToolLay).visibility = View.VISIBLE
            Helper.closeKeyboard(this)
        }

        // Acts only on the keyboard's search action and only when the text is not blank. Price
        // bounds, the stored range and filters are cleared so an earlier filter does not narrow
        // the search; in the category case the category is cleared too. Returning true consumes
        // the action, and other actions return false so default handling runs.
        findViewById<AppEditTextRegular>(R.id.searchEditText).setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (findViewById<AppEditTextRegular>(R.id.searchEditText).text.toString().trim { it <= ' ' } != "") {
                    PAGE = 1

                    if (categoryId != "") {
                        min = ""
                        max = ""
                        categoryId = ""
                        selectedMax = ""
                        selectedMin = ""
                        SharedPreference.getInstance().putString(Constants.MAX_VALUE, "");
                        SharedPreference.getInstance().putString(Constants.MIN_VALUE, "");
                        SharedPreference.getInstance().filtersArrayList = ArrayList()
                    } else {
                        min = ""
                        max = ""
                        selectedMin = ""
                        selectedMax = ""
                        SharedPreference.getInstance().putString(Constants.MAX_VALUE, "");
                        SharedPreference.getInstance().putString(Constants.MIN_VALUE, "");
                        SharedPreference.getInstance().filtersArrayList = ArrayList()
                    }

                    // The list is emptied before performSearch reads the field, and the field is
                    // cleared only afterwards, because performSearch takes the keyword from it.
                    adapter!!.removeAll()
                    performSearch()
                    Helper.closeKeyboard(this)
                    findViewById<ImageView>(R.id.closeSearch).performClick()
                    findViewById<AppEditTextRegular>(R.id.searchEditText).setText("")
                }
                return@OnEditorActionListener true
            }
            false
        })

        // Drops a tap within 1000 ms of the last sort or filter tap, so a double tap does not open
        // two screens.
        findViewById<LinearLayout>(R.id.sortLay).setOnClickListener {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return@setOnClickListener
            }
            mLastClickTime = SystemClock.elapsedRealtime()
            Helper.closeKeyboard(this)
            findViewById<ImageView>(R.id.closeSearch).performClick()
            val intent = Intent(this, ActivityShorting::class.java)
            startActivity(intent)
        }

        // Passes the current category and the min and max bounds to the filter screen. onResume
        // later reads the chosen range and filters from SharedPreference when APPLYING_FILTER is
        // set.
        findViewById<LinearLayout>(R.id.filterLay).setOnClickListener {
            if (noProductsLay!!.visibility == View.VISIBLE) {
                noProductsLay!!.visibility = View.GONE
            }
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return@setOnClickListener
            }
            mLastClickTime = SystemClock.elapsedRealtime()
            Helper.closeKeyboard(this)
            findViewById<ImageView>(R.id.closeSearch).performClick()
            val intent = Intent(this, Filter::class.java)
            val mBundle = Bundle()
            mBundle.putString(CATEGORY_ID, categoryId)
            mBundle.putString(MIN, min)
            mBundle.putString(MAX, max)
            intent.putExtra("extra", mBundle)
            startActivity(intent)
        }

        SharedPreference.getInstance().putString(Constants.MIN_VALUE, "");
        SharedPreference.getInstance().putString(Constants.MAX_VALUE, "");
        SharedPreference.getInstance().filtersArrayList = ArrayList()
    }

    /**
     * Uses the trimmed field text as the keyword and loads it through the product endpoint.
     * sectionName is cleared first, so getParamKey picks the search parameter and getAPIB's
     * section branches are skipped. categorySearched and relatedProducts are cleared for the same
     * reason. Blank text starts nothing.
     */
    private fun performSearch() {
        sectionName = ""

        if (findViewById<AppEditTextRegular>(R.id.searchEditText).text.toString().trim { it <= ' ' } != "") {
            findViewById<RecyclerView>(R.id.main_recycler).visibility = View.VISIBLE
            noProductsLay!!.visibility = View.GONE
            searchKeyword = findViewById<AppEditTextRegular>(R.id.searchEditText).text.toString().trim { it <= ' ' }
            findViewById<AppTextViewMedium>(R.id.toolbar_title).text = getString(R.string.search_results)
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE

            categorySearched = false

            relatedProducts = false

            nc!!.NetworkAPICall(api.API_CATEGORY_PRODUCT, false, Const.GET, JsonObject())
            SharedPreference.getInstance().filtersArrayList = ArrayList()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Clears the price bounds, stored range and filters before leaving. The companion fields and
     * preferences outlive this activity and would otherwise narrow the next product screen.
     */
    override fun onBackPressed() {
        min = ""
        selectedMin = ""
        max = ""
        selectedMax = ""
        SharedPreference.getInstance().putString(Constants.MIN_VALUE, "");
        SharedPreference.getInstance().putString(Constants.MAX_VALUE, "");
        SharedPreference.getInstance().filtersArrayList = ArrayList()
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    /**
     * Replaces the spinner with the list and adds the parsed page. Only a full page adds a loading
     * footer for the next one: with PER_PAGE 20, 20 results add it and 13 do not. Any exception,
     * such as a null adapter, title or style, is caught and nothing is added.
     */
    private fun loadFirstPage() {
        try {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            findViewById<RecyclerView>(R.id.main_recycler).visibility = View.VISIBLE
            adapter!!.addAllProducts(product_modelArrayList, title!!, productListStyle!!)

            if (retrievedProducts == PER_PAGE) {
                adapter!!.addLoadingFooter()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Removes the previous page's footer before appending and clears isLoading so the scroll
     * listener may fetch again. A new footer is added only if this page was full too.
     */
    private fun loadNextPage() {
        try {
            adapter!!.removeLoadingFooter()
            isLoading = false

            adapter!!.addAllProducts(product_modelArrayList, title!!, productListStyle!!)

            if (retrievedProducts == PER_PAGE) {
                adapter!!.addLoadingFooter()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Called when the end of a short page is reached. Posting to the RecyclerView runs the work
     * after the pending layout pass, and isLastPageHandled makes it hide the spinner only once per
     * listing.
     */
    private fun lastPage() {
        findViewById<RecyclerView>(R.id.main_recycler).post {
            if (!isLastPageHandled) {
                val count = findViewById<RecyclerView>(R.id.main_recycler).adapter!!.itemCount
                Log.e("AdapterItems", "" + count)
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                isLastPageHandled = true
            }
        }
    }

    /**
     * Builds the request for each API type from the current field values. The product endpoint
     * gets page, per_page, order and stock status plus one extra pair, with a 45000 ms timeout.
     * Sort-filter-search adds filter, section, sort, price, category and search parameters with a
     * 15000 ms timeout. Related products are fetched by POST with a JSON body. Any other type
     * gives null.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api.API_CATEGORY_PRODUCT) {
            requestUrl = apitype
            // The extra pair comes from getParamKey and getParamValue: a search gives
            // search=<keyword>, sale products give on_sale=1, and otherwise both the key and the
            // value are empty.
            return Ion.with(this)
                    .load(Const.GET, api.API_CATEGORY_PRODUCT)
                    .addQuery("page", PAGE.toString())
                    .addQuery("per_page", PER_PAGE.toString())
                    .addQuery("orderby", orderBy)
                    .addQuery("order", order_)
                    .addQuery("stock_status", stock_status)
                    .addQuery(getParamKey(), getParamValue())
                    .setTimeout(45000)
        }else if (apitype == api.API_SORT_FILTER_SEARCH) {
            requestUrl = apitype
            val builder = Ion.with(this)
                    .load(Const.GET, api.API_SORT_FILTER_SEARCH)

            // Each filter with at least one selection becomes one parameter named after its slug,
            // with the values joined by ", ". For example, slug "size" with S and M selected gives
            // filter[size]=S, M.
            if (!SharedPreference.getInstance().filtersArrayList.isNullOrEmpty()) {
                SharedPreference.getInstance().filtersArrayList?.filter { it.selectedCount > 0 }?.forEach { filters ->
                    builder.addQuery("filter[${filters.slug}]", filters.selectedItems?.joinToString())
                }
            }

            // Featured products add featured=1 here. Sale and new products only clear the
            // category, and new products may add an orderby here as well.
            if (!sectionName.isNullOrBlank()) {
                when (sectionName) {
                    "sale_products" -> {
                        categoryId = ""
                    }
                    "new_products" -> {
                        categoryId = ""
                        if (filterValue.equals("")) {
                            if (valueStat) {
                                builder.addQuery("orderby", orderBy)
                            } else {
                                builder.addQuery("orderby", "date")
                            }
                        }
                    }
                    "featured_products" -> {
                        categoryId = ""
                        builder.addQuery("featured", "1")
                    }
                }
            }

            // Sections take orderby from filterValue when a sort was picked: "price" gives price
            // with order asc, "price-desc" gives price with desc, and any other id is sent as it
            // is with desc. With no pick, the store default is used when valueStat is set,
            // otherwise popularity, or date for new products.
            if (sectionName == "featured_products" && (filterValue.isNullOrBlank())) {
                if (valueStat) {
                    builder.addQuery("orderby", orderBy)
                } else {
                    builder.addQuery("orderby", "popularity")
                }
                builder.addQuery("page", PAGE.toString())
                builder.addQuery("per_page", PER_PAGE.toString())
            } else if (sectionName == "featured_products" && !filterValue.isNullOrBlank()) {
                if (filterValue.equals("price")) {
                    order_ = "asc"
                    builder.addQuery("orderby", "price")
                } else if (filterValue.equals("price-desc")) {
                    order_ = "desc"
                    builder.addQuery("orderby", "price")
                } else {
                    order_ = "desc"
                    builder.addQuery("orderby", filterValue)
                }
                builder.addQuery("page", PAGE.toString())
                builder.addQuery("per_page", PER_PAGE.toString())
            } else if (sectionName == "new_products" && (filterValue.isNullOrBlank())) {
                if (valueStat) {
                    builder.addQuery("orderby", orderBy)
                } else {
                    builder.addQuery("orderby", "date")
                }
                builder.addQuery("page", PAGE.toString())
                builder.addQuery("per_page", PER_PAGE.toString())
            } else if (sectionName == "new_products" && !filterValue.isNullOrBlank()) {

                if (filterValue.equals("price")) {
                    order_ = "asc"
                    builder.addQuery("orderby", "price")
                } else if (filterValue.equals("price-desc")) {
                    order_ = "desc"
                    builder.addQuery("orderby", "price")
                } else {
                    order_ = "desc"
                    builder.addQuery("orderby", filterValue)
                }
                builder.addQuery("page", PAGE.toString())
                builder.addQuery("per_page", PER_PAGE.toString())
            } else if (sectionName == "sale_products" && (filterValue.isNullOrBlank())) {
                if (valueStat) {
                    builder.addQuery("orderby", orderBy)
                } else {
                    builder.addQuery("orderby", "popularity")
                }
                builder.addQuery("page", PAGE.toString())
                builder.addQuery("per_page", PER_PAGE.toString())
            } else if (sectionName == "sale_products" && !filterValue.isNullOrBlank()) {

                if (filterValue.equals("price")) {
                    order_ = "asc"
                    builder.addQuery("orderby", "price")
                } else if (filterValue.equals("price-desc")) {
                    order_ = "desc"
                    builder.addQuery("orderby", "price")
                } else {
                    order_ = "desc"
                    builder.addQuery("orderby", filterValue)
                }
                builder.addQuery("page", PAGE.toString())
                builder.addQuery("per_page", PER_PAGE.toString())
            } else {
                // Category, search and unsectioned listings write the sort into orderBy and
                // order_, so later pages keep it, and they add the selected price range. Example:
                // filterValue "price-desc" at PAGE 1 sends orderby=price, order=desc, page=1,
                // per_page=20, plus min_price and max_price.
                if (!(filterValue.isNullOrBlank())) {
                    if (filterValue.equals("price")) {
                        order_ = "asc"
                        orderBy = "price"
                    } else if (filterValue.equals("price-desc")) {
                        order_ = "desc"
                        orderBy = "price"
                    } else {
                        order_ = "desc"
                        orderBy = filterValue
                    }
                }
                builder.addQuery("min_price", selectedMin)
                builder.addQuery("max_price", selectedMax)
                builder.addQuery("page", PAGE.toString())
                builder.addQuery("per_page", PER_PAGE.toString())
                builder.addQuery("orderby", orderBy)
            }

            // These four parameters are added to every sort-filter-search request, whatever the
            // section.
            builder.addQuery("category", getCategoryId())
            builder.addQuery("order", order_)
            builder.addQuery("stock_status", stock_status)
            builder.addQuery("search", searchKeyword)
            builder.setTimeout(15000)
            return builder
        } else if (apitype == api.API_ALL_RELATED_PRODUCTS) {

            // The body is also saved in request, so a parse failure can report it to Crashlytics.
            val params = JsonObject()
            params.addProperty("type", "getRelatedProducts")
            params.addProperty("product_id", productID)
            params.addProperty("per_page", PER_PAGE)
            params.addProperty("page", PAGE)
            params.addProperty("currency", SharedPreference.getInstance().selectedStore!!.currency)
            request = params.toString()
            requestUrl = apitype
            Log.e("REQUEST", params.toString())
            return Ion.with(this)
                    .load(api.API_ALL_RELATED_PRODUCTS)
                    .setTimeout(15000)
                    .setJsonObjectBody(params) as Builders.Any.B
        }
        return null
    }

    private fun getCategoryId(): String? {
        return categoryId
    }

    /**
     * Pairs with getParamKey. For sale products it also clears categoryId, so both are read
     * against the same section and keyword state.
     */
    private fun getParamValue(): String? {
        var product: String? = ""

        when {
            searchKeyword != "" -> product = searchKeyword
            sectionName.equals("sale_products") -> {
                product = "1"
                categoryId = ""
            }
        }
        return product
    }

    /**
     * Picks the extra key for the product endpoint. The keyword wins over the section, so a search
     * made after opening sale products sends search and not on_sale.
     */
    private fun getParamKey(): String {
        var product = ""

        when {
            searchKeyword != "" -> product = "search"
            sectionName.equals("sale_products") -> {
                product = "on_sale"
                categoryId = ""
            }
        }
        return product
    }

    /**
     * Handles replies for the three product sources. Product-endpoint and sort-filter-search
     * replies arrive as jsonArray; related products come in the DATA array of jsonstring when
     * SUCCESS equals Const.TRUE. Each product is parsed with Gson, and the first one that fails
     * logs the request to Crashlytics, opens ErrorActivity and ends this screen. A parsed page
     * goes to loadFirstPage or loadNextPage according to PAGE, and then PAGE goes up. An empty or
     * unsuccessful reply shows the empty layout and passes the message to ErrorCallBack.
     */
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == api.API_CATEGORY_PRODUCT) {
            val gson = Helper.getGson(Product::class.java)
            // Resets the bounds handed to the filter screen to "1" and "10000".
            min = "1"
            max = "10000"
            if (jsonArray.length() != 0) {

                try {
                    retrievedProducts = jsonArray.length()
                    product_modelArrayList = ArrayList()

                    // Stores a keyword that returned results in the search history exactly once,
                    // at the end. With history [b, a], searching a leaves [b, a], and searching c
                    // gives [b, a, c].
                    if (searchKeyword != "") {
                        searchList = SharedPreference.getInstance().searchArrayList
                        if (searchList.size > 0) {
                            for (i in searchList.indices) {
                                if (!searchList.contains("" + searchKeyword)) {
                                    searchList.add("" + searchKeyword)
                                    SharedPreference.getInstance().searchArrayList = searchList
                                }
                            }
                        }
                        if (!searchList.contains("" + searchKeyword)) {
                            searchList.add("" + searchKeyword)
                            SharedPreference.getInstance().searchArrayList = searchList
                        } else {
                            searchList.remove("" + searchKeyword)
                            searchList.add("" + searchKeyword)
                            SharedPreference.getInstance().searchArrayList = searchList
                        }
                    }

                    for (i in 0 until jsonArray.length()) {
                        try {
                            product = gson.fromJson(jsonArray[i].toString(), Product::class.java)
                            product_modelArrayList.add(product)
                        } catch (e: JsonParseException) {
                            e.printStackTrace()
                            Crashlytics.setString("requestUrl", requestUrl)
                            Crashlytics.setString("request", request)
                            Crashlytics.setString("reason", e.message + "---->" + e.cause)
                            Crashlytics.logException(e)
                            startErrorActivity()
                            return
                        }
                    }

                    // PAGE still holds the number of the page just received; it is increased only
                    // after the page is shown.
                    if (PAGE == 1) {
                        loadFirstPage()
                    } else {
                        loadNextPage()
                    }

                    PAGE++

                    findViewById<LinearLayout>(R.id.filterLay).isClickable = true
                    findViewById<LinearLayout>(R.id.sortLay).isClickable = true
                    noProductsLay!!.visibility = View.GONE

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            } else {
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                noProductsLay!!.visibility = View.VISIBLE
                val message = jsonstring.optString(Constants.MESSAGE)
                ErrorCallBack(message, apitype)
            }
        }

        else if (apitype == api.API_SORT_FILTER_SEARCH) {
            // A sort-filter-search reply sets stockStatus to "0", which onCreate reads when the
            // store's hide-out-of-stock setting is empty.
            SharedPreference.getInstance().putString(Constants.stockStatus, "0")
            val gson = Helper.getGson(Product::class.java)
            min = "1"
            max = "10000"
            if (jsonArray.length() != 0) {
                try {
                    retrievedProducts = jsonArray.length()
                    product_modelArrayList = ArrayList()
                    for (i in 0 until jsonArray.length()) {
                        try {
                            product = gson.fromJson(jsonArray[i].toString(), Product::class.java)
                            product_modelArrayList.add(product)
                            // Clears "shortingValue" while products are parsed, so onResume does
                            // not apply the same sort again.
                            SharedPreference.getInstance().putString("shortingValue", "")
                        } catch (e: JsonParseException) {
                            e.printStackTrace()
                            Crashlytics.setString("requestUrl", requestUrl)
                            Crashlytics.setString("request", request)
                            Crashlytics.setString("reason", e.message + "---->" + e.cause)
                            Crashlytics.logException(e)
                            startErrorActivity()
                            return
                        }
                    }

                    if (PAGE == 1) {
                        loadFirstPage()
                    } else
                        loadNextPage()

                    PAGE++

                    findViewById<LinearLayout>(R.id.filterLay).isClickable = true
                    findViewById<LinearLayout>(R.id.sortLay).isClickable = true
                    noProductsLay!!.visibility = View.GONE

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else {
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                noProductsLay!!.visibility = View.VISIBLE
                val message = jsonstring.optString(Constants.MESSAGE)
                ErrorCallBack(message, apitype)
            }

        } else if (apitype == api.API_ALL_RELATED_PRODUCTS) {

            val gson = Helper.getGson(Product::class.java)
            min = "1"
            max = "10000"
            if (jsonstring.optString(Const.SUCCESS) == Const.TRUE) {

                val jsonArray_products = jsonstring.getJSONArray(Const.DATA)

                try {
                    retrievedProducts = jsonArray_products.length()
                    product_modelArrayList = ArrayList()
                    for (i in 0 until jsonArray_products.length()) {
                        try {
                            product = gson.fromJson(jsonArray_products[i].toString(), Product::class.java)
                            product_modelArrayList.add(product)
                        } catch (e: JsonParseException) {
                            e.printStackTrace()

                            Crashlytics.setString("requestUrl", requestUrl)
                            Crashlytics.setString("request", request)
                            Crashlytics.setString("reason", e.message + "---->" + e.cause)
                            Crashlytics.logException(e)
                            startErrorActivity()
                            return
                        }
                    }

                    if (PAGE == 1) {

                        if (product_modelArrayList.size <= 0) {
                            noProductsLay!!.visibility = View.VISIBLE
                            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.main_recycler).visibility = View.GONE
                        }
                        loadFirstPage()
                    } else {
                        loadNextPage()
                    }

                    PAGE++

                    findViewById<LinearLayout>(R.id.filterLay).isClickable = true
                    findViewById<LinearLayout>(R.id.sortLay).isClickable = true
                    noProductsLay!!.visibility = View.GONE

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else {
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                noProductsLay!!.visibility = View.VISIBLE
                val message = jsonstring.optString(Constants.MESSAGE)
                ErrorCallBack(message, apitype)
            }
        }
    }

    /**
     * Opens ErrorActivity and finishes this screen, so going back does not return to a half-loaded
     * list.
     */
    private fun startErrorActivity() {
        val errorActivity = Intent(this, ErrorActivity::class.java)
        startActivity(errorActivity)
        finish()
    }

    private fun getOrderBY() {
    }

    /**
     * Builds the sort labels from the options of the store's default catalog order setting, adds a
     * fixed "Sort by price (desc)" label, and shows them in a full-width dialog. setTimeSlot
     * dismisses that dialog when it is set.
     */
    private fun showSortingDialog() {
        val wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
        for (k in wooCommerceSettingsList.indices) {
            if (wooCommerceSettingsList[k].id == "woocommerce_default_catalog_orderby") {
                // The list is rebuilt each time the dialog opens, so options do not pile up.
                sortTypeArrayList.clear()
                sortTypeArrayList.add(wooCommerceSettingsList[k].options.price)
                sortTypeArrayList.add(wooCommerceSettingsList[k].options.date)
                sortTypeArrayList.add(wooCommerceSettingsList[k].options.rating)
                sortTypeArrayList.add(wooCommerceSettingsList[k].options.popularity)
                sortTypeArrayList.add(wooCommerceSettingsList[k].options.menu_order)
                sortTypeArrayList.add("Sort by price (desc)")
            }
        }
        val layoutInflater = LayoutInflater.from(this)
        sortingType = layoutInflater.inflate(R.layout.dialog_sorting_item, null)
        sortingLay = layoutInflater.inflate(R.layout.dialog_sorting, null)
        sortingTypeRecyclerView = sortingLay.findViewById<View>(R.id.timeSlotsRecyclerView) as RecyclerView
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        sortingTypeRecyclerView.layoutManager = layoutManager
        val param = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val adp = MyAdapter_sortTypes(ctx, sortTypeArrayList)
        adapterCartItems = adp
        sortingTypeRecyclerView.layoutParams = param
        sortingTypeRecyclerView.adapter = adapterCartItems

        deleteDialog = Dialog(ctx)
        deleteDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog!!.setContentView(sortingLay)
        // Copies the dialog window's attributes so that only the width and height change.
        val lp = WindowManager.LayoutParams()
        val window = deleteDialog!!.window
        lp.copyFrom(window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        deleteDialog!!.window!!.attributes = lp
        deleteDialog!!.show()
    }

    /**
     * Applies a chosen sort id. It stores the id in filterValue and sortType, closes the dialog,
     * empties the list, restarts at page 1 and requests the sort-filter-search endpoint. Any
     * exception is caught.
     */
    fun setTimeSlot(type: String, id: String) {
        try {
            filterValue = id

            if (deleteDialog != null) {
                deleteDialog!!.dismiss()
            }
            sortType = id

            adapter!!.removeAll()
            PAGE = 1
            searchBegin = false

            findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE

            categorySearched = false

            nc!!.NetworkAPICall(api.API_SORT_FILTER_SEARCH, false, Const.POST, JsonObject())

            SharedPreference.getInstance().filtersArrayList = ArrayList()
        } catch (e: Exception) {
        }

    }

    /**
     * Creates PaginationAdapter and a GridLayoutManager with one column for "list" and two
     * otherwise, then attaches both to the recycler together with a ProductsScrollListener.
     */
    private fun setRecyclerAdapter() {

        try {
            // productListStyle is "null" when the settings lack a view style, and the next block
            // then falls back to the two-column grid.
            adapter = PaginationAdapter(this, title, productListStyle!!)
        } catch (e: Exception) {
        }

        try {
            if (productListStyle.equals("list")) {
                gridLayoutManager = GridLayoutManager(this, 1)
            } else
                gridLayoutManager = GridLayoutManager(this, 2)
        } catch (e: Exception) {
        }

        if (productListStyle.equals("list")) {
            // In list mode each row has a single span, so every product and the loading footer
            // take a full row.
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (adapter!!.getItemViewType(position)) {
                        PaginationAdapter.VIEW_TYPES.product -> 1
                        PaginationAdapter.VIEW_TYPES.progress -> 1
                        else -> -1
                    }
                }
            }
        } else {
            // With two columns a product takes one span, so two share a row, while the loading
            // footer takes both spans and sits alone across the bottom.
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (adapter!!.getItemViewType(position)) {
                        PaginationAdapter.VIEW_TYPES.product -> 1
                        PaginationAdapter.VIEW_TYPES.progress -> 2
                        else -> -1
                    }
                }
            }
        }
        try {
            val main_recycler = findViewById<RecyclerView>(R.id.main_recycler)
            main_recycler.setLayoutManager(gridLayoutManager)
            main_recycler.setItemAnimator(DefaultItemAnimator())
            main_recycler.adapter = adapter

            main_recycler.addOnScrollListener(ProductsScrollListener(this, gridLayoutManager))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * For the three listing endpoints, hides the spinner and, if the list has no items, swaps it
     * for the empty layout. isLoading is cleared so scrolling may try again. Other API types only
     * hide the spinner.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        if (apitype == api.API_CATEGORY_PRODUCT || apitype == api.API_SORT_FILTER_SEARCH || apitype == api.API_DASHBOARD_VIEW_ALL) {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            if (findViewById<RecyclerView>(R.id.main_recycler).adapter != null) {
                if (findViewById<RecyclerView>(R.id.main_recycler).adapter!!.itemCount <= 0) {
                    findViewById<RecyclerView>(R.id.main_recycler).visibility = View.GONE
                    noProductsLay!!.visibility = View.VISIBLE
                }

                // Past the first page a loading footer may still be showing; it is removed so a
                // failed page load does not leave a spinner at the bottom, and the page may be
                // asked for again.
                if (PAGE > 1) {
                    adapter!!.removeLoadingFooter()
                }
                isLoading = false

            }
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        } else {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        }
    }

    /**
     * These fields are shared by every instance of the activity for the life of the process and
     * can be changed from other classes, so each entry path sets the ones it relies on, and
     * onBackPressed clears the price range. min and max are the bounds passed to the filter
     * screen; selectedMin and selectedMax are the range sent as min_price and max_price.
     */
    companion object {

        /**
         * Starting value of currentPage; requests themselves use PAGE, which starts at 1.
         */
        private const val PAGE_START = 0
        private const val CATEGORY_ID = "cat_id"
        private const val MIN = "min"
        private const val MAX = "max"
        var IMAGE_URL = "image_url"
        var categoryId: String? = ""
        var orderBy: String? = ""
        var order_: String? = ""
        var valueStat = false
        var stock_status: String? = ""
        val PRODUCT = "product"
        /**
         * True for a category listing opened from a bundle. onResume then neither reloads filters
         * nor lets lastPage act again.
         */
        var categorySearched = false
        var searchKeyword: String? = ""
        var min = "1"
        var max = "10000"
        var selectedMin = ""
        var selectedMax = ""
        var clickInProgress = false
    }

    /**
     * Base for end-of-list paging. Subclasses supply how to load more and whether a load is
     * running, and onScrolled chooses between fetching the next page and calling lastPage.
     */
    abstract class PaginationScrollListener(internal var layoutManager: LinearLayoutManager, private val owner: ProductsActivity) : RecyclerView.OnScrollListener() {


        /**
         * The end is reached when the visible count plus the first visible position covers the
         * total: 6 visible from position 14 of 20 gives 20 ≥ 20. After a full page (20 of 20) more
         * items are loaded; after a short page owner.lastPage runs. The firstVisibleItemPosition ≥
         * 0 check skips the case with no laid-out items, where the position is
         * RecyclerView.NO_POSITION (-1).
         */
        public override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val visibleItemCount = layoutManager.childCount
            val totalItemCount = layoutManager.itemCount
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

            if (!isLoading_() && owner.retrievedProducts == owner.PER_PAGE) {
                if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
                    loadMoreItems()
                }
            } else if (!isLoading_() && owner.retrievedProducts < owner.PER_PAGE) {
                if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
                    owner.lastPage()
                }
            }

        }

        /**
         * Called when the end of a full page has been reached and no load is running.
         */
        protected abstract fun loadMoreItems()

        public abstract fun isLastPage(): Boolean

        /**
         * Checked first in onScrolled, so scrolling while a request is running does not start
         * another.
         */
        abstract fun isLoading_(): Boolean
    }

}
