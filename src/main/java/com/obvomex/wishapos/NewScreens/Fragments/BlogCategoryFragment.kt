/*
 * Shows a multi-level list of blog categories and opens the blog listing for whichever category is
 * tapped. onViewCreated places a banner ad as the store theme directs, picks the toolbar title
 * from the intent bundle or the stored dashboard items, then wires views, the cart badge and theme
 * colours before loading categories. getSubCategories reads the cached category tree from the Room
 * database on a worker thread it joins, and calls the network only when that cache is empty;
 * SuccessCallBack parses the reply, writes it back to the cache and builds the ListAdapter. Group
 * taps replace the list with the tapped entry's children, track depth in innerlevel, level and the
 * position fields, and add breadcrumbs whose previous-item listener returns to the top level.
 */
package com.obvomex.wishapos.NewScreens.Fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment

import com.obvomex.wishapos.R
import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.Home.activity.BlogActivity
import com.obvomex.wishapos.Home.activity.ErrorActivity
import com.obvomex.wishapos.Home.activity.ProductsActivity
import com.obvomex.wishapos.ModelClasses.DashboardModel.DashboardItems
import com.obvomex.wishapos.ModelClasses.GenericDrawer.Data
import com.obvomex.wishapos.ModelClasses.GenericFilter.BlogCategoryListData
import com.obvomex.wishapos.ModelClasses.StoreModel.AppSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.GeneralSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.NewScreens.SideMenuActivity
import com.obvomex.wishapos.RoomDatabase.AppDataBase
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.breadcrumbs.model.Krumb
import com.obvomex.wishapos.constants.Constants
import com.obvomex.wishapos.drawer.data.BaseItem
import com.obvomex.wishapos.drawer.data.CustomDataProvider
import com.obvomex.wishapos.drawer.views.LevelBeamView
import com.obvomex.wishapos.structure.ItemInfo
import com.obvomex.wishapos.structure.MultiLevelListAdapter
import com.obvomex.wishapos.structure.MultiLevelListView
import com.obvomex.wishapos.structure.NestType
import com.obvomex.wishapos.structure.OnItemClickListener
import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders

import java.util.ArrayList
import java.util.Locale

import kotlinx.android.synthetic.main.category_list_activity.*
import kotlinx.android.synthetic.main.category_list_activity.view.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements NetworkCall.MyNetworkCallBack, so nc asks getAPIB for the request builder and reports
 * results through SuccessCallBack or ErrorCallBack.
 */
class BlogCategoryFragment : Fragment(), NetworkCall.MyNetworkCallBack {

    /**
     * A new adapter is built in getSubCategories or setSubCategories whenever categories are
     * ready. Its data items are swapped in place when the user drills into a category or taps the
     * previous breadcrumb. onDestroy clears it.
     */
    private var listAdapter: ListAdapter? = null
    private var ll_back: LinearLayout? = null
    var iv_back: ImageView? = null
    var cartMarker: TextView? = null
    var text_toolbar: TextView? = null
    var cartLay: FrameLayout? = null
    var cart_image: ImageView? = null
    /**
     * Filled from the Room dashboard table only when the intent carried no section label, and read
     * only to find the blog category tile's label.
     */
    private var dashboardItemsArrayList: ArrayList<DashboardItems> = ArrayList()
    var card_toolbar: CardView? = null
    internal var b: Bundle? = null
    var progress_Bar: ProgressBar? = null
    /**
     * Created in initView, which runs before getSubCategories, so it is set by the time a network
     * call is made.
     */
    internal lateinit var nc: NetworkCall
    private var api: API? = null
    private var subCategory: Data? = null
    /**
     * Root of the category tree: top-level entries, each holding nested sub_categories.
     * onGroupItemClicked indexes into it with paretnposition, childpositon and
     * itemInfo.idxInLevel.
     */
    private var subCategoriesArrayList: ArrayList<Data> = ArrayList()
    /**
     * Last group item tapped. The adapter compares each expandable row with it to decide which row
     * to highlight.
     */
    internal var clickedObject: Any? = null
    /**
     * Index of the top-level category tapped when innerlevel was 1.
     */
    var paretnposition: Int = 0
    /**
     * 0 while the full top-level list is shown, 1 once a group tap has replaced it with children.
     * The previous-breadcrumb listener resets it to 0.
     */
    private var level: Int = 0
    /**
     * Index of the entry tapped when innerlevel was 2.
     */
    var childpositon: Int = 0
    /**
     * Index of the top-level entry whose children were shown on the move from level 0 to 1.
     */
    private var levelposition: Int = 0
    /**
     * Counts group taps since the last breadcrumb reset. Values 1, 2 and 3 choose how deep
     * onGroupItemClicked indexes into subCategoriesArrayList.
     */
    var innerlevel: Int = 0
    var categoryId: String? = ""
    var sectionNameLabel: String? = ""
    var title: String? = ""
    private var bundleValue: String? = ""
    /**
     * Sent, together with requestUrl, as Crashlytics keys when a category fails to parse.
     */
    private var request: String? = ""
    private var requestUrl: String? = ""
    var iv_hamburger: ImageView? = null
    private var hamburger: LinearLayout? = null
    /**
     * Language code read from shared preferences in onResume and split at the hyphen into first_
     * and second_.
     */
    var lan: String? = null
    private var baseStyle: BaseStyle? = null
    /**
     * Language part of lan, passed to applyLanguage. When the stored code has no hyphen, the whole
     * code lands here.
     */
    var first_: String? = null
    var second_: String? = null


