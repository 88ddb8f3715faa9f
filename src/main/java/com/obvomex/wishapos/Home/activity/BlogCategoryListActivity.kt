/*
 * Shows blog categories as a multi-level expandable list, read first from the Room cache and
 * fetched from the network only when the cache gives no categories; the network result is then
 * written back to the cache. onCreate reads the intent bundle, then calls initView, setMarker,
 * getSubCategories and setUiColor in that order, and onResume reapplies the saved language and
 * cart badge. Tapping any row opens BlogActivity for that category. A group tap may also swap the
 * list's data for a deeper level, using the path kept in level, innerlevel, paretnposition and
 * childpositon, and update a breadcrumb bar whose back tap restores the top-level list.
 */
package com.obvomex.wishapos.Home.activity

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.ModelClasses.GenericDrawer.Data
import com.obvomex.wishapos.ModelClasses.GenericFilter.BlogCategoryListData
import com.obvomex.wishapos.ModelClasses.StoreModel.AppSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.GeneralSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.NewScreens.Fragments.CartReplacementActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.RoomDatabase.AppDataBase
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.breadcrumbs.krumbsview.KrumbsView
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
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

/**
 * NetworkCall is built with this activity as its callback, so it asks getAPIB for the request
 * builder and hands the outcome to SuccessCallBack or ErrorCallBack.
 */
class BlogCategoryListActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {
    private var baseStyle: BaseStyle? = null
    var sectionNameLabel: String? = ""
    var categoryId: String? = ""
    private var listAdapter: ListAdapter? = null
    /**
     * 0 while the list shows top-level categories; set to 1 after the first group tap swaps the
     * list data, and back to 0 by the breadcrumb back tap.
     */
    private var level: Int = 0
    /**
     * Index of the top-level category used for the first drill-down; reset to 0 along with level.
     */
    private var levelposition: Int = 0
    var iv_back: ImageView? = null
    var text_toolbar: TextView? = null
    var card_toolbar: CardView? = null
    /**
     * Last group item tapped; getViewForObject compares each row's object with it to give that row
     * the callClr background.
     */
    internal var clickedObject: Any? = null
    var cartLay: FrameLayout? = null
    var cartMarker: TextView? = null
    var cart_image: ImageView? = null
    /**
     * paretnposition and childpositon record the index tapped at the first and second group tap,
     * so later taps can walk subCategoriesArrayList down the same path.
     */
    var paretnposition = 0
    var childpositon = 0
    /**
     * Counts group taps since the last breadcrumb reset, collapses included, and selects how deep
     * onGroupItemClicked indexes into subCategoriesArrayList.
     */
    var innerlevel = 0
    /**
     * Toolbar text; copied from sectionNameLabel before initView, which writes it into both title
     * views.
     */
    var title: String? = ""

    /**
     * Parts of the saved language code split on '-' in onResume; for "en-US", first_ is "en" and
     * second_ is "US".
     */
    var first_: String? = null
    var second_: String? = null
    var lan: String? = null

