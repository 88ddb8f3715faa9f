/*
 * Shows a paged list of blog posts in a RecyclerView. When the "blogs" bundle carries a "taxonomy"
 * key it lists custom posts instead, and the screen also has a themed toolbar, a cart badge, an
 * optional banner ad and keyword search. Each request starts with NetworkCall.NetworkAPICall and
 * an endpoint string. getAPIB is the callback that builds the Ion request for that string from the
 * shared paging and search state, and SuccessCallBack or ErrorCallBack receive the result under
 * the same string. PAGE names the next page to ask for and only advances after a non-empty
 * response, while retrievedBlogs and isLoading tell the scroll listener whether to fetch more or
 * to treat the list as finished. The keyword, category and price filter values live in the
 * companion object, so they carry across instances and are cleared at several points.
 */
package com.obvomex.wishapos.Home.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvomex.wishapos.CustomViews.BlogAdapter
import com.obvomex.wishapos.ModelClasses.StoreModel.AppSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.GeneralSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.ModelClasses.products.BlogProduct
import com.obvomex.wishapos.NewScreens.Fragments.BlogSearchReplacementActivity
import com.obvomex.wishapos.NewScreens.Fragments.CartReplacementActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Helper.colorcodeverify
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders

import java.util.Locale

import kotlinx.android.synthetic.main.activity_blogs.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the NetworkCall.MyNetworkCallBack for every NetworkCall created here, because each one
 * is constructed with this activity.
 */
class BlogActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {
    var iv_back: ImageView? = null
    var cart_image: ImageView? = null
    var search: ImageView? = null
    var card_toolbar: CardView? = null
    var ll_back: LinearLayout? = null
    var cartMarker: TextView? = null
    var cartLay: FrameLayout? = null
    var text_toolbar: TextView? = null
    internal var searchBegin = false
    /**
     * Holds post_settings.enable_post_search. A value of 1, or no setting at all, shows the search
     * icon in initViews, and any other value hides it.
     */
    internal var show_product_search_bool: Int? = 0
    internal lateinit var gridLayoutManager: GridLayoutManager
    internal var adapter: BlogAdapter? = null
    internal var adapterCartItems: RecyclerView.Adapter<*>? = null
    internal lateinit var product: BlogProduct
    /**
     * Size of the last non-empty response. Only a count equal to PER_PAGE makes the list add a
     * loading footer and lets scrolling ask for another page.
     */
    internal var retrievedBlogs = 0
    internal lateinit var ctx: Context
    @JvmField
    internal var api: API? = null
    internal var sectionName: String? = ""
    /**
     * Makes lastPage run its work once. onResume also sets it when categorySearched is on, which
     * skips that work entirely.
     */
    internal var isLastPageHandled = false
    private var relatedProducts = false
    var CATEGORIES_ID: String? = ""
    var STICKY: Boolean? = false
    private var baseStyle: BaseStyle? = null

    /**
     * Custom-posts URL built from rest_base, object_ and page_id. It doubles as the apitype key
     * that getAPIB and SuccessCallBack compare against.
     */
    var finalapiposts = ""

    var title: String? = ""
    /**
     * These three come from the "blogs" bundle. For example, rest_base "recipes", object_
     * "cuisine" and page_id "12" give API_CUSTOM_POSTS + "/recipes?cuisine=12", and getAPIB then
     * adds the paging and search parameters to it.
     */
    var page_id: String? = ""
    var rest_base: String? = ""
    var object_: String? = ""

    internal lateinit var product_modelArrayList: ArrayList<BlogProduct>
    internal lateinit var blog_product_modelArrayList: ArrayList<BlogProduct>

    internal lateinit var nc: NetworkCall
    /**
     * Next page to request, starting at 1. SuccessCallBack increments it after every non-empty
     * page, so getAPIB always sends the page that follows the ones already shown.
     */
    internal var PAGE = 1
    /**
     * Page size sent as per_page. A response with exactly this many items, say 20, is read as
     * "more may follow", and anything fewer as the last page.
     */
    internal var PER_PAGE = 20
    /**
     * Set to true by loadMoreItems and back to false by loadNextPage or the blog branch of
     * ErrorCallBack. The scroll listener reads it to avoid starting a second page request while
     * one is pending.
     */
    @JvmField
    var isLoading = false

    var productListStyle: String? = null