    companion object {

        /**
         * Factory with no arguments. The fragment reads its inputs from the host activity's
         * intent, not from fragment arguments.
         */
        fun newInstance(): Fragment {
            return BlogCategoryFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts the Mobile Ads SDK before any AdView below is created. The completion listener
        // does nothing.
        MobileAds.initialize(context) {}

        // A null anywhere along the theme's monetization chain, or an empty ads list, throws here.
        // The catch below handles it, and the page then shows no ad.
        try {
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization != null) {
                // Ads appear only when the blog categories toggle equals 1.
                if (
                        SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.blog_categories_page_toggle != null &&
                        SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.blog_categories_page_toggle == 1
                ) {
                    // Only the first configured ad is used. Its position is compared
                    // case-sensitively: "top" fills the top container, "bottom" the bottom one,
                    // and any other value adds no ad.
                    when {
                        SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.blog_categories_page_ads!![0].ad_position.equals(
                                "top",
                                false
                        )                         -> {
                            // A new banner is built in code each time the view is created, then
                            // added to the container that the layout provides.
                            var adView = AdView(context)
                            adView.adSize = AdSize.BANNER
                            adView.adUnitId =
                                    SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.blog_categories_page_ads!![0].ad_unit_id
                            view.adViewTop.addView(adView)
                            adView.loadAd(AdRequest.Builder().build())
                        }
                        SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.blog_categories_page_ads!![0].ad_position.equals(
                                "bottom",
                                false
                        )                         -> {
                            var adView = AdView(context)
                            adView.adSize = AdSize.BANNER
                            adView.adUnitId =
                                    SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.blog_categories_page_ads!![0].ad_unit_id
                            view.adViewBottom.addView(adView)
                            adView.loadAd(AdRequest.Builder().build())
                        }

                    }

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Inputs come from the host activity's intent, in the "categories" bundle. An iv_back
        // value of "yes" makes initView show the back control and the cart instead of the
        // hamburger menu.
        val bundle = requireActivity().intent.getBundleExtra("categories")
        if (bundle != null) {
            categoryId = bundle.getString(Constants.CATEGORY_ID)
            sectionNameLabel = bundle.getString(Constants.SECTION_NAME_LABEL)
            bundleValue = bundle.getString("iv_back")
        }
        // With no label, the title comes from the stored dashboard items. The label of the last
        // item whose view type is blog_cat_2x2 wins, and if none match, the title stays empty.
        if (sectionNameLabel?.length == 0 || sectionNameLabel == null) {
            // Room does not allow queries on the main thread, so the read runs on a worker thread.
            // join then blocks the UI thread until the read finishes, so the loop below sees its
            // result. A failed read leaves the list empty.
            val thread = Thread {
                try {
                    val appDataBase = AppDataBase.getAppDatabase(requireContext())
                    dashboardItemsArrayList =
                            appDataBase.dashboardItemsDao().getDashboardArrayList() as ArrayList<DashboardItems>

                } catch (e: Exception) {

                }
            }

            thread.start()
            try {
                thread.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            for (i in dashboardItemsArrayList) {
                if (i.style!!.view_type.equals("blog_cat_2x2", false)) {
                    title = i.label
                }
            }
        } else {
            title = sectionNameLabel
        }
        // Order matters here. initView creates nc, api and the view references that setMarker,
        // getSubCategories and setUiColor use. title must already be settled, because initView
        // writes it into the toolbar.
        initView(requireView())
        setMarker(requireView())
        getSubCategories()
        setUiColor()
        // Tapping the earlier breadcrumb returns to the top-level list. Depth counters go back to
        // zero, the adapter is refilled from the full tree, and the trail is cleared and hidden.
        vDefaultBreadcrumbs.setOnPreviousItemClickListener {

            vDefaultBreadcrumbs.removeLastItem()
            level = 0
            levelposition = 0
            listAdapter!!.setDataItems(
                    CustomDataProvider.getBlogSubcategoriesForListing(
                            context,
                            subCategoriesArrayList
                    )
            )
            vDefaultBreadcrumbs.visibility = View.GONE
            innerlevel = 0
            vDefaultBreadcrumbs.removeAllItems()
        }
    }

    /**
     * Tints the toolbar, its icons and the hamburger from the theme's header colours: primary for
     * backgrounds, secondary for icons and text. Each value passes through Helper.colorcodeverify
     * before Color.parseColor. Nothing is tinted when the store or its theme is missing.
     */
    private fun setUiColor() {
        baseStyle = if (SharedPreference.getInstance().selectedStore != null && SharedPreference.getInstance().selectedStore!!.theme != null) {
            SharedPreference.getInstance().selectedStore!!.theme!!.base_style
        } else {
            null
        }
        if (baseStyle != null) {
            //Search cart back icon
            search.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            cart.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            //Toolbar color set
            toolbar.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            //Toolbar title color
            (toolbar_title as AppTextViewMedium).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

            //set back arrow icon color
            iv_back!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            cart_image!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))

            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            hamburger!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            iv_hamburger!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            // The badge colours come from product settings. The background colour goes to
            // parseColor without colorcodeverify. Any failure, such as a missing setting, leaves
            // the badge in its layout colours.
            try {
                val drawable = DrawableCompat.wrap(cartMarker!!.background)
                DrawableCompat.setTint(
                        drawable,
                        Color.parseColor(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.cart_badge_counter_bg_colour)
                    )
                cartMarker!!.setTextColor(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.cart_badge_counter_text_colour)))
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Cache first. The stored BlogCategoryListData is read on a joined worker thread. A non-empty
     * list is shown at once; otherwise the blog categories request goes out, and SuccessCallBack
     * shows the list later.
     */
    private fun getSubCategories() {
        // Starts as an empty object. The thread overwrites it with the query result, which can be
        // null when nothing is cached; the null check below then keeps the current list.
        var categorylistdata: BlogCategoryListData? = BlogCategoryListData()
        try {
            val thread = Thread {
                val appDataBase = AppDataBase.getAppDatabase(context as Activity)
                categorylistdata = appDataBase.blogcategorylist().getCategorydata()
            }
            thread.start()
            try {
                thread.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
        }

        if (categorylistdata != null) {
            subCategoriesArrayList = categorylistdata!!.data
        }
        // isNullOrEmpty covers both a cached row whose data is null and a cached empty list.
        if (subCategoriesArrayList.isNullOrEmpty()) {
            // The method argument is POST with an empty JsonObject body, but getAPIB builds the
            // actual request itself, as a GET with a 15 second timeout.
            nc.NetworkAPICall(api!!.API_GET_BLOG_CATEGORIES, false, Const.POST, JsonObject())
        } else {
            progress_Bar!!.visibility = View.GONE

            // These are the same steps setSubCategories runs after a network load.
            listAdapter = ListAdapter()
            (multiLevelMenuCategory as MultiLevelListView).setAdapter(listAdapter)
            (multiLevelMenuCategory as MultiLevelListView).setOnItemClickListener(mOnItemClickListener)

            listAdapter!!.setDataItems(
                    CustomDataProvider.getBlogSubcategoriesForListing(
                            context,
                            subCategoriesArrayList
                    )
            )
        }
    }

    /**
     * Reapplies the saved language on every resume and refreshes the cart badge, so a cart count
     * changed on another screen shows on return.
     */
    override fun onResume() {
        super.onResume()
        try {
            lan = SharedPreference.getInstance().getString(Constants.LanguageCode)
            // For "en-US" this gives first_ "en" and second_ "US". For "fr", parts[1] throws and
            // the catch sets first_ to "fr".
            val parts = lan!!.split("-")
            first_ = parts[0]
            second_ = parts[1]
        } catch (e: Exception) {
            first_ = lan
        }


        // Only the language part reaches Locale; the region in second_ is not passed on.
        applyLanguage(context as Activity, first_!!)
        setMarker(requireView())
    }

    /**
     * Sets the default locale and updates the resources configuration, so strings resolved
     * afterwards follow the chosen language. It then reruns initView, so toolbar text and control
     * visibility are set again.
     */
    private fun applyLanguage(activity: Activity, language: String) {
        val locale = Locale(language)
        val res = resources
        val dm = res.displayMetrics
        Locale.setDefault(locale)
        val conf = res.configuration
        conf.setLocale(locale)
        res.updateConfiguration(conf, dm)
        initView(requireView())
    }

    /**
     * Shows the cart product count on the badge, or hides the badge when the cart is empty; 3
     * products read "3". When the stored cart list is null, the badge keeps its current state.
     */
    private fun setMarker(v: View) {
        cartLay = v.findViewById<FrameLayout>(R.id.cartLay)
        cartMarker = v.findViewById<TextView>(R.id.cartMarker)
        if (SharedPreference.getInstance().cartProductsArrayList != null) {
            val cartProducts = SharedPreference.getInstance().cartProductsArrayList
            val cartProductCount = cartProducts.size
            if (cartProductCount > 0) {
                cartMarker!!.visibility = View.VISIBLE
                cartMarker!!.text = "" + cartProductCount
            } else {
                cartMarker!!.visibility = View.GONE
            }
        }
    }

    /**
     * Looks up the toolbar and badge views, takes the API singleton, creates a new NetworkCall
     * bound to this callback and decides which toolbar controls show. It runs from onViewCreated
     * and again from applyLanguage on every resume, so nc and the listeners are replaced each
     * time.
     */
    private fun initView(v: View) {
        ll_back = v.findViewById(R.id.ll_back)
        iv_back = v.findViewById(R.id.iv_back)
        iv_back!!.setOnClickListener { onBackPressed() }
        cart_image = v.findViewById(R.id.cart_image)
        text_toolbar = v.findViewById(R.id.text_toolbar)
        card_toolbar = v.findViewById(R.id.card_toolbar)
        progress_Bar = v.findViewById(R.id.progressBar)
        cartLay = v.findViewById<FrameLayout>(R.id.cartLay)
        cartMarker = v.findViewById<TextView>(R.id.cartMarker)
        hamburger = v.findViewById(R.id.hamburger)
        iv_hamburger = v.findViewById(R.id.iv_hamburger)

        api = API.getInstance()
        nc = NetworkCall(this, context as Activity)

        toolbar_title.text = title
        text_toolbar!!.text = title


        // Standalone mode shows the back control, and cart visibility depends on product and
        // general settings only.
        if (bundleValue.equals("yes", false)) {
            ll_back!!.visibility = View.VISIBLE
            // The cart shows only when enable_cart_badge is null or nonzero and the login/signup
            // module is not disabled. In the second check, the elvis chain substitutes empty
            // objects, so a missing store, theme, settings or flag counts as 0, meaning not
            // disabled.
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_cart_badge == null || SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_cart_badge!! != 0) {
                if ((((((SharedPreference.getInstance().selectedStore
                                ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).general_settings
                                ?: GeneralSettings()).disable_login_signup_module ?: 0) == 0
                ) {
                    cartLay!!.visibility = View.VISIBLE
                } else {
                    cartLay!!.visibility = View.GONE
                }
            } else {
                cartLay!!.visibility = View.GONE
            }
        } else {
            // The hamburger shows only for a non-empty, non-null menu_type. A missing link in the
            // safe-call chain yields null, which fails the inner check.
            if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.menu?.menu_type != "") {
                if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.menu?.menu_type != null) {
                    hamburger!!.visibility = View.VISIBLE
                } else {
                    hamburger!!.visibility = View.GONE
                }
            } else {
                hamburger!!.visibility = View.GONE
            }

            // In menu mode, the bottom menu decides the cart. A cart item there with status 1
            // hides the toolbar cart; otherwise the same badge and login rules apply. With no cart
            // item in the list, the cart's current visibility stays. If the bottom menu chain is
            // missing, a !! throws and the catch applies the rules directly.
            try {
                for (i in SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                    if (i.item_type.contains("cart")) {
                        if (i.status == 1) {
                            cartLay!!.visibility = View.GONE
                        } else {
                            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_cart_badge == null || SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_cart_badge!! != 0) {
                                if ((((((SharedPreference.getInstance().selectedStore
                                                ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).general_settings
                                                ?: GeneralSettings()).disable_login_signup_module ?: 0) == 0
                                ) {
                                    cartLay!!.visibility = View.VISIBLE
                                } else {
                                    cartLay!!.visibility = View.GONE
                                }
                            } else {
                                cartLay!!.visibility = View.GONE
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_cart_badge == null || SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_cart_badge!! != 0) {
                    if ((((((SharedPreference.getInstance().selectedStore
                                    ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).general_settings
                                    ?: GeneralSettings()).disable_login_signup_module ?: 0) == 0
                    ) {
                        cartLay!!.visibility = View.VISIBLE
                    } else {
                        cartLay!!.visibility = View.GONE
                    }
                } else {
                    cartLay!!.visibility = View.GONE
                }
            }

            ll_back!!.visibility = View.GONE
        }
        // ACTION_DOWN finishes the host activity at once. The event is then passed to the view's
        // own onTouchEvent, and true is returned only when the view is null.
        ll_back!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    (context as Activity).finish()
                }
                return v?.onTouchEvent(event) ?: true
            }
        })
        // Opens the side menu screen on top of this one.
        hamburger!!.setOnClickListener(View.OnClickListener {
            startActivity(
                    Intent(
                            context,
                            SideMenuActivity::class.java
                    )
            )
        })

        (multiLevelMenuCategory as MultiLevelListView).setAlwaysExpanded(false)
        (multiLevelMenuCategory as MultiLevelListView).setNestType(NestType.MULTIPLE)
        // The search box is hidden on this screen.
        searchEditTextLay.visibility = View.GONE
        // Passes iv_back "yes" in an "extra" bundle to the cart screen. This is the same flag this
        // screen reads from the "categories" bundle of its own intent.
        cart.setOnClickListener {
            val intent = Intent(context, CartReplacementActivity::class.java)
            val bundle = Bundle()
            bundle.putString("iv_back", "yes")
            intent.putExtra("extra", bundle)
            startActivity(intent)
        }
    }

    /**
     * Opens the product list with the trimmed search text and ignores blank input. Trimming with
     * it <= ' ' strips spaces and control characters from both ends.
     */
    private fun performSearch() {
        if (searchEditText.text.toString().trim { it <= ' ' } != "") {
            val intent = Intent(context, ProductsActivity::class.java)
            intent.putExtra("searchKeyword", searchEditText.text.toString().trim { it <= ' ' })
            Helper.closeKeyboard(context as Activity)
            startActivity(intent)
        }
    }


    /**
     * Keeps this instance across configuration changes, so fields such as the category tree and
     * the depth counters survive a rotation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        retainInstance = true

    }

    /**
     * Inflates the category list layout. The synthetic view properties used throughout this class
     * resolve against it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.category_list_activity, container, false)

    }

    /**
     * Drops the adapter reference when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        listAdapter = null
    }

    /**
     * NetworkCall asks for the request builder here. Only the blog categories type gets one: a GET
     * on that URL with a 15000 ms timeout. Every other type gets null.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api!!.API_GET_BLOG_CATEGORIES) {
            return Ion.with(this)
                    .load(Const.GET, api!!.API_GET_BLOG_CATEGORIES)
                    .setTimeout(15000)
        }
        return null
    }

    /**
     * For the categories request, the reply is read from the jsonArray argument, not jsonstring,
     * and each element is converted to Data with Gson. A fresh list replaces the old one, so
     * repeated replies do not accumulate.
     */
    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        val gson = Helper.getGson(Data::class.java)
        if (apitype == api!!.API_GET_BLOG_CATEGORIES) {

            subCategoriesArrayList = ArrayList()


            var i = 0
            val size = jsonArray.length()
            // The size check stops the do-while from reading index 0 of an empty array. An empty
            // reply caches and shows an empty list.
            if (size > 0) {
                do {
                    try {
                        subCategory = gson.fromJson(
                                jsonArray[i].toString(),
                                Data::class.java
                        )
                        subCategoriesArrayList.add(subCategory!!)
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        e.printStackTrace()
                        Crashlytics.setString("requestUrl", requestUrl)
                        Crashlytics.setString("request", request)
                        Crashlytics.setString("reason", e.message + "---->" + e.cause)
                        Crashlytics.logException(e)
                        startErrorActivity()
                        return
                    }

                    i++
                } while (i < size)
            }

            // The parsed tree is stored so that the next visit skips the network. The insert runs
            // on a worker thread, and the UI thread waits for it before showing the list.
            val categorylist = BlogCategoryListData()
            categorylist.data = subCategoriesArrayList
            val thread = Thread {
                AppDataBase.getAppDatabase(context as Activity).blogcategorylist().insert(categorylist)
            }
            thread.start()
            try {
                thread.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }


            progress_Bar!!.visibility = View.GONE
            setSubCategories()
        }
    }

    /**
     * The host activity finishes after starting the error screen, so going back does not return to
     * this page.
     */
    private fun startErrorActivity() {
        startActivity(Intent(context, ErrorActivity::class.java))
        (context as Activity).finish()
    }

    /**
     * Builds a new adapter, attaches the click listener and feeds it the top-level entries through
     * CustomDataProvider. These are the same steps as the cached path in getSubCategories.
     */
    private fun setSubCategories() {
        listAdapter = ListAdapter()
        (multiLevelMenuCategory as MultiLevelListView).setAdapter(listAdapter)
        (multiLevelMenuCategory as MultiLevelListView).setOnItemClickListener(mOnItemClickListener)
        listAdapter!!.setDataItems(
                CustomDataProvider.getBlogSubcategoriesForListing(
                        context,
                        subCategoriesArrayList
                )
        )
    }

    /**
     * A failed request hides the spinner and shows the error text as a toast; the list stays
     * empty.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        progress_Bar!!.visibility = View.GONE
        Toast.makeText(context, jsonstring, Toast.LENGTH_SHORT).show()
    }

    /**
     * The toolbar home button closes the host activity through onBackPressed and hides the
     * keyboard.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            Helper.closeKeyboard(context as Activity)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Finishes the whole host activity rather than popping this fragment.
     */
    fun onBackPressed() {
        (context as Activity).finish()
    }

    /**
     * A leaf tap opens the blog list for that category. A group tap also drills into the
     * category's children and updates the breadcrumbs.
     */
    private val mOnItemClickListener = object : OnItemClickListener {
        // Sends the item's name, its data_subCat title and id, and STICKY false to BlogActivity in
        // a "blogs" bundle. Image_src is set to "0" in shared preferences before that screen
        // opens.
        private fun showItemDescription(obj: Any, itemInfo: ItemInfo) {

            SharedPreference.getInstance().putString("Image_src", "0")
            val intent = Intent(context, BlogActivity::class.java)
            val bundle = Bundle()
            bundle.putString(Constants.SECTION_NAME, (obj as BaseItem).name)
            bundle.putString(Constants.SECTION_NAME_LABEL, obj.data_subCat!!.title)
            bundle.putString(Constants.CATEGORIES_ID, obj.data_subCat!!.id.toString())
            bundle.putBoolean(Constants.STICKY, false)
            intent.putExtra("blogs", bundle)
            context!!.startActivity(intent)
        }

        override fun onItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            showItemDescription(item, itemInfo)

            Helper.closeKeyboard(context as Activity)

        }

        // Each tap raises innerlevel, and each depth reads a child count along the stored path. At
        // innerlevel 1 it reads [idx], at 2 [paretnposition][idx], at 3
        // [paretnposition][childpositon][idx]. Beyond 3, size stays 0. Example: tapping top entry
        // 2, then entry 1 of the shown list, sets paretnposition 2 and childpositon 1.
        override fun onGroupItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            var size: Int = 0
            clickedObject = item
            innerlevel += 1
            if (innerlevel == 1) {
                paretnposition = itemInfo.idxInLevel
                size = subCategoriesArrayList[itemInfo.idxInLevel].sub_categories!!.size
            } else if (innerlevel == 2) {
                childpositon = itemInfo.idxInLevel
                size = subCategoriesArrayList[paretnposition].sub_categories!![itemInfo.idxInLevel].sub_categories!!.size
            } else if (innerlevel == 3) {
                size = subCategoriesArrayList[paretnposition].sub_categories!![childpositon].sub_categories!![itemInfo.idxInLevel].sub_categories!!.size
            }


            try {
                // level only ever moves from 0 to 1 here. At level 0 the clicked top-level
                // category's children replace the list. At level 1 the children of the clicked
                // entry under paretnposition, or under childpositon at innerlevel 3, replace it.
                // A size of 0 keeps the current list, and
                // any exception from a missing sub_categories is swallowed, so the list stays as
                // it was.
                if (size > 0 && level == 0) {
                    val temp = subCategoriesArrayList[itemInfo.idxInLevel].sub_categories
                    listAdapter!!.setDataItems(CustomDataProvider.getBlogSubcategoriesForListing(context, temp))
                    level++
                    levelposition = itemInfo.idxInLevel

                } else if (size > 0 && level == 1) {
                    val temp = if (innerlevel == 3) {
                        subCategoriesArrayList[paretnposition].sub_categories!![childpositon].sub_categories!![itemInfo.idxInLevel].sub_categories
                    } else {
                        subCategoriesArrayList[paretnposition].sub_categories!![itemInfo.idxInLevel].sub_categories
                    }

                    listAdapter!!.setDataItems(CustomDataProvider.getBlogSubcategoriesForListing(context, temp))
                }

            } catch (ignored: Exception) {
            }

            // The blog screen opens for every group tap, whether or not the list changed.
            showItemDescription(item, itemInfo)
            addbreadcrumbs(item, itemInfo)

            Helper.closeKeyboard(context as Activity)
        }
    }

    /**
     * Makes the trail visible. For an expanded item with data_subCat, and a trail size from 0 to
     * 20, it adds "Categories" and the item's name. An empty trail gets both entries. A trail
     * longer than one has its last entry replaced by the name. A single-entry trail gets both
     * entries appended after it.
     */
    fun addbreadcrumbs(obj: Any, itemInfo: ItemInfo) {
        vDefaultBreadcrumbs.visibility = View.VISIBLE
        if (itemInfo.isExpanded) {


            val pojo = obj as BaseItem
            if (pojo.data_subCat != null) {
                if (vDefaultBreadcrumbs.size >= 0 && vDefaultBreadcrumbs.size <= 20) {
                    val title = pojo.name!!
                    if (vDefaultBreadcrumbs.items == null || vDefaultBreadcrumbs.items.isEmpty()) {
                        vDefaultBreadcrumbs.addItem(Krumb("Categories"))
                        vDefaultBreadcrumbs.addItem(Krumb(title))
                    } else {
                        if (vDefaultBreadcrumbs.items.size > 1) {
                            vDefaultBreadcrumbs.removeLastItem()
                            vDefaultBreadcrumbs.addItem(Krumb(title))
                        } else {
                            vDefaultBreadcrumbs.addItem(Krumb("Categories"))
                            vDefaultBreadcrumbs.addItem(Krumb(title))
                        }
                    }


                }
            }
        }
    }

    /**
     * Connects BaseItem trees to MultiLevelListView. Children and expandability come from
     * CustomDataProvider, and getViewForObject styles each row by its depth.
     */
    private inner class ListAdapter : MultiLevelListAdapter() {

        override fun getSubObjects(obj: Any): List<*> {
            return CustomDataProvider.getSubItems(obj as BaseItem)
        }

        override fun isExpandable(obj: Any): Boolean {
            return CustomDataProvider.isExpandable(obj as BaseItem)
        }

        /**
         * Reuses a row through the ViewHolder stored in its tag. A newly inflated row starts with
         * the underline hidden and the main layout shown.
         */
        override fun getViewForObject(obj: Any, convertView: View?, itemInfo: ItemInfo): View {
            var convertView = convertView
            val holder: ViewHolder?

            if (convertView == null) {
                holder = ViewHolder()
                convertView = LayoutInflater.from(context).inflate(R.layout.category_list_item, null)!!

                holder.nameView = convertView.findViewById<View>(R.id.dataItemName) as TextView
                holder.arrowView = convertView.findViewById<View>(R.id.dataItemArrow) as ImageView
                holder.ImageView = convertView.findViewById<View>(R.id.dataItemImage) as ImageView
                holder.mainLay = convertView.findViewById(R.id.mainLay)
                holder.underlineLay = convertView.findViewById(R.id.underLinelay)
                holder.underlineLay!!.visibility = View.GONE
                holder.mainLay!!.visibility = View.VISIBLE
                holder.dynamicMargin = convertView.findViewById(R.id.dynamicMargin)
                holder.parentLayout = convertView.findViewById(R.id.parentLayout)
                convertView.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
            }

            // These defaults are set first, so a recycled row does not keep the colours of its
            // earlier use; the depth branches below override them.
            holder!!.nameView!!.text = (obj as BaseItem).name
            holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.innerSecondaryTxtColor))
            convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)

            if (itemInfo.level == 0) {
                holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                if (itemInfo.level == 0) {
                    // Top-level rows get a left margin of 10 dp converted to pixels, 20 px at
                    // density 2, and no hyphen image.
                    val mLeft = ((itemInfo.level + 1) * 10 * resources.displayMetrics.density).toInt()
                    val layoutParams = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                    layoutParams.setMargins(mLeft, 0, 0, 0)
                    layoutParams.marginStart = 0
                    holder.dynamicMargin!!.layoutParams = layoutParams
                    holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.innerSecondaryTxtColor))
                    holder.ImageView!!.background = null
                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                }
            } else if (itemInfo.level == 1) {
                // Level 1 indents by (1 + 1) * 15 = 30, scaled by density for the left margin (60
                // px at density 2), while marginStart takes the unscaled 30. It also shows the
                // hyphen image.
                val mleft = (itemInfo.level + 1) * 15
                val mLeft = (mleft * resources.displayMetrics.density).toInt()
                val layoutParams: LinearLayout.LayoutParams = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams

                layoutParams.setMargins(mLeft, 0, 0, 0)
                layoutParams.marginStart = mleft
                holder.dynamicMargin!!.layoutParams = layoutParams


                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.ImageView!!.background = ContextCompat.getDrawable(context as Activity, R.drawable.hyphen)

            } else if (itemInfo.level == 2) {
                // Levels 2 to 5 use (level + 1) * 15 directly as the margin value, for example 45
                // at level 2 and 90 at level 5, and show the hyphen image.
                val mleft = (itemInfo.level + 1) * 15
                val layoutParams: LinearLayout.LayoutParams = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams

                layoutParams.setMargins(mleft, 0, 0, 0)
                layoutParams.marginStart = mleft
                holder.dynamicMargin!!.layoutParams = layoutParams

                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.ImageView!!.background = ContextCompat.getDrawable(context as Activity, R.drawable.hyphen)

            } else if (itemInfo.level == 3) {
                val mleft = (itemInfo.level + 1) * 15
                val layoutParams: LinearLayout.LayoutParams = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams

                layoutParams.setMargins(mleft, 0, 0, 0)
                layoutParams.marginStart = mleft
                holder.dynamicMargin!!.layoutParams = layoutParams

                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.ImageView!!.background = ContextCompat.getDrawable(context as Activity, R.drawable.hyphen)

            } else if (itemInfo.level == 4) {
                val mleft = (itemInfo.level + 1) * 15
                val layoutParams: LinearLayout.LayoutParams = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams

                layoutParams.setMargins(mleft, 0, 0, 0)
                layoutParams.marginStart = mleft
                holder.dynamicMargin!!.layoutParams = layoutParams

                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.ImageView!!.background = ContextCompat.getDrawable(context as Activity, R.drawable.hyphen)
            } else if (itemInfo.level == 5) {
                val mleft = (itemInfo.level + 1) * 15
                val layoutParams: LinearLayout.LayoutParams = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams

                layoutParams.setMargins(mleft, 0, 0, 0)
                layoutParams.marginStart = mleft
                holder.dynamicMargin!!.layoutParams = layoutParams

                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.ImageView!!.background = ContextCompat.getDrawable(context as Activity, R.drawable.hyphen)
            }

            // Expandable rows show an arrow, pointing down when expanded and right when collapsed.
            // The group row equal to the last tapped one gets the highlight background. Leaf rows
            // hide the arrow and use the theme colour below the top level.
            if (itemInfo.isExpandable()) {
                if (clickedObject != null) {
                    if (clickedObject == obj) {
                        convertView.setBackgroundResource(R.color.callClr)
                    }
                }

                holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.innerSecondaryTxtColor))
                holder.arrowView!!.visibility = View.VISIBLE
                holder.arrowView!!.setImageResource(if (itemInfo.isExpanded) R.drawable.downnn else R.drawable.right)
            } else {
                if (itemInfo.level == 0) {
                    holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.innerSecondaryTxtColor))
                } else {
                    holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                }
                holder.arrowView!!.visibility = View.GONE
            }

            return convertView
        }

        /**
         * Holds a row's child views, so a recycled row skips the findViewById lookups.
         */
        private inner class ViewHolder {

            internal var nameView: TextView? = null
            internal var infoView: TextView? = null
            internal var dynamicMargin: TextView? = null
            internal var arrowView: ImageView? = null
            internal var levelBeamView: LevelBeamView? = null
            internal var ImageView: ImageView? = null
            internal var mainLay: RelativeLayout? = null
            internal var underlineLay: LinearLayout? = null

            internal var parentLayout: LinearLayout? = null
        }
    }
}