    private var subCategory: Data? = null
    /**
     * Top-level categories, each holding nested sub_categories; replaced as a whole from the cache
     * or the network response.
     */
    private var subCategoriesArrayList: ArrayList<Data>? = ArrayList<Data>()
    private var api: API? = null
    internal lateinit var nc: NetworkCall
    /**
     * Only sent as Crashlytics keys when a category from the response fails to parse.
     */
    private var request = ""
    private var requestUrl = ""
    internal var b: Bundle? = null
    /**
     * Any null in the monetization chain throws inside the try and is only printed, so the page
     * still loads without a banner.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.category_list_activity)
        MobileAds.initialize(this) { }
        try {
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization != null) {
                if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.blog_categories_page_toggle != null &&
                    SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.blog_categories_page_toggle == 1
                ) {
                    // Only the first entry of blog_categories_page_ads is read. Its position is
                    // compared case-sensitively: "top" fills adViewTop, "bottom" fills
                    // adViewBottom, and any other value adds no banner.
                    if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.blog_categories_page_ads!![0].ad_position
                            .equals("top", ignoreCase = false)
                    ) {
                        val adView = AdView(this)
                        adView.adSize = AdSize.BANNER
                        adView.adUnitId =
                            SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.blog_categories_page_ads!![0].ad_unit_id
                        findViewById<RelativeLayout>(R.id.adViewTop).addView(adView)
                        val adRequest = AdRequest.Builder().build()
                        adView.loadAd(adRequest)
                    } else {
                        if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.blog_categories_page_ads!![0].ad_position
                                .equals("bottom", ignoreCase = false)
                        ) {
                            val adView = AdView(this)
                            adView.adSize = AdSize.BANNER
                            adView.adUnitId =
                                SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.blog_categories_page_ads!![0].ad_unit_id
                            findViewById<RelativeLayout>(R.id.adViewBottom).addView(adView)
                            val adRequest = AdRequest.Builder().build()
                            adView.loadAd(adRequest)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The action bar title is cleared because the custom toolbar_title and text_toolbar views
        // show the section label.
        setSupportActionBar(findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar))
        supportActionBar!!.title = null
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        // Without the "categories" bundle, categoryId and sectionNameLabel keep their initial
        // empty values.
        val bundleExtra = intent.getBundleExtra("categories")
        if (bundleExtra != null) {
            categoryId = bundleExtra.getString(Constants.CATEGORY_ID)
            sectionNameLabel = bundleExtra.getString(Constants.SECTION_NAME_LABEL)
        }
        // title must be set before initView, which copies it into the toolbar views.
        title = sectionNameLabel
        // initView must run before getSubCategories, which may use nc (lateinit), and before
        // setUiColor, which dereferences card_toolbar, text_toolbar, iv_back and cart_image with
        // !!.
        initView()
        setMarker()
        getSubCategories()
        overridePendingTransition(R.anim.enter, R.anim.exit)
        setUiColor()

        // A tap on the earlier crumb always returns to the top-level list, however deep the user
        // went. It resets level, levelposition and innerlevel so the next group tap indexes from
        // the top again.
        findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setOnPreviousItemClickListener {
            findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).removeLastItem()
            level = 0
            levelposition = 0
            listAdapter!!.setDataItems(
                CustomDataProvider.getBlogSubcategoriesForListing(
                    applicationContext,
                    subCategoriesArrayList
                )
            )
            // Reset breadcrumbs
            findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setVisibility(View.GONE)
            // Without this reset, the next group tap would read paretnposition and childpositon
            // from the old path.
            innerlevel = 0
            findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).removeAllItems()

        }
    }

    /**
     * Tints header icons and texts with base_style colours, each passed through
     * Helper.colorcodeverify before Color.parseColor. Nothing is themed when the store has no
     * base_style. Color.parseColor throws IllegalArgumentException on a string it cannot read.
     */
    private fun setUiColor() {
        baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style
        if(baseStyle != null) {

            val upArrow = ContextCompat.getDrawable(applicationContext,R.mipmap.back)!!
            upArrow.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            supportActionBar!!.setHomeAsUpIndicator(upArrow)
            val search = findViewById<ImageView>(R.id.search).drawable
            search.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            val drawable = findViewById<ImageView>(R.id.cart).drawable
            drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            toolbar.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            findViewById<AppTextViewMedium>(R.id.toolbar_title)!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            iv_back!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            cart_image!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            // Cart badge colours come from product_settings; if any part of that chain is missing,
            // the exception is swallowed and the badge keeps its layout colours.
            try {
                val drawableCartCount = DrawableCompat.wrap(cartMarker!!.background)
                DrawableCompat.setTint(drawableCartCount, Color.parseColor(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.cart_badge_counter_bg_colour))
                cartMarker!!.setTextColor(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.cart_badge_counter_text_colour)))

            }catch (e:Exception){

            }
            // The status bar colour needs API 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set
            // and FLAG_TRANSLUCENT_STATUS cleared for statusBarColor to take effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor =  Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            }
        }
    }

    /**
     * Reads the cached category list on a worker thread, and the join makes this call wait until
     * that read has finished, so categorylistdata is set before it is checked. A non-empty cache
     * is shown at once. Otherwise a network call is started, and the list is built later in
     * SuccessCallBack.
     */
    private fun getSubCategories() {
        var categorylistdata: BlogCategoryListData? = BlogCategoryListData()

        try {
            val activity: Activity = this
            val thread = Thread(Runnable {
                categorylistdata = AppDataBase.getAppDatabase(activity).blogcategorylist()
                    .getCategorydata()
            })

            thread.start()

            try {
                thread.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
        }
        // If the DAO returns null, subCategoriesArrayList keeps its earlier value: an empty list
        // on first load.
        if (categorylistdata != null) {
            subCategoriesArrayList = categorylistdata!!.data
        }

        if (subCategoriesArrayList != null && !subCategoriesArrayList!!.isEmpty()) {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            // The progress bar is hidden here only for the cache path; on the network path it is
            // hidden in SuccessCallBack or ErrorCallBack.
            listAdapter = ListAdapter()
            findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory)!!.setAdapter(listAdapter)
            findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory)!!
                .setOnItemClickListener(mOnItemClickListener)
            listAdapter!!.setDataItems(
                CustomDataProvider.getBlogSubcategoriesForListing(
                    applicationContext,
                    subCategoriesArrayList
                )
            )
        } else {
            // The empty JsonObject is the request body; the builder itself comes from getAPIB.
            nc.NetworkAPICall(api!!.API_GET_BLOG_CATEGORIES, false, Const.POST,JsonObject())
        }
    }

    /**
     * A code without a dash makes parts[1] throw, and the catch then uses the whole code as
     * first_; "en" gives first_ = "en".
     */
    override fun onResume() {
        super.onResume()
        try {
            lan = SharedPreference.getInstance().getString(Constants.LanguageCode)
            val parts = lan!!.split("-")
            first_ = parts[0]
            second_ = parts[1]
        } catch (e: Exception) {
            first_ = lan
        }
        // setMarker runs again because the cart may have changed while another screen, such as
        // CartReplacementActivity, was on top.
        applyLanguage(this, first_!!)
        setMarker()
        // Each missing level of the settings chain is replaced by a new default object, and a null
        // flag counts as 0, so the cart is shown unless the flag is set to a non-zero value.
        if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme
                    ?: Theme()).app_settings
                    ?: AppSettings()).general_settings
                    ?: GeneralSettings()).disable_login_signup_module ?: 0) == 0
        ) {
            cartLay!!.visibility = View.VISIBLE
        } else {
            cartLay!!.visibility = View.INVISIBLE
        }
    }

    /**
     * Sets the JVM default locale and the resources' locale, then reruns initView so the toolbar
     * title is written again and the views and NetworkCall are bound again.
     */
    private fun applyLanguage(activity: Activity, language: String) {
        val myLocale = Locale(language)
        val res: Resources = resources
        val dm: DisplayMetrics = res.displayMetrics
        Locale.setDefault(myLocale)
        val conf: Configuration = res.configuration
        conf.setLocale(myLocale)
        res.updateConfiguration(conf, dm)
        initView()
    }
    /**
     * Shows the number of cart products on the badge and hides the badge when that number is 0. A
     * null cart list leaves the badge as it was.
     */
    private fun setMarker() {
        cartLay = findViewById<FrameLayout>(R.id.cartLay)
        cartMarker = findViewById(R.id.cartMarker)
        if (SharedPreference.getInstance().cartProductsArrayList != null) {
            val size = SharedPreference.getInstance().cartProductsArrayList!!.size
            if (size > 0) {
                cartMarker!!.visibility = View.VISIBLE
                cartMarker!!.text = size.toString() + ""
            } else cartMarker!!.visibility = View.GONE
        }
    }
    /**
     * Binds the toolbar views and list settings and creates a new NetworkCall each time it runs;
     * it runs from onCreate and from every onResume via applyLanguage.
     */
    private fun initView(){
        iv_back = findViewById(R.id.iv_back)
        iv_back!!.setOnClickListener { view -> onBackPressed() }
        cart_image = findViewById(R.id.cartlay_image)
        text_toolbar = findViewById(R.id.text_toolbar)
        card_toolbar = findViewById(R.id.card_toolbar)
        cartLay = findViewById<FrameLayout>(R.id.cartLay)
        cartMarker = findViewById(R.id.cartMarker)
        api = API.getInstance()
        nc = NetworkCall(this, this)
        findViewById<AppTextViewMedium>(R.id.toolbar_title).text = title
        text_toolbar!!.text = title
        findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory)!!.isAlwaysExpanded = false
        findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory)!!.setNestType(NestType.MULTIPLE)
        // The search row is hidden on this screen.
        findViewById<LinearLayout>(R.id.searchEditTextLay).visibility = View.GONE
        // The cart icon opens CartReplacementActivity with an "extra" bundle whose iv_back is
        // "yes".
        findViewById<ImageView>(R.id.cart).setOnClickListener { view ->
            startActivity(
                    Intent(
                            this,
                            CartReplacementActivity::class.java
                    ).putExtra("extra", Bundle().apply { putString("iv_back", "yes") })
            )
        }
    }

    /**
     * trim removes every character up to ' ' (spaces and control characters), so a blank query
     * does nothing; otherwise ProductsActivity is opened with the query as "searchKeyword".
     */
    private fun performSearch() {
        if (("" != findViewById<EditText>(R.id.searchEditText).text.toString().trim { it <= ' ' })) {
            val intent = Intent(this, ProductsActivity::class.java)
            intent.putExtra(
                    "searchKeyword", findViewById<EditText>(R.id.searchEditText).text.toString().trim { it <= ' ' })
            Helper.closeKeyboard(this)
            startActivity(intent)
        }
    }

    /**
     * The adapter reference is dropped when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        listAdapter = null
    }

    /**
     * Only the blog-categories call gets a builder: an Ion GET on its URL with a 15 000 ms
     * timeout. Any other api type gets null.
     */
    override fun getAPIB(
            apitype: String,
            method: String,
            apiRequest: JsonObject
    ): Builders.Any.B? {

        if (apitype == api!!.API_GET_BLOG_CATEGORIES) {
            return Ion.with(this)
                .load(Const.GET, api!!.API_GET_BLOG_CATEGORIES).setTimeout(15000)
        }
        return null
    }

    /**
     * Each element of jsonArray is parsed into Data with Gson. The first parse failure is sent to
     * Crashlytics, opens ErrorActivity and stops the method, so nothing is cached or shown.
     */
    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String,method: String,jsonArray:JSONArray,apiRequest: JsonObject) {
        val gson = Helper.getGson(Data::class.java)
        if (apitype == api!!.API_GET_BLOG_CATEGORIES) {
            // A fresh list makes the network result replace the earlier categories instead of
            // adding to them.
            subCategoriesArrayList = ArrayList<Data>()
            // An empty array still reaches the cache write and builds an empty adapter.
            if (jsonArray.length() > 0) {
                for (i in 0 until jsonArray.length()) {
                    try {
                        val g = gson.fromJson(jsonArray[i].toString(), Data::class.java)
                        subCategory = g
                        subCategoriesArrayList!!.add(subCategory!!)
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        e.printStackTrace()
                        Crashlytics.setString("requestUrl", requestUrl)
                        Crashlytics.setString("request", request)
                        Crashlytics.setString("reason", e.message + "---->" + e.cause)
                        Crashlytics.logException(e as Throwable)
                        startErrorActivity()
                        return
                    }
                }
            }
            // The whole list is stored so that the next getSubCategories call can show it from
            // Room; the join waits for the insert before the list is shown.
            var categorylist = BlogCategoryListData()
            categorylist.data = subCategoriesArrayList!!
            val activity: Activity = this
            val thread = Thread(Runnable {
                AppDataBase.getAppDatabase(activity).blogcategorylist()
                    .insert(categorylist)
            })

            thread.start()

            try {
                thread.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

            setSubCategories()

        }
    }

    /**
     * finish removes this screen, so back from ErrorActivity does not return here.
     */
    private fun startErrorActivity() {
        startActivity(Intent(this, ErrorActivity::class.java))
        finish()
    }

    /**
     * Builds a new adapter and sets the click listener again before loading the top-level items
     * from subCategoriesArrayList.
     */
    private fun setSubCategories() {
        listAdapter = ListAdapter()
        findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory)!!.setAdapter(listAdapter)
        findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory)!!
                .setOnItemClickListener(mOnItemClickListener)
        listAdapter!!.setDataItems(CustomDataProvider.getBlogSubcategoriesForListing(this, subCategoriesArrayList))
    }

    /**
     * The error string from NetworkCall is shown to the user as a short toast.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection

        when (item.itemId) {
            // The action bar home arrow behaves like back and also closes the keyboard.
            android.R.id.home -> {
                onBackPressed()
                Helper.closeKeyboard(this)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }


    /**
     * The slide animation gives a reverse transition to the enter animation set in onCreate.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        super.onBackPressed()
    }

    /**
     * Adapter for MultiLevelListView over the BaseItem tree from CustomDataProvider. Every object
     * it receives is cast to BaseItem, so the data given to setDataItems must hold BaseItem
     * objects.
     */
    private inner class ListAdapter : MultiLevelListAdapter() {

        override fun getSubObjects(obj: Any): List<*> {
            return CustomDataProvider.getSubItems(obj as BaseItem)
        }

        override fun isExpandable(obj: Any): Boolean {
            return CustomDataProvider.isExpandable(obj as BaseItem)
        }

        /**
         * Reuses convertView through the ViewHolder in its tag and inflates category_list_item
         * only when no view is given. It styles the row by itemInfo.level, then styles it again by
         * whether the row can expand.
         */
        override fun getViewForObject(obj: Any, convertView: View?, itemInfo: ItemInfo): View? {
            val holder: ViewHolder

            var view: View? = convertView
            if (view == null) {
                holder = ViewHolder()
                // No parent is passed to inflate, so the root's layout params come from the list
                // when the view is added.
                view = LayoutInflater.from(this@BlogCategoryListActivity).inflate(R.layout.category_list_item, null)
                holder.nameView = view!!.findViewById<View>(R.id.dataItemName) as TextView
                holder.arrowView = view.findViewById<View>(R.id.dataItemArrow) as ImageView
                holder.ImageView = view.findViewById<View>(R.id.dataItemImage) as ImageView
                holder.mainLay = view!!.findViewById(R.id.mainLay)
                holder.underlineLay = view!!.findViewById(R.id.underLinelay)
                holder.underlineLay!!.visibility = View.GONE
                holder.mainLay!!.visibility = View.VISIBLE
                holder.dynamicMargin = view.findViewById(R.id.dynamicMargin)
                holder.parentLayout = view.findViewById(R.id.parentLayout)
                view.tag = holder
            } else {
                holder = view.tag as ViewHolder
            }
            // Text colour and background are set on every bind because a reused view still carries
            // the styling of the row it showed before.
            holder.nameView!!.setText((obj as BaseItem).name)
            holder.nameView!!.setTextColor(
                    ContextCompat.getColor(
                            applicationContext,
                            R.color.innerSecondaryTxtColor
                    )
            )
            view!!.setBackgroundResource(R.color.innerPrimaryTxtColor)
            // Level 0 indent is 10 dp scaled by density: at density 2.0 that is 10 × 1 × 2.0 = 20
            // px for the left margin, with marginStart set to 0.
            if (itemInfo.level == 0) {
                holder.nameView!!.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.appThemeColor
                    )
                )
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)

                // Set child margin
                if (itemInfo.level == 0) {
                    val pixel = 10f * (itemInfo.level + 1) * (resources.displayMetrics.density)
                    var marginpixel = pixel.toInt()
                    val layoutParams =
                        holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams;
                    layoutParams.setMargins(marginpixel, 0, 0, 0)
                    layoutParams.marginStart = 0
                    holder.dynamicMargin!!.layoutParams = layoutParams

                    holder.nameView!!.setTextColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.innerSecondaryTxtColor
                        )
                    )
                    holder.ImageView!!.setBackground(null)
                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                }
            } else if (itemInfo.level == 1) {
                val pixel = 15f * (itemInfo.level + 1) * (resources.displayMetrics.density)
                var marginpixel = pixel.toInt()
                val layoutParams =
                    holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams;
                var marp = 15 * (itemInfo.level + 1)
                layoutParams.setMargins(marginpixel, 0, 0, 0)
                layoutParams.marginStart = marp
                holder.dynamicMargin!!.layoutParams = layoutParams
                holder.mainLay!!.visibility = View.VISIBLE

                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.appThemeColor
                    )
                )
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)

                holder.ImageView!!.setBackground(
                    ContextCompat.getDrawable(
                        applicationContext,
                        R.drawable.hyphen
                    )
                )
            } else if (itemInfo.level == 2) {
                // Deeper levels use the raw indent value without density scaling
                val marginpixel = 15 * (itemInfo.level + 1)
                val layoutParams =
                    holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams;
                val marp = 15 * (itemInfo.level + 1)
                layoutParams.setMargins(marginpixel, 0, 0, 0)
                layoutParams.marginStart = marp
                holder.dynamicMargin!!.layoutParams = layoutParams
                holder.mainLay!!.visibility = View.VISIBLE

                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.appThemeColor
                    )
                )
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)

                holder.ImageView!!.setBackground(
                    ContextCompat.getDrawable(
                        applicationContext,
                        R.drawable.hyphen
                    )
                )
            } else if (itemInfo.level == 3) {
                val marginpixel = 15 * (itemInfo.level + 1)
                val layoutParams =
                    holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams;
                val marp = 15 * (itemInfo.level + 1)
                layoutParams.setMargins(marginpixel, 0, 0, 0)
                layoutParams.marginStart = marp
                holder.dynamicMargin!!.layoutParams = layoutParams
                holder.mainLay!!.visibility = View.VISIBLE

                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.appThemeColor
                    )
                )
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)

                holder.ImageView!!.setBackground(
                    ContextCompat.getDrawable(
                        applicationContext,
                        R.drawable.hyphen
                    )
                )
            } else if (itemInfo.level == 4) {
                val marginpixel = 15 * (itemInfo.level + 1)
                val layoutParams =
                    holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams;
                val marp = 15 * (itemInfo.level + 1)
                layoutParams.setMargins(marginpixel, 0, 0, 0)
                layoutParams.marginStart = marp
                holder.dynamicMargin!!.layoutParams = layoutParams
                holder.mainLay!!.visibility = View.VISIBLE

                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.appThemeColor
                    )
                )
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)

                holder.ImageView!!.setBackground(
                    ContextCompat.getDrawable(
                        applicationContext,
                        R.drawable.hyphen
                    )
                )
            } else if (itemInfo.level == 5) {
                val marginpixel = 15 * (itemInfo.level + 1)
                val layoutParams =
                    holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams;
                val marp = 15 * (itemInfo.level + 1)
                layoutParams.setMargins(marginpixel, 0, 0, 0)
                layoutParams.marginStart = marp
                holder.dynamicMargin!!.layoutParams = layoutParams
                holder.mainLay!!.visibility = View.VISIBLE

                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.appThemeColor
                    )
                )
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)

                holder.ImageView!!.setBackground(
                    ContextCompat.getDrawable(
                        applicationContext,
                        R.drawable.hyphen
                    )
                )
            }

            // Expandable rows get the secondary text colour and a visible arrow: downnn when
            // expanded and right when collapsed. The row equal to clickedObject also gets the
            // callClr highlight.
            if (itemInfo.isExpandable) {
                if (clickedObject != null && clickedObject == obj)
                    view.setBackgroundResource(R.color.callClr)
                holder.nameView!!.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.innerSecondaryTxtColor
                    )
                )
                holder.arrowView!!.visibility = View.VISIBLE
                holder.arrowView!!.setImageResource(
                    if (itemInfo.isExpanded)
                        R.drawable.downnn
                    else
                        R.drawable.right
                )
            } else {
                // Leaf rows hide the arrow; at level 0 they use the secondary colour and at deeper
                // levels appThemeColor.
                if (itemInfo.level == 0)
                    holder.nameView!!.setTextColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.innerSecondaryTxtColor
                        )
                    )
                else
                    holder.nameView!!.setTextColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.appThemeColor
                        )
                    )
                holder.arrowView!!.visibility = View.GONE
            }

            return view
        }

        /**
         * Cached child views of one list row; getViewForObject stores it in the row's tag.
         */
        private inner class ViewHolder {
            internal var nameView: TextView? = null
            internal var infoView: TextView? = null
            internal var ImageView: ImageView? = null
            internal var arrowView: ImageView? = null
            internal var levelBeamView: LevelBeamView? = null
            internal var mainLay: RelativeLayout? = null
            internal var parentLayout: LinearLayout? = null
            internal var dynamicMargin: TextView? = null
            internal var underlineLay: LinearLayout? = null
        }
    }
    /**
     * Makes the breadcrumb bar visible on every group tap, but changes crumbs only when the item
     * is now expanded and carries data_subCat. With 0 or 1 crumbs it adds a "Categories" root plus
     * the item's name; otherwise it swaps the last crumb. Tapping A, then B, gives [Categories, A]
     * and then [Categories, B].
     */
    fun addbreadcrumbs(
            obj: Any,
            itemInfo: ItemInfo){
        findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setVisibility(View.VISIBLE);
        if(itemInfo.isExpanded) {
            if ((obj as BaseItem).data_subCat != null) {

                // Crumbs change only while the bar holds 0 to 20 items.
                if (findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).size >= 0 && findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).size <= 20) {
                    val name = obj.name!!

                    if (findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).items.isNullOrEmpty() == true || findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).items!!.size <= 1) {
                        findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).addItem(Krumb("Categories"));
                        findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).addItem(Krumb(name));
                    } else {
                        findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).removeLastItem();
                        findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).addItem(Krumb(name));
                    }
                }
            }
        }

    }

    /**
     * Handles taps on the category list: leaf taps only open the blog list, while group taps also
     * change the list data and the breadcrumbs.
     */
    private val mOnItemClickListener = object : OnItemClickListener {

        // Stores "Image_src" as "0", then opens BlogActivity with the item's name, its data_subCat
        // title and id, and STICKY false, in a bundle under "blogs". The item must carry
        // data_subCat, because of the !! on it.
        private fun showItemDescription(obj: Any, itemInfo: ItemInfo) {
            // Open the blog list of the clicked category
            SharedPreference.getInstance().putString("Image_src", "0")
            val intent = Intent(this@BlogCategoryListActivity, BlogActivity::class.java)
            val bundle = Bundle()
            bundle.putString(Constants.SECTION_NAME, (obj as BaseItem).name)
            bundle.putString(Constants.SECTION_NAME_LABEL, obj.data_subCat!!.title)
            bundle.putString(Constants.CATEGORIES_ID, obj.data_subCat!!.id.toString())
            bundle.putBoolean(Constants.STICKY, false)
            intent.putExtra("blogs", bundle)
            startActivity(intent)
        }

        // A tap on a row without children only opens that category's blog list.
        override fun onItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            showItemDescription(item, itemInfo)

            Helper.closeKeyboard(this@BlogCategoryListActivity)
        }

        // Every group tap, collapses included, raises innerlevel and finds the child count along
        // the tapped path. The first tap indexes the top list and stores paretnposition, the
        // second indexes under it and stores childpositon, and the third goes one deeper. From the
        // fourth tap on the count is 0, so the data is not swapped. Each sub_categories on the
        // path must be non-null.
        override fun
                onGroupItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            clickedObject = item

            innerlevel = innerlevel+1
            // Number of sub categories below the clicked item at the current depth
            val size: Int
            if(innerlevel == 1){
                paretnposition = itemInfo.idxInLevel
                size = subCategoriesArrayList!![itemInfo.idxInLevel].sub_categories!!.size
            } else if(innerlevel == 2){
                childpositon = itemInfo.idxInLevel
                size = subCategoriesArrayList!![paretnposition].sub_categories!![(itemInfo).idxInLevel].sub_categories!!.size
            }else if (innerlevel == 3) {
                size = subCategoriesArrayList!![paretnposition].sub_categories!![childpositon].sub_categories!![itemInfo.idxInLevel].sub_categories!!.size
            } else {
                size = 0
            }

            // Example: tapping top index 2, which has 4 children, at level 0 swaps the list to
            // those 4 and sets level to 1. A second tap on child 1, which has 3 children, then
            // shows subCategoriesArrayList[2].sub_categories[1].sub_categories.
            if (size > 0 && level == 0) {
                listAdapter!!.setDataItems(CustomDataProvider.getBlogSubcategoriesForListing( applicationContext, subCategoriesArrayList!![itemInfo.idxInLevel].sub_categories))
                level += 1
                levelposition = itemInfo.idxInLevel
            } else if (size > 0 && level == 1) {
                // On the third tap the list shows the children of the grandchild chosen by
                // paretnposition, childpositon and this tap's index.
                if (innerlevel == 3) {
                    listAdapter!!.setDataItems(CustomDataProvider.getBlogSubcategoriesForListing(applicationContext, subCategoriesArrayList!![paretnposition].sub_categories!![childpositon].sub_categories!![itemInfo.idxInLevel].sub_categories))
                } else {
                    listAdapter!!.setDataItems(CustomDataProvider.getBlogSubcategoriesForListing(applicationContext, subCategoriesArrayList!![paretnposition].sub_categories!![itemInfo.idxInLevel].sub_categories))
                }
            }
            // Group taps also open the blog list for the tapped category, like leaf taps.
            showItemDescription(item, itemInfo)


            addbreadcrumbs(item,itemInfo)

            Helper.closeKeyboard(this@BlogCategoryListActivity)
        }
    }
}