    /**
     * Starts at PAGE_START (0) and grows by one in loadMoreItems. Requests use PAGE, not this
     * value.
     */
    @JvmField
    internal var currentPage = PAGE_START
    /**
     * Language code from preferences, split at "-" in onResume into first_ and second_.
     */
    var lan: String? = null
    var first_: String? = null
    var second_: String? = null
    /**
     * Attached to Crashlytics as context when a post fails to parse. requestUrl is only assigned
     * when the sort-filter request is built.
     */
    private var request = ""
    private var requestUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blogs)
        try {
            // A banner ad is added only when blog_lists_page_toggle is 1, and only the first entry
            // of blog_lists_page_ads is used. Its ad_position "top" or "bottom" picks the
            // container, and any other value adds nothing. A missing setting at any level throws
            // inside the try, and the screen then shows no ad.
            if (SharedPreference.instance.selectedStore!!.theme!!.app_monetization != null && SharedPreference.instance.selectedStore!!.theme!!.app_monetization!!.android!!.blog_lists_page_toggle != null && SharedPreference.instance.selectedStore!!.theme!!.app_monetization!!.android!!.blog_lists_page_toggle == 1) {
                if (SharedPreference.instance.selectedStore!!.theme!!.app_monetization!!.android!!.blog_lists_page_ads!![0].ad_position == "top") {
                    val adViewTop = AdView(this)
                    adViewTop.setAdSize(AdSize.BANNER)
                    adViewTop.setAdUnitId(SharedPreference.instance.selectedStore!!.theme!!.app_monetization!!.android!!.blog_lists_page_ads!![0].ad_unit_id)
                    adViewTop.let { findViewById<RelativeLayout>(R.id.adViewTop).addView(it) }
                    val adRequest = AdRequest.Builder().build()
                    adViewTop.loadAd(adRequest)
                } else if (SharedPreference.instance.selectedStore!!.theme!!.app_monetization!!.android!!.blog_lists_page_ads!![0].ad_position == "bottom") {
                    val adViewTop = AdView(this)
                    adViewTop.setAdSize(AdSize.BANNER)
                    adViewTop.setAdUnitId(SharedPreference.instance.selectedStore!!.theme!!.app_monetization!!.android!!.blog_lists_page_ads!![0].ad_unit_id)
                    adViewTop.let { findViewById<RelativeLayout>(R.id.adViewBottom).addView(it) }
                    val adRequest = AdRequest.Builder().build()
                    adViewTop.loadAd(adRequest)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The toolbar's own title is cleared because the title is shown in toolbar_title and
        // text_toolbar instead.
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        supportActionBar!!.setTitle(null)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        // The "blogs" bundle carries the section title, category filter, sticky flag and the
        // custom-post URL parts. STICKY stays false when the bundle is absent.
        val bundle = intent.getBundleExtra("blogs")
        if (bundle != null) {
            title = bundle.getString(Constants.SECTION_NAME_LABEL)
            CATEGORIES_ID = bundle.getString(Constants.CATEGORIES_ID)
            STICKY = bundle.getBoolean(Constants.STICKY)
            //get data from intent
            page_id = bundle.getString("page_id")
            rest_base = bundle.getString("rest_base")
            object_ = bundle.getString("object")
        }

        // initViews resets searchKeyword to "", so the keyword from the intent is read after it.
        // Reading it first would lose the keyword.
        initViews()
        if (bundle == null) {
            if (intent.getStringExtra("searchKeyword") != null) {
                searchKeyword = intent.getStringExtra("searchKeyword")
                title = searchKeyword
                relatedProducts = false
            }

            // A screen opened without a bundle requests posts here only when a keyword was passed.
            // getAPIB then sends it as the "search" parameter with categories taken from
            // CATEGORIES_ID.
            if (searchKeyword != "") {
                toolbar_title.text = searchKeyword
                relatedProducts = false
                categorySearched = false
                nc.NetworkAPICall(api!!.API_BLOGS, false, Const.GET, JsonObject())
            }
        }
        // Shows the cart count on the badge. onResume repeats this so the count matches the cart
        // after returning from another screen.
        setMarker()
        overridePendingTransition(R.anim.enter, R.anim.exit)
        setUiColor()
        try {
            // If any post setting is missing, productListStyle becomes "null", as for a missing
            // view style, and the grid layout is used.
            productListStyle = SharedPreference.instance.selectedStore?.theme?.app_settings?.post_settings?.posts_view_style.toString()
        } catch (e: Exception) {
        }

        // Built last because BlogAdapter and the span layout depend on productListStyle.
        setRecyclerAdapter()
    }

    /**
     * Colors the toolbar, its icons and the status bar from base_style. Icons and text get
     * header_secondary_color and backgrounds get header_primary_color. Nothing is changed when the
     * store has no base_style, so the layout's defaults remain.
     */
    private fun setUiColor() {
        baseStyle = SharedPreference.instance.selectedStore?.theme?.base_style
        if (baseStyle != null) {
            //Back Arrow
            val backArrow = ContextCompat.getDrawable(applicationContext, R.mipmap.back)
            backArrow!!.setTint(Color.parseColor(colorcodeverify(baseStyle?.header_secondary_color)))
            supportActionBar!!.setHomeAsUpIndicator(backArrow)

            //search
            val searchDrawable = search!!.drawable
            searchDrawable.setTint(Color.parseColor(colorcodeverify(baseStyle?.header_secondary_color)))

            //cart
            val cartDrawable = cart.drawable
            cartDrawable.setTint(Color.parseColor(colorcodeverify(baseStyle?.header_secondary_color)))

            toolbar.setBackgroundColor(Color.parseColor(colorcodeverify(baseStyle?.header_primary_color)))
            card_toolbar!!.setBackgroundColor(Color.parseColor(colorcodeverify(baseStyle?.header_primary_color)))
            toolbar_title.setTextColor(Color.parseColor(colorcodeverify(baseStyle?.header_secondary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(colorcodeverify(baseStyle?.header_secondary_color)))
            val iv_backArrow = iv_back!!.drawable
            iv_backArrow.setTint(Color.parseColor(colorcodeverify(baseStyle!!.header_secondary_color)))
            val cart_image_drawable = cart_image!!.drawable
            cart_image_drawable.setTint(Color.parseColor(colorcodeverify(baseStyle!!.header_secondary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(colorcodeverify(baseStyle?.header_secondary_color)))
            //cart badge
            try {
                // The badge background color is parsed without colorcodeverify. A missing setting
                // or a string Color.parseColor rejects ends in the empty catch and leaves the
                // badge's default colors.
                var background = cartMarker!!.background
                background = DrawableCompat.wrap(background)
                DrawableCompat.setTint(background, Color.parseColor(SharedPreference.instance.selectedStore!!.theme!!.app_settings!!.product_settings!!.cart_badge_counter_bg_colour))
                cartMarker!!.setTextColor(Color.parseColor(colorcodeverify(SharedPreference.instance.selectedStore!!.theme!!.app_settings!!.product_settings!!.cart_badge_counter_text_colour)))
            } catch (e: Exception) {
            }

            // statusBarColor only takes effect when the window draws system bar backgrounds and
            // the status bar is not translucent, so both flags are adjusted first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(colorcodeverify(baseStyle?.header_primary_color))
            }
        }
    }

    /**
     * Dismisses nc.mprogress if it is still showing, because a dialog left open after its activity
     * is destroyed leaks the window.
     */
    override fun onDestroy() {
        super.onDestroy()
        adapter = null
        adapterCartItems = null
        if (nc.mprogress!!.isShowing) {
            nc.mprogress!!.dismiss()
        }
    }

    override fun onResume() {
        try {
            // For "en-US" this gives first_ "en" and second_ "US". For "en" the index 1 lookup
            // throws, and the catch sets first_ to the whole code "en".
            lan = SharedPreference.instance.getString(Constants.languageCode) //get selected language
            first_ = lan!!.split("-").toTypedArray()[0]
            second_ = lan!!.split("-").toTypedArray()[1]
        } catch (e: Exception) {
            first_ = lan
        }

        // applyLanguage re-runs initViews. That clears searchKeyword, replaces the lists and nc,
        // and resets the stored price filters every time the screen resumes.
        applyLanguage(this, first_!!)
        try {
            clickInProgress = false
        } catch (e: Exception) {
        }

        super.onResume()
        // nc is rebuilt here again, after applyLanguage, and the first-page request below goes
        // through this instance.
        nc = NetworkCall(this, this)
        val bundle = intent.getBundleExtra("blogs")
        // Only the first page is asked for here (until it arrives): later pages come by scrolling,
        // and coming back from a post must not fetch (and append) the next page.
        if (PAGE == 1) try {
            if (bundle!!.containsKey("taxonomy")) {
                // The custom-posts URL is rebuilt from the bundle values on resume; without
                // a "taxonomy" key the plain blogs endpoint is used. A null bundle throws here and
                // is caught, so nothing is requested.
                finalapiposts = api!!.API_CUSTOM_POSTS + "/" + rest_base + "?" + object_ + "=" + page_id
                nc.NetworkAPICall(finalapiposts, false, Const.GET, JsonObject())
            } else {
                nc.NetworkAPICall(api!!.API_BLOGS, false, Const.GET, JsonObject())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        setMarker()
        // Checks run in order. The cart is hidden when the badge is disabled, when service_type is
        // 4 or 5, or when login/signup is disabled, and shown otherwise. A missing service_type
        // counts as 0, which keeps the cart visible.
        if (SharedPreference.instance.selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_cart_badge != null && SharedPreference.instance.selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_cart_badge == 0) {
            cartLay!!.visibility = View.GONE
        } else if ((SharedPreference.instance.selectedStore ?: StoreData()).service_type ?: 0 > 3 && (SharedPreference.instance.selectedStore ?: StoreData()).service_type ?: 0 < 6) {
            cartLay!!.visibility = View.GONE
        } else if (((((SharedPreference.instance.selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).general_settings ?: GeneralSettings()).disable_login_signup_module == 1) {
            cartLay!!.visibility = View.GONE
        } else {
            cartLay!!.visibility = View.VISIBLE
        }

        // A companion flag shared across instances. When set, it stops lastPage from doing
        // anything on this screen.
        if (categorySearched) {
            isLastPageHandled = true
        }

        // Hides the inline search bar and closes the keyboard each time the screen comes back.
        closeSearch.performClick()

        //hiding cart icon
        if (SharedPreference.instance.selectedStore?.theme?.app_settings?.product_settings?.enable_web_view_interface_bool != null && SharedPreference.instance.selectedStore?.theme?.app_settings?.product_settings?.enable_web_view_interface_bool == 1) {
            cartLay!!.visibility = View.GONE
        }
    }

    /**
     * Sets the default Locale and updates the resource configuration so strings resolved
     * afterwards use the chosen language. It then calls initViews again, with the same resets as
     * at startup.
     */
    private fun applyLanguage(activity: Activity, language: String) {
        val locale = Locale(language)
        Locale.setDefault(locale)
        val config = activity.resources.configuration
        activity.resources.displayMetrics
        config.setLocale(locale)
        activity.resources.updateConfiguration(config, activity.resources.displayMetrics)
        initViews()
    }

    /**
     * The badge appears only when the shared cart list holds at least one item. With a count of 3
     * it shows "3", with 0 it is gone, and a null list leaves it untouched.
     */
    private fun setMarker() {
        cartLay = findViewById(R.id.cartLay)
        cartMarker = findViewById(R.id.cartMarker)
        if (SharedPreference.instance.cartProductsArrayList != null) {
            val cartCount = SharedPreference.instance.cartProductsArrayList.size
            if (cartCount > 0) {
                cartMarker!!.visibility = View.VISIBLE
                cartMarker!!.text = "" + cartCount
            } else {
                cartMarker!!.visibility = View.GONE
            }
        }
    }

    /**
     * Binds the views and wires their listeners. It also resets per-screen state: an empty
     * searchKeyword, new post lists, a new NetworkCall, and cleared stored min/max prices and
     * filters. onCreate and applyLanguage both call it, so these resets happen on every resume.
     */
    private fun initViews() {
        iv_back = findViewById(R.id.iv_back)
        ll_back = findViewById(R.id.ll_back)
        cart_image = findViewById(R.id.cart_image)
        search = findViewById(R.id.search)
        text_toolbar = findViewById(R.id.text_toolbar)
        card_toolbar = findViewById(R.id.card_toolbar)
        cartLay = findViewById(R.id.cartLay)
        cartMarker = findViewById(R.id.cartMarker)
        api = API.instance
        searchKeyword = ""
        product_modelArrayList = ArrayList()
        blog_product_modelArrayList = ArrayList()
        ctx = this
        nc = NetworkCall(this, ctx)
        show_product_search_bool = SharedPreference.instance.selectedStore?.theme?.app_settings?.post_settings?.enable_post_search
        if (show_product_search_bool == 1 || show_product_search_bool == null) {
            search!!.visibility = View.VISIBLE
        } else {
            search!!.visibility = View.GONE
        }

        // Html.fromHtml turns entities or tags in the section title, for example "&amp;", into
        // plain text before it is shown.
        toolbar_title.text = Html.fromHtml(title, 0).toString()
        text_toolbar!!.text = Html.fromHtml(title, 0).toString()

        // The screen finishes on the touch-down event itself, without waiting for a click. The
        // event is then passed on to the view's own touch handling.
        ll_back!!.setOnTouchListener { v, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> finish()
            }
            v?.onTouchEvent(event) ?: true
        }

        // Both the cart and the search icon open their screen with an "extra" bundle whose
        // "iv_back" is "yes".
        findViewById<View>(R.id.cart).setOnClickListener {
            val intent = Intent(this, CartReplacementActivity::class.java)
            val bundle = Bundle()
            bundle.putString("iv_back", "yes")
            intent.putExtra("extra", bundle)
            startActivity(intent)
        }

        search!!.setOnClickListener {
            val intent = Intent(this, BlogSearchReplacementActivity::class.java)
            val bundle = Bundle()
            bundle.putString("iv_back", "yes")
            intent.putExtra("extra", bundle)
            startActivity(intent)
            Helper.closeKeyboard(this)
        }

        closeSearch.setOnClickListener {
            searchEditTextLay.visibility = View.GONE
            mainToolLay.visibility = View.VISIBLE
            Helper.closeKeyboard(this)
        }
        // Only the keyboard's search action is consumed, and it returns true even when the text is
        // blank. Other actions return false so the default handling still runs.
        searchEditText.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The trim removes spaces and control characters, so input like "   " starts no
                // search.
                if (searchEditText.text.toString().trim { it <= ' ' } != "") {
                    PAGE = 1

                    /**Remove sort filter existing data */
                    if (categoryId != "") {
                        min = ""
                        max = ""
                        categoryId = ""
                        selectedMin = ""
                        selectedMax = ""
                        SharedPreference.instance.putString(Constants.MAX_VALUE, "")
                        SharedPreference.instance.putString(Constants.MIN_VALUE, "")
                        SharedPreference.instance.setFiltersArrayList(
                                ArrayList())
                    } else {
                        min = ""
                        selectedMin = ""
                        max = ""
                        selectedMax = ""
                        SharedPreference.instance.putString(Constants.MAX_VALUE, "")
                        SharedPreference.instance.putString(Constants.MIN_VALUE, "")
                        SharedPreference.instance.setFiltersArrayList(
                                ArrayList())
                    }
                    // The list is emptied and PAGE set to 1 before performSearch, so the response
                    // goes through loadFirstPage instead of being appended.
                    adapter!!.removeAll()
                    performSearch()
                    Helper.closeKeyboard(this)
                    // The field is cleared after performSearch has read the keyword from it.
                    // Clearing it earlier would make the search see empty text.
                    closeSearch.performClick()
                    searchEditText.setText("")
                }
                return@OnEditorActionListener true
            }
            false
        })

        SharedPreference.instance.putString(Constants.MIN_VALUE, "")
        SharedPreference.instance.putString(Constants.MAX_VALUE, "")
        SharedPreference.instance.setFiltersArrayList(ArrayList())

        iv_back!!.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Copies the trimmed text into searchKeyword and the title, shows the progress bar, and
     * requests the same endpoint the screen lists from. getAPIB then sends the keyword as
     * "search".
     */
    private fun performSearch() {
        sectionName = ""
        if (searchEditText.text.toString().trim { it <= ' ' } != "") {
            main_recycler.visibility = View.VISIBLE
            noProductsLay.visibility = View.GONE
            searchKeyword = searchEditText.text.toString().trim { it <= ' ' }
            title = searchKeyword
            toolbar_title.text = searchKeyword
            progressBar.visibility = View.VISIBLE
            categorySearched = false
            relatedProducts = false
            val bundle1 = intent.getBundleExtra("blogs")
            // A screen opened without a "blogs" bundle searches the blogs.
            if (bundle1 != null && bundle1.containsKey("taxonomy")) {
                finalapiposts = api!!.API_CUSTOM_POSTS + "/" + rest_base + "?" + object_ + "=" + page_id
                nc.NetworkAPICall(finalapiposts, false, Const.GET, JsonObject())
            } else {
                nc.NetworkAPICall(api!!.API_BLOGS, false, Const.GET, JsonObject())
            }
            SharedPreference.instance.setFiltersArrayList(ArrayList())
        }
    }

    /**
     * The toolbar's home arrow goes through onBackPressed, so the same filter reset applies.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Clears the shared price range and the stored filters before leaving. Otherwise the next
     * screen that reads them would see this screen's values.
     */
    override fun onBackPressed() {
        min = ""
        selectedMin = ""
        max = ""
        selectedMax = ""
        SharedPreference.instance.putString(Constants.MIN_VALUE, "")
        SharedPreference.instance.putString(Constants.MAX_VALUE, "")
        SharedPreference.instance.setFiltersArrayList(ArrayList())
        super.onBackPressed()
        Helper.closeKeyboard(this)
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }


    /**
     * Adds the freshly parsed page to the adapter. With PER_PAGE 20, a first page of 20 posts gets
     * a loading footer, while one of 7 gets none and is treated as complete.
     */
    private fun loadFirstPage() {
        progressBar.visibility = View.GONE;
        main_recycler.visibility = View.VISIBLE;
        this.adapter!!.addAllProducts(blog_product_modelArrayList, title!!)
        if (retrievedBlogs == PER_PAGE) {
            adapter!!.addLoadingFooter();
        }
    }

    /**
     * Removes the previous footer before appending, so only one footer stays at the end. It also
     * clears isLoading so the scroll listener may ask for the next page.
     */
    private fun loadNextPage() {
        adapter!!.removeLoadingFooter()
        isLoading = false
        adapter!!.addAllProducts(blog_product_modelArrayList, title!!)
        if (retrievedBlogs == PER_PAGE) {
            adapter!!.addLoadingFooter();
        }
    }

    /**
     * Posted to the RecyclerView's queue so it runs after the current scroll pass. Only the first
     * call hides the progress bar and sets isLastPageHandled.
     */
    private fun lastPage() {
        main_recycler.post {
            if (!isLastPageHandled) {
                Log.e("AdapterItems", main_recycler.adapter!!.itemCount.toString() + "")
                progressBar.visibility = View.GONE;
                isLastPageHandled = true
            }
        }
    }

    /**
     * Builds the Ion GET request for the endpoint named by apitype, using PAGE, PER_PAGE and
     * searchKeyword as they are at call time. Each branch sets a 15 s timeout, and an unknown
     * apitype returns null.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api!!.API_SORT_FILTER_SEARCH) {
            requestUrl = apitype
            val builder = Ion.with(this)
                    .load(Const.GET, api!!.API_SORT_FILTER_SEARCH)
            builder.addQuery("category", getCategoryId())

            //adding filter params
            if (!SharedPreference.instance.getFiltersArrayList().isNullOrEmpty()) {
                // Only filters with at least one selection are sent, each as filter[slug] with its
                // selected items joined by ", ".
                SharedPreference.instance.getFiltersArrayList()?.filter {
                    it.selectedCount > 0
                }?.forEach { filter ->
                    builder.addQuery("filter[${filter.slug}]", filter.selectedItems?.joinToString())
                }
            }

            //adding price params
            builder.addQuery("min_price", selectedMin)
            builder.addQuery("max_price", selectedMax)
            builder.addQuery("page", PAGE.toString())
            builder.addQuery("per_page", PER_PAGE.toString())
            builder.addQuery("search", searchKeyword)
            builder.setTimeout(15000)
            return builder
        } else if (apitype == api!!.API_BLOGS) {
            val builder = Ion.with(this)
                    .load(Const.GET, api!!.API_BLOGS)
            builder.addQuery("page", PAGE.toString())
            builder.addQuery("per_page", PER_PAGE.toString())
            builder.addQuery("search", searchKeyword)
            builder.addQuery("categories", CATEGORIES_ID)
            // The sticky parameter is sent only when STICKY is true. A false flag leaves it out of
            // the query.
            if (STICKY!!) {
                builder.addQuery("sticky", STICKY.toString())
            }
            builder.setTimeout(15000)
            builder.setJsonObjectBody(JsonObject())
            return builder
        } else if (apitype == finalapiposts) {
            val builder = Ion.with(this)
                    .load(Const.GET, finalapiposts)
            builder.addQuery("page", PAGE.toString())
            builder.addQuery("per_page", PER_PAGE.toString())
            builder.addQuery("search", searchKeyword)
            builder.addQuery("categories", CATEGORIES_ID)
            if (STICKY!!) {
                builder.addQuery("sticky", STICKY.toString())
            }
            builder.setTimeout(15000)
            builder.setJsonObjectBody(JsonObject())
            return builder
        }
        return null
    }

    private fun getCategoryId(): String? {
        return categoryId
    }

    /**
     * Handles responses from the blogs endpoint and from finalapiposts the same way. A non-empty
     * array is parsed into a new list, shown as the first or the next page, and PAGE is advanced.
     * An empty array shows the empty layout and passes the server's message to ErrorCallBack.
     */
    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == api!!.API_BLOGS) {
            val gson = Helper.getGson(BlogProduct::class.java)
            if (jsonArray.length() != 0) {
                retrievedBlogs = jsonArray.length()
                blog_product_modelArrayList = ArrayList()
                var i = 0
                val size = jsonArray.length()
                // With the guard, the do-while visits indexes 0 to size-1 once each, like a plain
                // for loop.
                if (i < size) {
                    do {
                        try {
                            product = gson.fromJson(jsonArray.get(i).toString(), BlogProduct::class.java)
                            blog_product_modelArrayList.add(product)
                        } catch (e: JsonParseException) {
                            e.printStackTrace()
                            Crashlytics.setString("requestUrl", requestUrl)
                            Crashlytics.setString("request", request)
                            Crashlytics.setString("reason", e.message + "---->" + e.cause)
                            Crashlytics.logException(e)
                            startErrorActivity()
                            return
                        }
                    } while (++i < size)
                }
                // The page number used for the request decides the display. Page 1 replaces the
                // spinner with the list, and later pages replace the footer and append.
                if (PAGE == 1) {
                    loadFirstPage()
                } else {
                    loadNextPage()
                }
                // Advanced only after a page was shown, so the next scroll request asks for the
                // following page. After the first page, for example, PAGE is 2.
                PAGE++
            } else {
                // The empty layout is shown on any empty response, whichever page was requested.
                progressBar.visibility = View.GONE;
                noProductsLay.visibility = View.VISIBLE;
                val messageString = jsonstring.optString(Constants.MESSAGE)
                ErrorCallBack(messageString, apitype)
            }
        } else if (apitype == finalapiposts) {
            val gson = Helper.getGson(BlogProduct::class.java)
            if (jsonArray.length() != 0) {
                retrievedBlogs = jsonArray.length()
                blog_product_modelArrayList = ArrayList()
                var i = 0
                val size = jsonArray.length()
                if (i < size) {
                    do {
                        try {
                            product = gson.fromJson(jsonArray.get(i).toString(), BlogProduct::class.java)
                            blog_product_modelArrayList.add(product)
                        } catch (e: JsonParseException) {
                            e.printStackTrace()
                            Crashlytics.setString("requestUrl", requestUrl)
                            Crashlytics.setString("request", request)
                            Crashlytics.setString("reason", e.message + "---->" + e.cause)
                            Crashlytics.logException(e)
                            startErrorActivity()
                            return
                        }

                    } while (++i < size)
                }
                if (PAGE == 1) {
                    loadFirstPage()
                } else {
                    loadNextPage()
                }
                PAGE++
            } else {
                progressBar.visibility = View.GONE;
                noProductsLay.visibility = View.VISIBLE;
                val messageString = jsonstring.optString(Constants.MESSAGE)
                ErrorCallBack(messageString, apitype)
            }
        }
    }

    /**
     * finish() removes this screen, so pressing back on the error screen does not return to a
     * half-loaded list.
     */
    private fun startErrorActivity() {
        val i = Intent(this, ErrorActivity::class.java)
        startActivity(i)
        finish()
    }

    /**
     * Sets up the adapter, the grid and the pagination listener. A "list" style uses one column
     * with every item one span wide. Any other style, including "null", uses two columns where
     * posts take one span and the loading footer spans the full width.
     */
    private fun setRecyclerAdapter() {
        adapter = BlogAdapter(this, title, productListStyle!!)
        gridLayoutManager = GridLayoutManager(this, 2)
        try {
            if (productListStyle == "list") {
                gridLayoutManager = GridLayoutManager(this, 1)
                gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return when (adapter!!.getItemViewType(position)) {
                            BlogAdapter.VIEW_TYPES.product -> 1
                            BlogAdapter.VIEW_TYPES.progress -> 1
                            else -> -1
                        }
                    }
                }
            } else {
                gridLayoutManager = GridLayoutManager(this, 2)
                gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return when (adapter!!.getItemViewType(position)) {
                            BlogAdapter.VIEW_TYPES.product -> 1
                            BlogAdapter.VIEW_TYPES.progress -> 2
                            else -> -1
                        }
                    }
                }
            }
        } catch (e: Exception) {

        }
        main_recycler.layoutManager = gridLayoutManager
        main_recycler.itemAnimator = DefaultItemAnimator()
        main_recycler.adapter = adapter

        // The anonymous listener checks the activity's isLoading rather than its own isLoading_
        // field, and its isLastPage always returns false.
        main_recycler.addOnScrollListener(object : PaginationScrollListener(gridLayoutManager) {

            override fun isLastPage(): Boolean {
                return isLastPage
            }

            private var isLastPage = false
            private var isLoading_ = false

            fun setLoading_(loading_: Boolean) {
                isLoading_ = loading_
            }

            override fun isLoading_(): Boolean {
                return isLoading
            }

            // Marks loading and asks for the next page from the same endpoint as the first one.
            // Which page that is depends on PAGE, already advanced by SuccessCallBack. No request
            // is made while sectionName is not empty.
            override fun loadMoreItems() {
                this@BlogActivity.isLoading = true
                currentPage += 1
                if (sectionName != "") {
                } else {
                    val bundle1 = intent.getBundleExtra("blogs")
                    try {
                        if (bundle1 != null && bundle1.containsKey("taxonomy")) {
                            finalapiposts = api!!.API_CUSTOM_POSTS + "/" + rest_base + "?" + object_ + "=" + page_id
                            nc.NetworkAPICall(finalapiposts, false, Const.GET, JsonObject())
                        } else {
                            nc.NetworkAPICall(api!!.API_BLOGS, false, Const.GET, JsonObject())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                Log.e("AdapterItems", main_recycler.adapter!!.itemCount.toString() + "")
            }
        })
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        // Only product-type request failures get the empty-state handling; blog failures here
        // hide the progress bar and allow the next page request again, the empty layout being
        // shown by SuccessCallBack.
        if (apitype == api!!.API_CATEGORY_PRODUCT || apitype == api!!.API_SORT_FILTER_SEARCH || apitype == api!!.API_DASHBOARD_VIEW_ALL) {
            progressBar.visibility = View.GONE
            if (main_recycler.adapter != null) {
                if (main_recycler.adapter!!.itemCount <= 0) {
                    main_recycler.visibility = View.GONE
                    noProductsLay.visibility = View.VISIBLE
                }
                // The loading footer exists only after a page has been shown, so it is removed
                // only when PAGE is above 1.
                if (PAGE > 1) adapter!!.removeLoadingFooter()
            }
            progressBar.visibility = View.GONE
        } else {
            progressBar.visibility = View.GONE
            isLoading = false
        }
    }

    /**
     * Decides from scroll position when to fetch more. It takes a LinearLayoutManager, which the
     * GridLayoutManager used here extends. Subclasses supply the loading state and the load
     * action.
     */
    abstract inner class PaginationScrollListener(internal var layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val visibleItemCount = layoutManager.childCount
            val totalItemCount = layoutManager.itemCount
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

            // The end is reached when the visible count plus the first visible position covers the
            // item count, footer included. For example, a full first page has 20 posts plus the
            // footer, so 21 items: with 6 visible from position 15 that gives 21 ≥ 21 and the next
            // page is loaded.
            if (!isLoading_() && retrievedBlogs == PER_PAGE) {
                if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
                    loadMoreItems()
                }
            } else {
                // A shorter last response means nothing more can be fetched, so reaching the end
                // only runs lastPage.
                if (!isLoading_() && retrievedBlogs < PER_PAGE) {
                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
                        lastPage()
                    }
                }
            }
        }

        protected abstract fun loadMoreItems()
        abstract fun isLastPage(): Boolean
        abstract fun isLoading_(): Boolean
    }

    /**
     * Static state shared by every BlogActivity. Search and filter values set in one instance stay
     * visible to the next until initViews, the search action or onBackPressed clears them.
     */
    companion object {
        private val PAGE_START = 0
        var categorySearched = false
        var categoryId: String? = ""
        var min = "100"
        var max = "10000"
        var selectedMin = ""
        var selectedMax = ""
        var searchKeyword: String? = ""
        var clickInProgress = false
        val PRODUCT = "product"
        var IMAGE_URL = "image_url"
    }
}
