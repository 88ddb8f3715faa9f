/*
 * Shows one store product and lets the shopper pick a variation and add it to the cart. The
 * Product passed in the launching intent is drawn at once where it is complete. NetworkCall then
 * sends requests for details, variations, rating, reviews, related and frequently-bought products;
 * getAPIB builds each Ion request, and SuccessCallBack or ErrorCallBack routes each answer by
 * comparing its type with the stored request URLs. Every response and every option picked from a
 * popup writes into the same mutable product field and redraws the price, stock, slider and
 * description sections from it. The option popups need variationMapList and
 * productVariationsArrayList, which exist only after the variation response has arrived. Adding to
 * the cart goes through proceedToCart and validateProduct, which either update the cart list kept
 * in SharedPreference or hand the product to CartActivity.
 */
package com.obvomex.wishapos.Home.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TableLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.obvomex.wishapos.CustomViews.AppTextViewLight
import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.CustomViews.AppTextViewRegular
import com.obvomex.wishapos.CustomViews.AppTextViewSemiBold
import com.obvomex.wishapos.CustomViews.CustomListView
import com.obvomex.wishapos.CustomViews.FrequentProdListAdapter
import com.obvomex.wishapos.ModelClasses.StoreModel.BaseStyle
import com.obvomex.wishapos.ModelClasses.StoreModel.SubscriptionAddOns
import com.obvomex.wishapos.ModelClasses.WooCommerceSettings
import com.obvomex.wishapos.ModelClasses.products.Attribute
import com.obvomex.wishapos.ModelClasses.products.Image
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.ModelClasses.products.ProductReviews
import com.obvomex.wishapos.ModelClasses.products.ReviewsData
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.ViewPagerAdapter
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Timer
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.util.Log
import android.view.MenuItem
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.obvomex.wishapos.ModelClasses.StoreModel.AppSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.GeneralSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.google.gson.JsonObject
import java.util.Locale
import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView.OnEditorActionListener
import com.bumptech.glide.Glide
import android.transition.Transition
import androidx.annotation.RequiresApi
import android.annotation.SuppressLint
import android.text.TextUtils
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebViewClient
import com.obvomex.wishapos.CustomViews.ExpandableTextView
import android.graphics.Paint
import android.util.TypedValue
import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import com.obvomex.wishapos.CustomViews.RelatedProductAdapter
import com.obvomex.wishapos.CustomViews.ReviewListViewAdapter
import android.graphics.BitmapFactory
import android.os.Vibrator
import android.view.ContextThemeWrapper
import android.widget.Toast
import androidx.appcompat.widget.PopupMenu
import com.obvomex.wishapos.Utils.GetFilePath
import java.io.FileNotFoundException
import java.text.SimpleDateFormat
import java.util.Date
import com.crashlytics.android.Crashlytics
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import android.content.res.ColorStateList
import java.util.Collections
import com.obvomex.wishapos.ModelClasses.RecentlyViewedProducts
import com.obvomex.wishapos.RoomDatabase.AppDataBase
import android.graphics.Typeface
import android.text.Editable
import android.text.style.StyleSpan
import java.io.Serializable
import org.xml.sax.XMLReader

/**
 * Implements NetworkCall.MyNetworkCallBack, so the NetworkCall built in getArguments asks this
 * activity for each request builder through getAPIB and hands results back through SuccessCallBack
 * or ErrorCallBack. As the View.OnClickListener it handles the add-to-cart button, the add-both
 * button of the frequently-bought section and the cart icon.
 */
class ProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {

    /**
     * Set to the activity itself in initViews; Glide, the list adapters, the popup theme wrapper
     * and the recently-viewed database all take it, so nothing that uses it may run before
     * initViews.
     */
    internal lateinit var context: Context
    private var api: API? = null
    /**
     * addProperty writes the key and value of the last row it shows into defKey, defValue and
     * defValue_. A popup choice then overwrites defValue_ alone, and proceedToCart refuses to
     * continue while defValue_ still holds the "Choose an option" placeholder.
     */
    private var defValue = ""
    private var defValue_ = ""
    private var defKey = ""
    /**
     * Despite its name this holds a single variation id as text, for example "101"; the popup
     * handler, getToChangeProductData, proceedToCart and getDefaultProductId each reset it before
     * filling it.
     */
    private var idList = ""
    private var mCurrentPosition: Int = 0
    /**
     * Filled only by the variation response in SuccessCallBack. Reading it earlier throws
     * UninitializedPropertyAccessException, so getToChangeProductData, loadProductProperties for
     * non-simple products, the popup handler and proceedToCart all depend on that response having
     * arrived.
     */
    internal lateinit var productVariationsArrayList: ArrayList<Product>

    /**
     * Request codes that onActivityResult compares against to tell a gallery pick from a camera
     * capture.
     */
    private var SELECT_IMAGE = 1
    private var REQUEST_CAMERA_EDIT = 2
    private var pictureName = ""
    private var selectedPath:String? = ""
    private var cameraFilePathTemp = ""
    /**
     * Both formatters start from the default locale's number format and get their fraction digits
     * in initViews; priceFormat is used for every price shown.
     */
    private val priceFormat = NumberFormat.getNumberInstance()
    private val numberFormat = NumberFormat.getNumberInstance()
    private var imageUrl: String? = ""
    /**
     * getProductBasicInfo hides the add-to-cart button on its first run only and then clears this
     * flag, so later runs keep whatever visibility they set.
     */
    private var firstInit = true
    /**
     * Read from the store theme in setUiColor; related products are shown when it is 1 or null and
     * hidden for any other value.
     */
    private var show_related_bool: Int? = 0
    private var additional_info_bool: Int? = 0
    /**
     * Starts as an empty SubscriptionAddOns so setUiColor can read white_label_feature even when
     * the store has no add-ons.
     */
    private var subscription_add_ons: com.obvomex.wishapos.ModelClasses.StoreModel.SubscriptionAddOns =
        com.obvomex.wishapos.ModelClasses.StoreModel.SubscriptionAddOns()
    /**
     * The "class" and "vari" intent extras; a class of "cart" makes loadProductProperties show the
     * variation whose id equals intentedVari, and onClick accepts that variation's attribute
     * count.
     */
    private var intentedClass: String? = ""
    private var intentedVari: String? = ""
    private var wooCommerceSettingsList = ArrayList<WooCommerceSettings>()
    /**
     * Overwritten by the woocommerce_currency_pos setting when its value is a String; stays "left"
     * otherwise.
     */
    private var currencyposition = "left"

    /**
     * getArguments must run before initViews because it creates api, nc, addToCart and product,
     * all of which initViews uses. setUiColor runs after initViews because it needs the support
     * action bar set there. The related-products request is sent right away; rating and reviews
     * are requested only when the store's woocommerce_enable_reviews setting is the string "yes".
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_details)
        getArguments()
        initViews()
        // Gives the header image and title the transition names from the companion object, so a
        // shared-element transition can pair them with the views of the same names in the
        // launching screen.
        ViewCompat.setTransitionName(productImage, VIEW_NAME_HEADER_IMAGE)
        ViewCompat.setTransitionName(productName, VIEW_NAME_HEADER_TITLE)
        getAPI_PRODUCT_DETAILS_RELATED()
        setUiColor()

        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList

        // Walks every WooCommerce setting; a setting id that appears more than once is applied
        // once per appearance, and the last one wins.
        for (wcSettings in wooCommerceSettingsList) {

            if (wcSettings.id == "woocommerce_currency_pos") {
                if (wcSettings.value is String) {
                    currencyposition = (wcSettings.value) as String
                }
            }

            // When no woocommerce_enable_reviews entry exists, isreviewsenable stays false and no
            // rating or review request is sent, but the view-all button keeps its layout
            // visibility.
            if (wcSettings.id == "woocommerce_enable_reviews") {
                if (wcSettings.value is String) {
                    if (wcSettings.value != null &&  wcSettings.value == "yes"){
                        isreviewsenable = true
                        getAPI_PRODUCT_DETAILS_REVIEWS()
                        getAPI_PRODUCT_DETAILS_RATING()
                    }else{
                        viewAllReviewVtn!!.visibility = View.GONE
                        isreviewsenable = false
                    }
                } else {
                    viewAllReviewVtn!!.visibility = View.GONE
                    isreviewsenable = false
                }
            }
        }
    }

    /**
     * Sets both the JVM default locale and the activity's resource configuration to the given
     * language code; views inflated before the call keep the strings they already loaded.
     */
    private fun applyLanguage(context: Context, language: String) {
        val locale = Locale(language)  // Create the desired Locale
        val resources: Resources = resources  // Get the resources object
        val configuration: Configuration = resources.configuration  // Get the current configuration

        val displayMetrics: DisplayMetrics = resources.displayMetrics  // Get display metrics
        Locale.setDefault(locale)  // Set the default locale
        configuration.setLocale(locale)  // Set the new locale

        resources.updateConfiguration(configuration, displayMetrics)  // Update the configuration
    }

    /**
     * Reads the selected store from SharedPreference to apply the related-products flag, the
     * white-label strip and the theme colours to the toolbar, icons, add-to-cart button and status
     * bar.
     */
    private fun setUiColor() {
        val selectedStore = SharedPreference.getInstance().selectedStore
        // Any missing link in the chain, from the stored store down to the flag, leaves this
        // null.
        show_related_bool = selectedStore
            ?.theme?.app_settings?.product_settings?.show_related_products_bool
        Log.e("ShowRelatedBool", show_related_bool.toString())

        subscription_add_ons = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).subscription_add_ons ?: SubscriptionAddOns()
        // A white-label status of 0 shows the powered-by strip; any other status, or a store with
        // no white-label feature (null), hides it.
        if (subscription_add_ons.white_label_feature?.status == 0)
        {
            poweredRel?.visibility = View.VISIBLE
        }else{
            poweredRel?.visibility = View.GONE
        }

        val theme = (SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()
        baseStyle = theme.base_style
        // Without a base style the toolbar, icons and add-to-cart button keep their layout colours
        // and the slide-up animation of the button does not run.
        if (baseStyle != null) {
            search.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            cart.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

            val upArrow = ContextCompat.getDrawable(applicationContext, R.mipmap.back)
            upArrow!!.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            // Replaces the toolbar's up arrow with the back icon tinted to the header secondary
            // colour; this needs the support action bar set in initViews.
            supportActionBar!!.setHomeAsUpIndicator(upArrow)

            val titleText =
                findViewById<AppTextViewMedium>(R.id.toolbar_title)
            titleText!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

            val slideUp: Animation =
                AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
            addToCart.startAnimation(slideUp)

            addToCart.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_color)))
            addToCart.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))

            // The go-to-cart label in the added-to-cart bar is always black, whatever the theme.
            snackGoToCart.setTextColor(Color.parseColor("#000000"))

            val toolbar =
                findViewById<Toolbar>(R.id.toolbar)
            toolbar.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))

            // The status bar colour can only be set from API 21 (Lollipop); on older devices the
            // status bar keeps its default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = this.window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor =
                    Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            }
        }
    }

    /**
     * The product_id query is not added here but in getAPIB, which reads product.id when
     * NetworkCall asks for the builder; any exception, such as a null api, is printed and no
     * request is sent.
     */
    private fun getAPI_PRODUCT_DETAILS_RATING() {
        try {
            nc.NetworkAPICall(api!!.API_PRODUCT_DETAILS_RATING, false, Const.GET, JsonObject())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A product with a non-zero parentId is itself a variation, so the parent's variations are
     * requested and the product's own id becomes the selected variation. Example: id 55 with
     * parentId 40 requests ".../40/variations" and sets selectedVariationID 55 and
     * product_parent_id 40. A top-level product requests its own variations and selects
     * ams_default_variation_id, or 0 when that is null. A null product id throws at the !!, is
     * caught, and no request is sent.
     */
    private fun callProductVariationApi() {
        try {
            var id = product?.id
            product_parent_id = product?.id!!
            Log.e("ProductIDDDDDDDMAin", "productDetailsParent"+ product?.parentId)
            if (product?.parentId != null && product?.parentId != 0){
                id = product?.parentId
                product_parent_id = product!!.parentId!!
                selectedVariationID = product!!.id!!
            }else{
                selectedVariationID = product!!.ams_default_variation_id ?: 0
            }

            // The URL is kept in variation_api because getAPIB and SuccessCallBack recognise this
            // request by comparing against it.
            variation_api = api!!.API_PRODUCT_VARIATION + id + "/variations"
            nc.NetworkAPICall(variation_api, false, Const.GET, JsonObject())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns every bracketed segment of bodydata by pairing the i-th '[' with the i-th ']' in
     * order of appearance. Example: "a [x] b [y]" gives "[x]" and "[y]". Nesting pairs by order,
     * not depth: "[a[b]]" gives "[a[b]" and "[b]]". With more '[' than ']' the indexing throws,
     * the exception is caught, and the segments collected so far are returned; an empty string or
     * one without '[' returns an empty list.
     */
    fun returnsubstring(bodydata: String): ArrayList<String> {
        val openbracelist: ArrayList<Int> = ArrayList()
        val closebracelist: ArrayList<Int> = ArrayList()
        val attr_variatblist: ArrayList<String> = ArrayList()
        try {
            for (i in 0 until bodydata.length) {
                if (bodydata[i].toString() == "[") {
                    try {
                        openbracelist.add(i)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (bodydata[i].toString() == "]") {
                    try {
                        closebracelist.add(i)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            if (openbracelist.size > 0) {
                for (i in openbracelist.indices) {
                    val subattributestval = bodydata.substring(openbracelist[i], closebracelist[i] + 1)
                    attr_variatblist.add(subattributestval)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return attr_variatblist
    }

    /**
     * Runs after onCreate and on every return to this screen, so the cart badge also picks up
     * items added on other screens. A disable_login_signup_module value of 1 hides the add-to-cart
     * button and makes the cart icon INVISIBLE, which keeps its space in the toolbar. Every
     * exception, including lateinit views not yet set, is ignored.
     */
    override fun onResume() {
        super.onResume()
        try {
            setMarker()
            if ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme != null) {
                if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).general_settings ?: GeneralSettings()).disable_login_signup_module ?: 0) == 1) {
                    addToCart.visibility = View.GONE
                    cartLay.visibility = View.INVISIBLE
                }
            }
            if (webViewDesc != null) webViewDesc!!.onResume()
        } catch (ignored: Exception) {
        }
    }

    /**
     * Shows the cart item count on the badge when the stored cart list has items and hides it when
     * the list is empty; a null list leaves the badge as it was.
     */
    private fun setMarker() {
        if (SharedPreference.getInstance().cartProductsArrayList != null)
        {
            val nUm = SharedPreference.getInstance().cartProductsArrayList?.size!!
            if (nUm > 0) {
                marker.visibility = View.VISIBLE
                marker.text = ""+nUm
            } else {
                marker.visibility = View.GONE
            }
        }
    }

    /**
     * Creates the API singleton and the NetworkCall first, since every request method goes through
     * them, and binds addToCart here because initViews and setUiColor both use it.
     */
    private fun getArguments() {
        api = API.getInstance()

        nc = NetworkCall(this, this)
        addToCart = findViewById<View>(R.id.addToCart) as AppTextViewMedium
        val bundle = intent.getBundleExtra(Constants.EXTRAS)
        intentedClass = intent.getStringExtra("class")
        intentedVari = intent.getStringExtra("vari")
        Log.e("WhatIsClassVari", intentedVari.toString())

        if (bundle != null) {
            title = bundle.getString(Constants.TITLE)
            // The cast is to a non-null Product, so a bundle without a product under this key
            // throws here and onCreate fails.
            product = bundle.getSerializable(ProductsActivity.PRODUCT) as Product
            Log.e("ProductIDDDDDDDBundle", "productDetailsParent"+ product?.parentId)

            categoryId = bundle.getString(Constants.CATEGORY_ID)
            imageUrl = bundle.getString(ProductsActivity.IMAGE_URL)

            val text = findViewById<View>(R.id.tv_product_name) as AppTextViewMedium
            // Html.fromHtml decodes markup and entities in the product name before showing it, so
            // for example "A &amp; B" appears as "A & B".
            text.text = (Html.fromHtml(product!!.name, 0)).toString()

        }

        // An empty selected_attributes list makes loadselectedAttrubute rebuild the selection from
        // scratch later.
        if (product != null)
            product?.selected_attributes = ArrayList()

    }

    override fun onBackPressed() {
       // imageUrl is null only when a bundle arrived without the image URL key; it starts as ""
       // and so stays non-null otherwise. The transition path hides the data layout and finishes
       // 200 ms later with supportFinishAfterTransition, so only the shared image animates back.
       if (imageUrl != null) { // for transition animation
            productDataLay!!.visibility = View.GONE
            val handler = Handler()
            val myRunnable = Runnable {
                supportFinishAfterTransition()
            }
            handler.postDelayed(myRunnable, 200)
        } else {
            finish()
            overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right)
            Helper.closeKeyboard(this)
            super.onBackPressed()
        }
    }

    // Handle button click
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home arrow behaves like the back button and also closes the keyboard.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            Helper.closeKeyboard(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private val f = NumberFormat.getNumberInstance()

    private fun initViews() {
        // Both selection lists start empty; onPopMenuItemClick and getToChangeProductData append
        // the options the shopper chooses.
        userSelectionObjList=ArrayList()
        product?.userSelectionList=ArrayList()
        // Sets both the minimum and maximum fraction digits of the price formatter to the same
        // value, which fixes the number of decimals shown; prices group no thousands.
        priceFormat.setMinimumFractionDigits(2)
        priceFormat.setMaximumFractionDigits(2)
        priceFormat.isGroupingUsed = false
        // Ratings are shown with exactly one decimal, for example 4 as "4.0".
        numberFormat.setMinimumFractionDigits(1)
        numberFormat.setMaximumFractionDigits(1)
        context = this@ProductDetailsActivity
        // The toolbar must be the support action bar before its title and home arrow are set here
        // and before setUiColor tints the arrow.
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        supportActionBar!!.title = null
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        productDataLay = findViewById(R.id.productDataLay)
        cartLay = findViewById(R.id.cartLay)
        productName = findViewById(R.id.productName)
        productImage = findViewById(R.id.blogImage)
        productPrice = findViewById(R.id.productPrice)
        productSku = findViewById(R.id.productSku)
        productDiscountPrice = findViewById(R.id.productDiscountPrice)
        viewPager = findViewById(com.obvomex.wishapos.R.id.viewPager)
        saleLabel = findViewById(com.obvomex.wishapos.R.id.saleLabel)
        saleRelate = findViewById(com.obvomex.wishapos.R.id.saleLabelRelate)
        offLabel = findViewById(com.obvomex.wishapos.R.id.offLabel)
        prodRating = findViewById(com.obvomex.wishapos.R.id.prodRating)
        stockStatus = findViewById(com.obvomex.wishapos.R.id.stockStatus)
        fullDescConsLay = findViewById(com.obvomex.wishapos.R.id.fullDescConsLay)
        frequentlyConsLay = findViewById(com.obvomex.wishapos.R.id.frequentlyConsLay)
        frequentProdList = findViewById(com.obvomex.wishapos.R.id.frequentProdList)
        poweredRel = findViewById(R.id.poweredLin)
        poweredImage = findViewById(R.id.poweredImage)
        scrollView = findViewById(R.id.scrollView)
        // initLayoutParams keeps the description web view's layout params as first inflated, so
        // destroyWebView can undo the fixed height that the pre-draw listener in addFullDesc sets.
        try {
            webViewDesc = findViewById(com.obvomex.wishapos.R.id.webViewDesc)
            initLayoutParams = webViewDesc!!.layoutParams
        } catch (e: Exception) {
        }
        try {
            webViewShortDesc = findViewById(com.obvomex.wishapos.R.id.webViewShortDesc)
            webViewvarientDesc = findViewById(R.id.varientDesc)
        } catch (e: Exception) {
        }
        totalRating = findViewById(com.obvomex.wishapos.R.id.totalRating)
        totalReview = findViewById(com.obvomex.wishapos.R.id.totalReview)
        prodReviewCount = findViewById(com.obvomex.wishapos.R.id.prodReviewCount)
        fiveStarProgressBar = findViewById(com.obvomex.wishapos.R.id.fiveStarProgressBar)
        fourStarProgressBar = findViewById(com.obvomex.wishapos.R.id.fourStarProgressBar)
        threeStarProgressBar = findViewById(com.obvomex.wishapos.R.id.threeStarProgressBar)
        twoStarProgressBar = findViewById(com.obvomex.wishapos.R.id.twoStarProgressBar)
        oneStarProgressBar = findViewById(com.obvomex.wishapos.R.id.oneStarProgressBar)
        fiveStarReviewCount = findViewById(com.obvomex.wishapos.R.id.fiveStarReviewCount)
        fourStarReviewCount = findViewById(com.obvomex.wishapos.R.id.fourStarReviewCount)
        threeStarReviewCount = findViewById(com.obvomex.wishapos.R.id.threeStarReviewCount)
        twoStarReviewCount = findViewById(com.obvomex.wishapos.R.id.twoStarReviewCount)
        oneStarReviewCount = findViewById(com.obvomex.wishapos.R.id.oneStarReviewCount)
        fadedLayForAdditionalInfo = findViewById(R.id.fadedLayForAdditionalInfo)
        expandCollapseForAddInfo = findViewById(R.id.expandCollapseForAddInfo)
        additionalLay = findViewById(R.id.additionalLay)
        attributeConsLay = findViewById(R.id.attributeConsLay)

        loadingTxt = findViewById(R.id.loadingTxt)

        snackLinearLayout = findViewById(R.id.snackbar)
        snackText = findViewById(R.id.snackText)
        snackGoToCart = findViewById(R.id.snackGoToCart)
        // Opens CartActivity from the added-to-cart bar that validateProduct shows for 3 seconds.
        snackGoToCart.setOnClickListener {
            startActivity(Intent(this, CartActivity::class.java))
        }
        averageRatingLay = findViewById(R.id.averageRatingLay)
        reviewRatingLay = findViewById(R.id.reviewRatingLay)
        reviewListView = findViewById(R.id.reviewListView)
        fadedLayForReviewRV = findViewById(R.id.fadedLayForReviewRV)
        viewAllReviewVtn = findViewById(R.id.viewAllReviewVtn)
        descCnsLay = findViewById(R.id.descCnsLay)

        currentProdImg = findViewById(R.id.currentProdImg)
        currentProdName = findViewById(R.id.currentProdName)
        frequentlyBoughtTotalPrice = findViewById(R.id.frequentlyBoughtTotalPrice)
        addBothToCartBtn = findViewById(R.id.addBothToCartBtn)
        rating_reviewLay = findViewById(R.id.rating_reviewLay)
        priceLay=findViewById(R.id.priceLay)

        expandCollapseShortDesc = findViewById(R.id.readmore_readless_Txt)
        fadedLayShortDesc = findViewById(R.id.fadedLay)

        expandCollapseFullDesc = findViewById(R.id.expandCollapseFullDesc)
        fadedLayFullDesc = findViewById(R.id.fadedLayForFullDesc)

        progress_bar = findViewById(R.id.progress_bar)
        bottomProress = findViewById(R.id.bottomProress)

        addToCart.visibility = View.GONE
        prodReviewCount!!.isClickable = false
        tableLayout = findViewById(R.id.properties_grid)
        additionalInfoTable = findViewById(R.id.additionalInfoTable)
        sliderDotspanel = findViewById<View>(R.id.SliderDots) as LinearLayout
        addToCart.setOnClickListener(this)
        addBothToCartBtn!!.setOnClickListener(this)
        addToCart.isClickable = false
        marker = findViewById(com.obvomex.wishapos.R.id.marker)
        cart = findViewById(com.obvomex.wishapos.R.id.cart)
        cart.setOnClickListener(this)
        cart.isClickable = false

        search = findViewById(R.id.search)
        // Swaps the toolbar for the search bar, focuses the search field and forces the soft
        // keyboard open.
        search.setOnClickListener {
            searchEditTextLay.setVisibility(View.VISIBLE)
            mainToolLay.setVisibility(View.GONE)
            searchEditText.requestFocus()
            val inputMethodManager = currentFocus?.let {
                getSystemService(
                    INPUT_METHOD_SERVICE
                )
            } as InputMethodManager
            inputMethodManager.toggleSoftInputFromWindow(
                currentFocus?.applicationWindowToken,
                InputMethodManager.SHOW_FORCED, 0
            )
        }
        searchEditTextLay = findViewById(R.id.searchEditTextLay)
        mainToolLay = findViewById(R.id.mainToolLay)

        closeSearch = findViewById(R.id.closeSearch)
        // Reverses the search button: the toolbar returns and the keyboard is hidden when a view
        // has focus. The option popups trigger this click too, to close search before showing a
        // menu.
        closeSearch.setOnClickListener {
            searchEditTextLay.setVisibility(View.GONE)
            mainToolLay.setVisibility(View.VISIBLE)
            val view = currentFocus
            if (view != null) {
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }
        searchEditText = findViewById(R.id.searchEditText)
        // With blank text any editor action shows a toast and returns false. With text, only the
        // IME search or done action runs performSearch and consumes the event; any other action
        // returns false.
        searchEditText.setOnEditorActionListener(OnEditorActionListener { _, actionId, _ ->
            if (searchEditText.text.toString().trim { it <= ' ' } != "") {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE
                ) {
                    performSearch()
                    return@OnEditorActionListener true
                }
            } else {
                Toast.makeText(this, "Enter text to search", Toast.LENGTH_SHORT).show()
            }
            false
        })
        // The header image shows the first product image at once, while the details and variations
        // are still loading.
        loadImage()
        productDataLay!!.visibility = View.VISIBLE
        slideToTop(productDataLay!!)
        try {
            // When the product already has a type it is drawn immediately. A top-level product
            // (parentId 0) fills price, stock and attributes only when it is simple, and a product
            // whose parentId is not 0, null included, always does. The slider and both
            // descriptions load in every case, and the pager replaces the single header image.
            if (product!!.type != null) {
                if (product?.parentId == 0) {
                    if (product!!.type == "simple") {
                        getProductBasicInfo()
                        loadselectedAttrubute()
                        addProductInRecentlyViews()
                    }
                } else {
                    getProductBasicInfo()
                    loadselectedAttrubute()
                    addProductInRecentlyViews()
                }
                loadImageSlider()
                addShortDesc()
                addFullDesc()
                productImage.visibility = View.GONE
                viewPager.visibility = View.VISIBLE
            } else {
                // When the type is null the sections wait for the shared-element enter transition:
                // addTransitionListener runs configProduct when it ends, and meanwhile the header
                // shows imageUrl. Below API 21 neither happens here.
                if (Build.VERSION.SDK_INT >= 21) {
                    if (addTransitionListener()) {
                        if (imageUrl != null && imageUrl != "") {
                            Glide.with(this@ProductDetailsActivity)
                                .load(imageUrl)
                                .placeholder(R.drawable.placeholder)
                                .error(R.drawable.placeholder)
                                .into(
                                    productImage
                                )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // productid is the id used for the details request, which is the parent for a variation.
        // Example: id 55 with parentId 40 gives productid 40 and selectedVariationID 55. A
        // top-level product (parentId null or 0) uses its own id and its default variation id, or
        // 0.
        if (product != null) {
            if (product!!.parentId == null) {
                productid = product!!.id!!
                selectedVariationID = product!!.ams_default_variation_id ?: 0
            } else {
                if (product!!.parentId == 0) {
                    productid = product!!.id!!
                    selectedVariationID = product!!.ams_default_variation_id ?: 0
                } else {
                    productid = product!!.parentId!!
                    selectedVariationID = product!!.id!!
                }
            }

            // A non-simple product waits for the variation response to fill price, stock and
            // attributes; a simple product is filled now and its button shown.
            if (product!!.type != "simple") {
                callProductVariationApi()
            } else {
                getProductBasicInfo()
                loadProductProperties()
                addProductInRecentlyViews()
                addToCart.visibility = View.VISIBLE
            }
            // the store's details of the product, then the products bought with it
            productDetailsapi()

        }

        // woocommerce_cart_redirect_after_add set to "yes" makes validateProduct hand the product
        // to CartActivity; "no", another value or no such setting leaves redirect false, and the
        // item is added to the stored cart here. The !! throws if the settings list is null.
        for (item in SharedPreference.getInstance()?.wooCommerceSettingsList!!){
            if (item.id == "woocommerce_cart_redirect_after_add") {
                if (item.value == "yes") {
                    redirect = true
                    Log.e("REDIRECT", "True")
                }
                else if (item.value == "no"){
                    redirect = false
                    Log.e("REDIRECT", "No")
                }
            }
        }

    }

    lateinit var toolbartitle: TextView

    lateinit var imgBackBtn: ImageView

    lateinit var cartBtn: LinearLayout

    lateinit var crossIcon_img: ImageView

    private lateinit var cartCountTxt: TextView

    private lateinit var cartBtnImge: ImageView

    /**
     * Requests the store's details for productid, which is the parent id when the screen shows a
     * variation; the URL is kept in prodDetailApi for getAPIB and SuccessCallBack to match
     * against.
     */
    private fun productDetailsapi() {
        prodDetailApi = api!!.API_PRODUCT_DETAILS + productid
        nc.NetworkAPICall(prodDetailApi, false, Const.GET, JsonObject())
    }

    /**
     * The first image's URL is used only when the list is non-empty and its src is not "";
     * otherwise the URL stays "", and since placeholder and error are both the placeholder
     * drawable, that drawable shows whether the load is pending or fails.
     */
    private fun loadImage() {
        var url: String? = ""
        val images = product?.images ?: ArrayList()
        if (images.isNotEmpty() && product!!.images!!.size > 0 && product!!.images!![0].src != "") {
            url = product!!.images!![0].src
        }
        Glide.with(context)
            .load(url)
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder)
            .into(productImage)
    }

    /**
     * Shortens the shared-element enter transition to 200 ms and runs configProduct once when it
     * ends; the listener removes itself on end or cancel, and a cancelled transition never runs
     * configProduct. The !! throws when the window has no shared-element enter transition, and
     * true is returned otherwise.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun addTransitionListener(): Boolean {

        val sharedElementEnterTransition = window.sharedElementEnterTransition!!

        sharedElementEnterTransition.duration = 200
        sharedElementEnterTransition.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {

            }

            override fun onTransitionEnd(transition: Transition) {
                configProduct()
                transition.removeListener(this)
            }

            override fun onTransitionCancel(transition: Transition) {
                transition.removeListener(this)

            }

            override fun onTransitionPause(transition: Transition) {

            }

            override fun onTransitionResume(transition: Transition) {

            }


        })


        return true
    }

    private fun configProduct() {

        // Hands the header over from the single image to the pager once the transition is done.
        viewPager.visibility = View.VISIBLE
        productImage.visibility = View.GONE

        val defaultImage = ""
        val url: String?

        if (product != null && (product!!.images ?: Image("").src) != "") {
            url = product!!.images!![0].src
        } else if (product != null && (product!!.images ?: Image("").src) != "") {
            url = product!!.images!![0].src
        } else if (product != null && (product!!.images ?: Image().src) != "") {
            url = product!!.images!![0].src
        } else {
            url = defaultImage
        }


        // The header image is reloaded only when a URL other than the empty default was picked.
        if (url != defaultImage) {
            Glide.with(this)
                .load(url)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(productImage)
        }
        // Fills the same sections as the direct path in initViews, in an order where
        // getProductBasicInfo comes before the slider and descriptions.
        addProductInRecentlyViews()
        getProductBasicInfo()
        loadImageSlider()
        addShortDesc()
        loadselectedAttrubute()

        addFullDesc()

    }

    /**
     * The view is made visible before the animation starts, so a view that was GONE slides up into
     * sight instead of animating unseen.
     */
    fun slideToTop(view: View) {
        val slide: Animation = AnimationUtils.loadAnimation(
            this,
            R.anim.slide_from_bottom_to_top
        )
        view.visibility = View.VISIBLE
        view.startAnimation(slide)
    }

    /**
     * Same as slideToTop but with the rightward animation; loadProductProperties, addShortDesc,
     * addFullDesc and the rating, review and frequently-bought sections all enter this way.
     */
    fun slideToRight(view: View) {
        val slide: Animation = AnimationUtils.loadAnimation(
            this,
            R.anim.right
        )
        view.visibility = View.VISIBLE
        view.startAnimation(slide)
    }

    /**
     * Builds the image pager from product.images: every image whose src is not "" becomes a URL,
     * and the adapter gets both the URL list and the Image list. Each call appends one new dot per
     * adapter page to sliderDotspanel, so callers that rebuild the slider remove the old dots
     * first. The pager opens at variationimageposition, which a variation choice sets.
     */
    private fun loadImageSlider() {
        imageArrayList = product!!.images ?: ArrayList()
        imageUrls = ArrayList()
        for (image in imageArrayList) {
            if (image.src != "") {
                imageUrls.add(image.src!!)
            } else if (image.src != "") {
                imageUrls.add(image.src!!)
            } else if (image.src != "") {
                imageUrls.add(image.src!!)
            }
        }


        viewPagerAdapter = ViewPagerAdapter(this, imageUrls, imageArrayList)
        viewPager.adapter = viewPagerAdapter
        viewPager.currentItem = variationimageposition
        // Dots appear only when there are at least two images; with zero or one image the panel is
        // hidden.
        if (imageUrls.size <= 1) {
            sliderDotspanel.visibility = View.GONE
        } else {
            sliderDotspanel.visibility = View.VISIBLE
        }
        dotscount = viewPagerAdapter.count
        dots = arrayOfNulls(dotscount)


        try {
            if (dotscount > 0) {
                for (i in 0 until dotscount) {
                    dots[i] = ImageView(this)
                    dots[i]?.setImageDrawable(
                        ContextCompat.getDrawable(
                            applicationContext,
                            R.drawable.non_active_dot
                        )
                    )
                    val params = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // The dots have no margins and 4 px of padding on each side, so the spacing is
                    // in raw pixels rather than dp.
                    params.setMargins(0, 0, 0, 0)

                    dots[i]?.setPadding(4, 0, 4, 0)
                    sliderDotspanel.addView(dots[i], params)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // When a variation image matched, its dot is active; otherwise the first dot is, since the
        // pager starts at page 0 in that case.
        if (dots.isNotEmpty()) {
            if (variationimageenable) {
                dots[variationimageposition]?.setImageDrawable(
                    ContextCompat.getDrawable(
                        applicationContext,
                        R.drawable.active_dot
                    )
                )
            } else {
                dots[0]?.setImageDrawable(
                    ContextCompat.getDrawable(
                        applicationContext,
                        R.drawable.active_dot
                    )
                )

            }

        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, v: Float, i1: Int) {

            }

            // Remembers the page for startZoomActitvity, clears every dot and then activates the
            // dot of the selected page, so exactly one dot is active after each swipe.
            override fun onPageSelected(position: Int) {
                try {
                    selectedViewPagerPosition = position
                    for (i in 0 until dotscount) {
                        dots[i]?.setImageDrawable(
                            ContextCompat.getDrawable(
                                applicationContext,
                                R.drawable.non_active_dot
                            )
                        )
                    }

                    dots[position]?.setImageDrawable(
                        ContextCompat.getDrawable(
                            applicationContext,
                            R.drawable.active_dot
                        )
                    )

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

    }

    private val SPEECH_REQUEST_CODE = 0

    private lateinit var cartView: RelativeLayout

    private lateinit var notificationView: RelativeLayout

    private lateinit var cartCount: TextView

    private lateinit var notifyCount: TextView

    private lateinit var searchBtn: LinearLayout

    private lateinit var cancelBtn: LinearLayout

    private lateinit var speakImgBtn: ImageView

    private lateinit var companyImg: ImageView

    /**
     * Opens ProductsActivity with the trimmed text under the "searchKeyword" extra; blank text
     * opens nothing.
     */
    private fun performSearch() {
        if (searchEditText.text.toString().trim() != "") {
            val intent = Intent(this, ProductsActivity::class.java)
            intent.putExtra("searchKeyword", searchEditText.text.toString().trim())
            Helper.closeKeyboard(this)
            startActivity(intent)
        }
    }

    /**
     * Fills the attribute table (tableLayout) with selectable rows and the additional-information
     * table with read-only rows. A non-simple product with attributes gets one row per variation
     * attribute, showing the default option, "-" when the defaults lack that attribute, or "Choose
     * an option" when there are no defaults at all. When the screen was opened from the cart, only
     * the first attribute of the variation whose id equals intentedVari gets a row. A simple
     * product only gets its visible attributes in additional information.
     */
    @SuppressLint("SetTextI18n")
    fun loadProductProperties() {
        variableProperties = ArrayList()

        if (product!!.attributes != null) {

            if (product!!.attributes!!.isNotEmpty() && product!!.type != "simple") {
                slideToRight(attributeConsLay)
                slideToRight(additionalLay)

                val productProperties = product!!.attributes!!.filter {
                    it.variation == true
                } as ArrayList<Attribute>

                val productOpation = product!!.attributes!!.filter {
                    it.variation == true
                }

                // Keeps only the variation whose id, as text, equals the "vari" extra, for example
                // variation 101 for "101".
                val filter = productVariationsArrayList.filter { product -> product.id.toString() == intentedVari } as ArrayList<Product>

                if (intentedClass.equals("cart", false)) {
                    if (filter.isNotEmpty()){
                        try {
                            addProperty(
                                filter.first().attributes!![0].name!!,
                                filter.first().attributes!![0].option!!
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }else {

                for (attribute in productProperties) {


                    if (!product?.defaultAttribute.isNullOrEmpty()) {
                        var actual_opation: Attribute? = null
                        actual_opation = if (product!!.defaultAttribute!!.filter { it.name == attribute.name }.size > 0) {
                            product!!.defaultAttribute!!.filter { it.name == attribute.name }.first()
                        } else {
                            null
                        }
                        addProperty(
                            attribute.name!!,
                            if (actual_opation == null) "-" else actual_opation.option!!
                        )
                    } else {
                        addProperty(attribute.name!!, "Choose an option")
                    }
                }
                }

                // The two blocks below have opposite default-attribute conditions, so at most one
                // of them adds additional-information rows; each visible attribute becomes a row
                // with its options joined by commas, for example ["S","M"] giving "S,M". With no
                // defaults and no variation attributes, neither block adds a row.
                if (product?.defaultAttribute.isNullOrEmpty() && (productOpation.isNotEmpty()))
                    product!!.attributes!!.forEach {
                        if (it.visible == true) addPropertyForAdditionalInfo(
                            it.name!!,
                            if (it.options == null) "" else TextUtils.join(
                                ",",
                                it.options!!
                            )
                        )
                    }

                if (!product?.defaultAttribute.isNullOrEmpty())
                    product!!.attributes!!.forEach {
                        if (it.visible == true)
                            addPropertyForAdditionalInfo(
                                it.name!!,
                                if (it.options == null) "" else TextUtils.join(",", it.options!!)
                            )
                    }
            } else {
                if (!product?.attributes.isNullOrEmpty())
                    product!!.attributes!!.forEach {
                        if (it.visible == true)
                            addPropertyForAdditionalInfo(
                                it.name!!,
                                if (it.options == null) "" else TextUtils.join(",", it.options!!)
                            )
                    }
            }
        }

        variableProperties = ArrayList()
    }

    /**
     * Adds one row per variation attribute from the matching default attribute.
     * product.defaultAttribute must be non-null, and the first() call throws
     * NoSuchElementException when no default attribute has that attribute's name.
     */
    fun loadProductProperties_() {
        variableProperties = ArrayList()

        if ((product!!.attributes != null) &&
            product!!.attributes!!.isNotEmpty()
        ) {
            slideToRight(attributeConsLay)
            slideToRight(additionalLay)

            val productProperties = product!!.attributes!!.filter {
                it.variation == true
            } as ArrayList<Attribute>
            for (attribute in productProperties) {
                val actual_opation =
                    product!!.defaultAttribute!!.filter { it.name == attribute.name }.first()
                addProperty(
                    attribute.name!!,
                    if (actual_opation == null) "" else actual_opation.option!!
                )
            }
        }
    }

    /**
     * A null or "" short description hides the section and its read-more label; otherwise the
     * section slides in and setupWebViewForShort loads the HTML. Any exception, such as a missing
     * view, is printed and the section stays as it was.
     */
    @SuppressLint("SetTextI18n")
    private fun addShortDesc() {
        try {

        if (product!!.shortDescription == "" || product!!.shortDescription == null) {
            descCnsLay.visibility = View.GONE
            expandCollapseShortDesc!!.visibility = View.GONE
        } else {
            try {
                descCnsLay.visibility = View.VISIBLE
                slideToRight(descCnsLay)
                webViewShortDesc!!.visibility = View.VISIBLE
            } catch (e: Exception) {

            }
            setupWebViewForShort()
        }

        }catch (e:Exception){
            e.printStackTrace()


        }
    }

    /**
     * A "" description hides the section and makes the cart icon clickable right away; otherwise
     * the cart icon only becomes clickable once the pre-draw listener below has fixed the web
     * view's height.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun addFullDesc() {
        if (product!!.description == "") {
            cart.isClickable = true
            fullDescConsLay!!.visibility = View.GONE
            expandCollapseFullDesc!!.visibility = View.GONE
        } else {
            fullDescConsLay!!.visibility = View.VISIBLE
            slideToRight(fullDescConsLay!!)

            try {
                webViewDesc!!.visibility = View.VISIBLE
                viewTreeObserver = webViewDesc!!.viewTreeObserver
            } catch (e: Exception) {

            }

            // Fixes the web view's height to its measured height once the page has finished loading
            viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                // Runs before every frame until it removes itself. It needs both a non-zero
                // measured height and the loadingComplete flag set by onPageFinished in
                // setupWebView, and then pins the web view to screen width × that height.
                override fun onPreDraw(): Boolean {
                    var contentHeight: Int? = null
                    try {
                        contentHeight = webViewDesc!!.measuredHeight
                    } catch (e: Exception) {
                    }

                    webViewHeight = contentHeight!!.toFloat()

                    if (contentHeight != 0 && loadingComplete) {
                        try {

                            webViewDesc!!.layoutParams = RelativeLayout.LayoutParams(
                                resources.displayMetrics.widthPixels,
                                webViewHeight.toInt()
                            )

                            webViewDesc!!.viewTreeObserver
                                .removeOnPreDrawListener(this)

                            cart.isClickable = true
                            // Clearing the flag makes a later load wait for its own onPageFinished
                            // before its height is fixed.
                            loadingComplete = false
                        } catch (e: Exception) {
                        }
                    }

                    // Returning true lets each frame draw while the listener stays registered
                    // until it is removed above.
                    return true

                }
            })

            setupWebView()

        }
        // The expand label reloads the description through showFullDescription, with its smaller
        // font and without the bracket stripping of setupWebView.
        expandCollapseFullDesc!!.setOnClickListener { view -> showFullDescription() }
    }

    override fun onStop() {
        try {
            // Pauses the description web view, which stops its extra processing such as animations
            // and media, before the activity stops.
            webViewDesc!!.onPause()
            super.onStop()
        } catch (e: Exception) {

        }
    }

    override fun onPause() {
        try {
            // Same pause as in onStop, so the description web view is also paused whenever the
            // activity loses the foreground.
            webViewDesc!!.onPause()
            super.onPause()
        } catch (e: Exception) {

        }
    }

    private fun showFullDescription() {
        try {
            webViewDesc!!.settings.javaScriptEnabled = true
            webViewDesc!!.settings.domStorageEnabled = true
            webViewDesc!!.overScrollMode = WebView.OVER_SCROLL_NEVER
            // The body font size comes from Helper.getPixelsForDp for 3; the CSS colours and link
            // style are fixed in the string and do not follow the store theme.
            val pixelsForDp = Helper.getPixelsForDp(resources, 3)
            val html = "<html><head><style>a{text-decoration:none !important;color: #192F6B;}iframe{width:100% !important;}body{ !important;font-size:${pixelsForDp}px !important;color: #192F6B;}div{max-width: 100%;height: auto;}</style></head><body>" + product!!.description + "</body></html>"
            // The HTML is loaded with a null base URL, so characters such as '#' inside the
            // description or the style block are read as part of the page.
            webViewDesc!!.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
        } catch (e: Exception) {

        }
    }

    private fun setupWebViewForShort() {
        try {

            // JavaScript is enabled for the short description and the text is shown one step
            // smaller than normal.
            webViewShortDesc!!.settings.javaScriptEnabled = true
            webViewShortDesc!!.settings.textSize = WebSettings.TextSize.SMALLER


            val pixelsForDp = Helper.getPixelsForDp(resources, 6)
            // Wraps the short description in CSS that loads Montserrat-Light from the app's assets
            // and caps tables, images and media at the page width. Every "href" in the description
            // becomes "h", so an anchor such as <a href="x"> becomes <a h="x"> and carries no link
            // target.
            val unencodedHtml =
                    "<html><head><style>@font-face{font-family: Montserrat-Light; src: url('file:///android_asset/fonts/Montserrat-Light.ttf');}" +
                            "a{text-decoration:none !important;color: #192f6b;}iframe{width:100% !important;height:auto;}td{max-width: 100% !important; height:auto;}" +
                            "table{max-width: 100% !important; height:auto;}tbody{max-width: 100% !important; height:auto; }img{width:100% !important;height:auto;}" +
                            "image{width:100% !important;height:auto;}video{max-width: 100% !important;height:auto;}" +
                            "object{max-width: 100% !important;height:auto;}body{font-size:"+pixelsForDp+"px !important;" +
                            "font-family:Montserrat-Light !important;font-weight: Light;color: #192f6b;}video{width:100px !important;}" +
                            "ul{padding-left:15px!important}div{max-width: 100%;height: auto;}" +
                            "</style></head><body>"+product!!.shortDescription!!.replace(Regex("href"),"h")+"</body></html>"

            webViewShortDesc!!.loadDataWithBaseURL(null, unencodedHtml, "text/html", "UTF-8", null)

        } catch (e: Exception) {

        }
    }

    private fun setupWebView() {
        try {
            webViewDesc!!.settings.javaScriptEnabled = true
            webViewDesc!!.settings.textSize = WebSettings.TextSize.SMALLER
            // onPageFinished sets the flag that the pre-draw listener in addFullDesc waits for.
            // shouldOverrideUrlLoading returns true, so link taps inside the description never
            // load another page in the web view.
            webViewDesc!!.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    loadingComplete = true
                    super.onPageFinished(view, url)
                }

                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    return true
                }
            }


           // Example: a screen 1080 px wide gives 360, so videos in the description are forced to
           // 350 px wide.
           val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            val width = displayMetrics.widthPixels/3
            // Video width: a third of the screen width, minus a small margin
val calne=width-10
            Log.e("screen width ",calne.toString())


          var description=product!!.description!!

            // Each bracketed segment found by returnsubstring is removed from the description
            // before it is wrapped; for example "Intro [video src=x] end" becomes "Intro  end".
            for (i in  returnsubstring(description)){
                description=description.replace(i, "")
            }


            val pixelsForDp = Helper.getPixelsForDp(resources, 6)
            description= "<html><head><style>@font-face{font-family: Montserrat-Light; src: url('file:///android_asset/fonts/Montserrat-Light.ttf');}" +
                    ".wp-video-shortcode video{width:"+calne+"px !important;}" +
                    "a{text-decoration:none !important;color: #192f6b;} video{width:"+calne+"px !important;}" +
                    "td{max-width: 100% !important; height:auto;}table{max-width: 100% !important; height:auto;}" +
                    "tbody{max-width: 100% !important; height:auto; }img{max-width:100% !important;height:auto}" +
                    "image{width:100% !important;height:auto}" +
                    "object{max-width:100%;height:auto}iframe{width:100% !important;}" +
                    "object{max-width: 100% !important;height:auto;}body{font-family:Montserrat-Light !important;" +
                    "font-weight: Light;color: #192f6b;font-size:"+pixelsForDp+"px !important;}" +
                    "ul{padding-left:15px!important}div{max-width: 100%;height: auto;}</style></head>" +
                    "<body>"+description+"</body></html>"

            // The styled page is loaded with a null base URL, so relative links and images in the
            // description have no base to resolve against.
            webViewDesc!!.loadDataWithBaseURL(null, description, "text/html", "UTF-8", null)

        } catch (e: Exception) {
        }
    }

    private fun updateWebView() {
        webViewDesc!!.visibility = View.VISIBLE

    }

    /**
     * Callable from page JavaScript. The height is in CSS pixels and is scaled by screen density;
     * for example 300 at density 2.75 gives 825 px. The change runs through runOnUiThread because
     * JavaScript interface calls arrive on a thread other than the UI thread.
     */
    @JavascriptInterface
    fun resize(height: Float) {
        try {
            runOnUiThread {
                webViewDesc!!.layoutParams = LinearLayout.LayoutParams(
                        resources.displayMetrics.widthPixels,
                        (height * resources.displayMetrics.density).toInt())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun addPropertyForAdditionalInfo(key:String,value:String){

        additional_info_bool=SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_additional_information_bool
        Log.e("ShowRelatedBool1", additional_info_bool.toString())
        // Re-reads the store flag for every row; 1 or a missing value (null) shows the
        // additional-information card, and any other value hides it, though rows are still added.
        if (additional_info_bool==1||additional_info_bool==null){
            additionalLay.visibility=View.VISIBLE

        }else{
            additionalLay.visibility=View.GONE

        }
        fadedLayForAdditionalInfo!!.visibility=View.GONE
        // A new row is inflated for every call and appended to additionalInfoTable; nothing
        // removes old rows, so redrawing without clearing the table repeats them.
        viewProductRow = LayoutInflater.from(this).inflate(R.layout.additional_info_data, null)
        var underlineRow: View = LayoutInflater.from(this).inflate(R.layout.underline, null)
        // toUpperCase uses the default locale, so "merchant" or "Network" is skipped just like the
        // capitalised keys.
        when (key.toUpperCase()) {
            "MERCHANT", "NETWORK" -> {
                // these entries are not shown
            }
            else -> {

                // The key line is coloured initialPriceColor over its whole length and ends with
                // ":" and a line break, so the value starts on the next line.
                val keyText=key+":\n"
                val spannable = SpannableString(keyText)
                spannable.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(applicationContext, R.color.initialPriceColor)),
                        0,
                        spannable.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                viewProductRow.findViewById<ExpandableTextView>(R.id.value)
                        .setText(spannable)


                val spannable_venue = SpannableString(value)
                spannable_venue.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(applicationContext, R.color.varientDescClr)),
                        0,
                        spannable_venue.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                // Html.fromHtml decodes markup and entities in the value and toString keeps only
                // the plain text, so for example "S &amp; M" is appended as "S & M".
                viewProductRow.findViewById<ExpandableTextView>(R.id.value).append( Html.fromHtml(spannable_venue.toString(), Html.FROM_HTML_MODE_LEGACY).toString())

                additionalInfoTable.addView(viewProductRow)

            }
        }




        }

    private fun addProperty(key: String, value: String) {
        // Adds one selectable row to tableLayout; the row's key and value views are later found
        // again by identity in the popup handlers.
        attributeConsLay.visibility=View.VISIBLE
        viewProductRow = LayoutInflater.from(this).inflate(R.layout.product_row, null)
        var underlineRow: View = LayoutInflater.from(this).inflate(R.layout.underline, null)
        when (key.toUpperCase()) {
            "MERCHANT", "NETWORK" -> {
                // these entries are not shown
            }
            else -> {

                // These three fields hold the key and value of the most recently added row, which
                // proceedToCart and getDefaultProductId read later.
                defKey = key
                defValue = value
                defValue_ = value

                viewProductRow.findViewById<AppTextViewMedium>(R.id.key)
                        .setText(key)


                viewProductRow.findViewById<AppTextViewMedium>(R.id.value)
                        .setText(value)
                // With default attributes, a tap on the value lists the options consistent with
                // the other chosen defaults; without them, a tap uses addPropertyViaAttributes,
                // but only when the first attribute has options. The loops assign the same
                // listener once per entry, so the result equals a single assignment, and with no
                // defaults and no options the value is not clickable.
                if (!product!!.defaultAttribute.isNullOrEmpty()) {
                    for (attribute in product!!.defaultAttribute ?: ArrayList()) {
                        viewProductRow.findViewById<AppTextViewMedium>(R.id.value)
                                .setOnClickListener { addPropertyViaDefaultAttributes(it) }
                    }
                }else{
                    val options = product!!.attributes!!.get(0).options
                    if (!options.isNullOrEmpty()) {
                        for (itemObj in product!!.attributes!!.get(0).options!!) {
                            viewProductRow.findViewById<AppTextViewMedium>(R.id.value)
                                    .setOnClickListener { addPropertyViaAttributes(it) }
                        }

                    }
                }
                try {
                    tableLayout.addView(viewProductRow)
                }catch (e:Exception){
                    e.printStackTrace()
                }

            }
        }
    }

    // via default attributes
    private fun addPropertyViaDefaultAttributes(view: View) {
        // Closing search first keeps the search bar and keyboard from overlapping the popup.
        Helper.closeKeyboard(this)
        closeSearch.performClick()
        selectedValue = view
        valueList = ArrayList()
        // Finds the row whose value view is the tapped view itself, by identity, and takes that
        // row's key as the attribute being chosen.
        for (i in 0 until tableLayout.childCount) {
            if (tableLayout.getChildAt(i).findViewById<View>(R.id.value) != null
                && tableLayout.getChildAt(i).findViewById<View>(R.id.value) == selectedValue
            ) {
                val key = (tableLayout.getChildAt(i).findViewById<View>(R.id.key) as AppTextViewMedium)
                    .text.toString()
                // The other chosen default attributes, which every offered variation has to agree
                // with.
                val arr = product?.defaultAttribute?.filter {
                    it.name != key
                } as ArrayList<Attribute>

                val filtetedList = ArrayList<Map<String, Any>>()
                // A variation map is kept when every other default attribute is either absent from
                // the map or equal after dropping non-alphanumeric characters; for example
                // "Dark-Red" matches "Dark Red", but "red" does not match "Red". A kept map that
                // sets the tapped key adds its value, so values shared by several variations
                // repeat in the list.
                variationMapList?.filterTo(filtetedList) { map ->
                    arr.all {
                        if (map[it.name] == null) return@all true
                        (map[it.name] as String).filter {
                            it.isLetterOrDigit()
                        } == it.option?.filter {
                            it.isLetterOrDigit()
                        }
                    }
                }

                filtetedList.forEach {
                    if (it[key] != null)
                        valueList.add(it[key] as String)
                }
                //show attributes
                if (valueList.size <= 0) {
                    // When no variation offers a value, the popup falls back to the attribute's
                    // full option list from the product.
                    valueList =
                        product!!.attributes!!.filter {
                            it.name == key
                        }.first().options as ArrayList<String>
                }
            }
        }

        showPopMenu(view)
    }

    // via attributes
    private fun addPropertyViaAttributes(view: View) {
        // Same lookup as addPropertyViaDefaultAttributes, but checked against all other product
        // attributes instead of the defaults. When every variation sets one of those attributes,
        // valueList ends empty and the tapped attribute's full option list is offered instead.
        Helper.closeKeyboard(this)
        closeSearch.performClick()
        selectedValue = view
        valueList = ArrayList()
        for (i in 0 until tableLayout.childCount) {
            if (tableLayout.getChildAt(i).findViewById<View>(R.id.value) != null
                && tableLayout.getChildAt(i).findViewById<View>(R.id.value) == selectedValue
            ) {
                val key = (tableLayout.getChildAt(i).findViewById<View>(R.id.key) as AppTextViewMedium)
                    .text.toString()
                val arr = product?.attributes?.filter {
                    it.name != key
                } as ArrayList<Attribute>

                val filtetedList = ArrayList<Map<String, Any>>()
                variationMapList?.filterTo(filtetedList) { map ->
                    arr.all {
                        if (map[it.name] == null) return@all true
                        val value = map[it.name] as String
                        // a variation that sets any other attribute is left out
                        false
                    }
                }

                filtetedList.forEach {
                    if (it[key] != null)
                        valueList.add(it[key] as String)
                }
                //show attributes
                if (valueList.size <= 0) {
                    valueList =
                        product!!.attributes!!.filter {
                            it.name == key
                        }.first().options as ArrayList<String>
                }
            }
        }
        showPopMenu(view)
    }

    // Fills in the rating, name, price, stock, sale, SKU and variation description views.
    private fun getProductBasicInfo() {
        // averageRating is text; a null value throws at the !! and a non-numeric one fails to
        // parse, and both are caught, leaving the rating bar as it was. The bar is shown only for
        // ratings above 0.
        try {
            if (product?.averageRating?.toFloat()!! > 0.0) {
                prodRating!!.visibility = View.VISIBLE
                prodRating!!.rating = product?.averageRating?.toFloat()!!
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Html.fromHtml takes a flag from API 24 (N) on; earlier releases use the one-argument
        // form. Either way the name is shown as plain text with entities decoded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            productName.text = Html.fromHtml(product!!.name, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            productName.text = Html.fromHtml(product!!.name).toString()
        }

        priceLay!!.visibility = View.VISIBLE
        rating_reviewLay!!.visibility = View.VISIBLE

        // Managed stock shows the stock label here; the stock branches below can hide it again.
        if (product!!.manage_stock==true) {
            stockStatus.visibility = View.VISIBLE
        }
        else{
            stockStatus.visibility = View.GONE
        }

        // The button state is decided in this order: a status other than the publish string shows
        // "not available", purchasable products go through the stock checks, and any other product
        // shows "unpurchasable" and is not clickable. The external and blank-price checks further
        // down can still override the result.
        if (product?.status != getString(R.string.publish)) {
            addToCart.visibility = View.VISIBLE
            addToCart.text = getString(R.string.product_not_unavailable)
            addToCart.isClickable = false
        } else if (product?.purchasable==true) {
            if (product?.stock_status == getString(R.string.in_stock)) {
                // An empty price string shows "not available". A price of exactly 0 makes the
                // button clickable without changing its visibility; any other price also makes it
                // visible.
                if (product!!.price_ == "") {
                    addToCart.visibility = View.VISIBLE
                    addToCart.text = getString(R.string.product_not_unavailable)
                    addToCart.isClickable = false
                } else {
                    if (product?.price_?.toFloat() == 0.0f) {
                        addToCart.text = getString(R.string.addToCart)
                        addToCart.isClickable = true
                    } else {
                        addToCart.visibility = View.VISIBLE
                        addToCart.text = getString(R.string.addToCart)
                        addToCart.isClickable = true
                    }
                }
                // In stock, the label is hidden even though its text and colour are set, so a
                // later branch that shows it finds them ready.
                stockStatus.visibility = View.GONE
                stockStatus.text = getString(R.string.instock)
                stockStatus.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.stock
                    )
                )
            } else {
                // Backorders "notify" shows a "Back Order" label and still allows adding. "yes"
                // allows adding and shows the label with its current text. Anything else marks the
                // product out of stock, recolours the button and disables it.
                if (product?.backorders == "notify") {
                    stockStatus.setTextColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.callClr
                        )
                    )
                    addToCart.visibility = View.VISIBLE
                    stockStatus.visibility = View.VISIBLE
                    stockStatus.text = "Back Order"
                    addToCart.text = getString(R.string.addToCart)
                    addToCart.isClickable = true
                } else if (product?.backorders.equals("yes")) {
                    stockStatus.setTextColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.callClr
                        )
                    )
                    addToCart.visibility = View.VISIBLE
                    stockStatus.visibility = View.VISIBLE
                    addToCart.text = getString(R.string.addToCart)
                    addToCart.isClickable = true
                }
                else {
                    stockStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.red))
                    addToCart.visibility = View.VISIBLE
                    stockStatus.visibility = View.VISIBLE
                    stockStatus.text = getString(R.string.outOfStock)
                    addToCart.text = getString(R.string.outOfStock)
                    addToCart.setBackgroundColor(resources.getColor(R.color.callClr))
                    addToCart.isClickable = false
                }
            }
        } else {
            addToCart.visibility = View.VISIBLE
            addToCart.text = getString(R.string.unpurchasable)
            addToCart.isClickable = false
        }

        // An external product with an empty URL hides the button; with a URL the button shows the
        // product's button text and onClick opens that URL in an in-app web view.
        if (product!!.type == "external") {
            if (product!!.externalUrl == "") {
                addToCart.visibility = View.GONE
                addToCart.text = product!!.buttonText
            } else {
                addToCart.isClickable = true
                addToCart.visibility = View.VISIBLE
                addToCart.text = product!!.buttonText
            }
        }
        // The review count is written only after the rating response has set productRating. Zero
        // star ratings, or reviews disabled, hide the count; a null ratingCount shows as "0
        // reviews".
        if (productRating?.total_star_ratings != null) {
            if (productRating?.total_star_ratings != 0) {
                if (isreviewsenable == true) {
                    prodReviewCount!!.text = StringBuilder().append(product!!.ratingCount ?: 0).append(" reviews").toString()
                } else {
                    prodReviewCount!!.visibility = View.GONE
                }
            } else {
                prodReviewCount!!.visibility = View.GONE
            }
        }
        // A null onSale skips the whole price block, so the price views keep what an earlier call
        // wrote.
        if (product!!.onSale != null) {
            if (product!!.onSale!!) {
                saleRelate.visibility = View.VISIBLE
                saleLabel.visibility = View.VISIBLE
                try {
                    // Falls back to the plain sale label when the discount is "0" or "" or the
                    // store's show_discount_percentage_bool is not 1. A null discount throws at
                    // the !! and reaches the outer catch, which shows the same label.
                    if (product!!.ams_product_discount_percentage!!.equals(null) || product!!.ams_product_discount_percentage!!.equals(
                            "0"
                        )
                        || product!!.ams_product_discount_percentage!!.equals("")
                        || (SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.product_settings?.show_discount_percentage_bool != 1))
                    {
                        saleLabel.text = getString(R.string.sale)
                        saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f)
                        offLabel.visibility = View.GONE
                    }
                    else {
                        try {
                            val value = product!!.ams_product_discount_percentage!!.toDouble()
                            val result = String.format("%.0f", value).toDouble()

                            saleLabel.text = result.toString().replace(".0", "") + "% \n OFF"
                            saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f)
                            offLabel.visibility = View.VISIBLE
                        }
                        catch (error: Exception){

                        }

                    }

                } catch (e: Exception) {
                    saleLabel.text = getString(R.string.sale)
                    saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f)
                    offLabel.visibility = View.GONE
                }
                productDiscountPrice.visibility = View.VISIBLE
                // The regular price is struck through and sits beside the sale price.
                productDiscountPrice.paintFlags =
                    productDiscountPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                // priceFormat gives two decimals and no grouping, so "1234.5" shows as the
                // currency symbol followed by "1234.50"; an empty regular price leaves the old
                // text in place.
                if(product!!.regularPrice_?.isEmpty() == false)
                {
                    productDiscountPrice.text =
                        Constants.currencySymbol + priceFormat.format(product!!.regularPrice_?.toDouble() ?: "0".toDouble())
                }
                // The comma-to-dot replacement turns a decimal comma from locales that use one
                // into a dot, for example "1234,50" into "1234.50". An empty sale price falls back
                // to the regular price_ field.
                if(product!!.salePrice_?.isEmpty() == false)
                {
                    productPrice.text =
                        Constants.currencySymbol + priceFormat.format(
                            product!!.salePrice_?.toDouble() ?: "0".toDouble()
                        ).replace(
                            ",",
                            "."
                        )
                }
                else{
                    productPrice.text =
                        Constants.currencySymbol + priceFormat.format(product!!.price_?.toDouble() ?: "0".toDouble())
                            .replace(",", ".")
                }


            } else {
                saleLabel.visibility = View.GONE
                productDiscountPrice.visibility = View.GONE
                // Not on sale: a blank price shows nothing and disables the button, and a price of
                // exactly 0 shows the symbol with "0.00".
                if(product?.price_.isNullOrBlank())
                {
                    productPrice.text = ""
                    productDiscountPrice.visibility = View.GONE
                    addToCart.isClickable = false
                }
                else{
                    if(product?.price_?.toFloat()  == 0.0f)
                    {
                        productPrice.text = Constants.currencySymbol + "0.00"
                        productDiscountPrice.visibility = View.GONE
                        addToCart.isClickable = true
                    }
                    else {
                        if (product?.price_.isNullOrBlank()) {
                            productPrice.text = ""
                            addToCart.isClickable = false
                        } else {
                            productPrice.text =
                                Constants.currencySymbol + priceFormat.format(
                                    product!!.price_?.toDouble() ?: "0".toDouble()
                                ).replace(",", ".")
                            // An out-of-stock product still shows its price, but the button is
                            // recoloured and not clickable.
                            if (product?.stock_status == "outofstock"){
                                addToCart.isClickable = false
                                addToCart.setBackgroundColor(resources.getColor(R.color.callClr))
                            }
                            else {
                                addToCart.isClickable = true
                            }
                        }
                    }
                }
            }
        }
        Log.e("SKU", product!!.sku.toString())
        // The SKU row appears only for a non-empty SKU and is never hidden again by this method.
        if (product!!.sku != null && product!!.sku != "") {
            productSku!!.visibility = View.VISIBLE
            productSku!!.text = "SKU: ${product!!.sku!!}"
        }
        // The first call always hides the button, whatever the branches above decided; the
        // variation response makes it visible again once the variation data is in.
        if (firstInit) {
            addToCart.visibility = View.GONE
            firstInit = false
        }
        try {
            // A non-empty variation description is loaded into its own web view with a font size
            // from Helper.getPixelsForDp for 5; "" clears that web view, and null leaves it as it
            // was.
            if (product!!.variation_description != null) {
                if (product!!.variation_description != "") {
                    webViewvarientDesc!!.visibility = View.VISIBLE
                    val webViewSetting = webViewvarientDesc!!.settings
                    webViewvarientDesc!!.settings.javaScriptEnabled = true
                    webViewSetting.setTextSize(WebSettings.TextSize.SMALLER)
                    val fontSize: Resources = resources
                    val fontFloat = Helper.getPixelsForDp(fontSize, 5)

                    val htmlData = "<html><head>" +
                            "<style>@font-face{" +
                            "font-family: Montserrat-Light; " +
                            "src: url('file:///android_asset/fonts/Montserrat-Light.ttf');}" +
                            "a{text-decoration:none !important;color: #192f6b;}" +
                            "iframe{width:100% !important; height:auto;}" +
                            "td{max-width: 100% !important; height:auto;}" +
                            "table{max-width: 100% !important; height:auto;}" +
                            "tbody{max-width: 100% !important; height:auto; }" +
                            "img{max-width:100% !important; height:auto}" +
                            "image{max-width: 100%;height:auto}" +
                            "video{max-width: 100% !important;height:auto;}" +
                            "object{max-width: 100% !important;height:auto;}" +
                            "body{ font-family:Montserrat-Light!important!important;font-weight: Light;color: #192f6b;font-size:" + fontFloat + "px !important;}" +
                            "ul{padding-left:15px!important}" +
                            "div{max-width: 100%;height: auto;}</style></head><body>" + product!!.variation_description + "</body></html>"

                    webViewvarientDesc!!.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null)
                    Log.d("webviewHeight", "${webViewvarientDesc!!.height}")
                }
                else{
                    webViewvarientDesc!!.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A blank price hides the button last of all, overriding every state chosen above,
        // including the external-product one.
        if (product?.price_.isNullOrBlank()) {
            addToCart.visibility = View.GONE
        }
    }

    private fun loadFrequentProducts(product: Product) {
        // The parameter product is the response's product and shadows the field; this.product is
        // the product on screen. The response must carry frequently_bought_together, or the !!
        // throws.
        total_sum = 0.0f
        frequentProdList = findViewById(R.id.frequentProdList)
        frequently_bought_together = ArrayList()

        var frequent = product.frequently_bought_together!!

        for (frequentProducts in frequent) {
            val product = loadSelectedAttributeForFrequentProd(frequentProducts)
            frequently_bought_together!!.add(product)

        }
        // The screen's product takes the processed list, so the adapter and addFreqToCart work on
        // the same objects.
        this.product!!.frequently_bought_together = frequently_bought_together

        if (frequently_bought_together != null) {
            if (frequently_bought_together!!.size > 0) {
                frequentlyConsLay!!.visibility = View.VISIBLE
                slideToRight(frequentlyConsLay!!)
                currentProdName!!.text = this.product!!.name ?: ""
                val currentProdImgStr = this.product!!.images?.firstOrNull()?.src ?: ""
                if (currentProdImgStr != "") {
                    currentProdImg?.let {
                        Glide.with(context).load(currentProdImgStr).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(it)
                    }
                }

                // The total is the product's own price plus every frequent product's price, for
                // example "10" with "5" and "2.5" giving 17.5, shown as "17.50". A null price
                // counts as "0".
                for (i in frequently_bought_together!!.indices) {
                    total_sum += (frequently_bought_together!![i].price_ ?: "0").toFloat()

                }
                totalAmount = (this.product!!.price_ ?: "0").toFloat() + total_sum
                frequentlyBoughtTotalPrice!!.text = Constants.currencySymbol + priceFormat.format(totalAmount)


                // FrequentProdListAdapter gets the same list the product holds and can report
                // changes through showTotalFrequent and showRemovedFreq.
                frequentProdListAdapter = FrequentProdListAdapter(context, R.layout.frequent_prod_list_item, frequently_bought_together!!)
                frequentProdList!!.adapter = frequentProdListAdapter
            } else {
                frequentlyConsLay!!.visibility = View.GONE
            }
        } else {
            frequentlyConsLay!!.visibility = View.GONE
        }
    }

    private fun addFreqToCart() {
        // Takes the list held by the adapter and attaches it to the product, so proceedToCart and
        // validateProduct carry the frequently-bought items with the product.
        val list = frequentProdListAdapter.frequently_bought_togetherList
        product!!.frequently_bought_together = list
        proceedToCart()
    }

    private fun loadSelectedAttributeForFrequentProd(product: Product): Product {
        // Leaves any existing selection alone. Otherwise, for each attribute that a default
        // attribute names (case-insensitive), it selects that attribute's first option, not the
        // default's option. Example: attributes Size [S, M] and Color [Red] with default Size=M
        // give [Size=S]. With no default attributes every attribute takes its first option; a null
        // default list throws.
        if (product.selected_attributes == null || product.selected_attributes!!.isEmpty()) {
            product.selected_attributes = ArrayList()
            val selected_attributes = ArrayList<Attribute>()
            if (product.attributes != null) {
                for (attrInfo in product.attributes!!) {
                    val attribute = Attribute()

                    for (defAttr in product.defaultAttribute!!) {
                        if (attrInfo.name!!.lowercase(Locale.getDefault()) == defAttr.name!!.lowercase(Locale.getDefault())) {
                            attribute.name = attrInfo.name
                            attribute.option = attrInfo.options!![0]
                            selected_attributes.add(attribute)
                            break
                        }
                    }

                    if (product.defaultAttribute!!.size == 0) {
                        attribute.name = attrInfo.name
                        attribute.option = attrInfo.options!![0]
                        selected_attributes.add(attribute)

                    }

                }

            }
            product.selected_attributes = selected_attributes
        }
        return product

    }

    fun showTotalFrequent(total: Double) {

        // The current product's price plus the total passed in; a null price throws at the !!.
        totalAmountForFrequentSection = product!!.price_?.toFloat()!! + total

        frequentlyBoughtTotalPrice!!.text = Constants.currencySymbol + priceFormat.format(totalAmountForFrequentSection)
    }

    fun showRemovedFreq(total: Double) {

        // Adds the value passed in to totalAmount, the product price plus all frequent prices
        // computed in loadFrequentProducts.
        totalAmountForFrequentSection = (totalAmount + total)

        frequentlyBoughtTotalPrice!!.text = Constants.currencySymbol + priceFormat.format(totalAmountForFrequentSection)

    }

    private fun loadRelatedProducts(relatedProds: ArrayList<Product>?) {
        relatedProdLay = findViewById(R.id.relatedProdLay)
        viewAllRelatedProducts = findViewById(R.id.viewAllRelatedProducts)
        relatedProdRV = findViewById(R.id.relatedProdRV)

        // In both branches below the view-all label stays hidden; a list of more than three
        // products only prepares its text and click handler.
        if (relatedProds != null) {
            if (relatedProds.size > 0) {
                relatedProdLay!!.visibility = View.VISIBLE
                relatedProdRV!!.visibility = View.VISIBLE

                val pagerAdapter = RelatedProductAdapter(this, relatedProds)
                relatedProdRV!!.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
                relatedProdRV!!.adapter = pagerAdapter

                if (relatedProds.size > 3) {
                    viewAllRelatedProducts!!.visibility = View.GONE
                    viewAllRelatedProducts!!.setText(R.string.viewAll)
                    viewAllRelatedProducts!!.setOnClickListener { getRelatedProducts() }
                } else {
                    viewAllRelatedProducts!!.visibility = View.GONE
                }
            } else {
                relatedProdLay!!.visibility = View.GONE
            }

        } else {
            relatedProdLay!!.visibility = View.GONE
        }

    }

    /**
     * Opens ProductsActivity with this product's id under Constants.PRODUCT_ID, inside a bundle
     * stored as the RELATEDPROD extra.
     */
    private fun getRelatedProducts() {
        val i = Intent(this, ProductsActivity::class.java)
        val extras = Bundle()
        extras.putString(Constants.PRODUCT_ID, product!!.id!!.toString())
        i.putExtra(Constants.RELATEDPROD, extras)
        startActivity(i)
        Helper.closeKeyboard(context as Activity)
    }

    private fun loadReview(productreview: ArrayList<ProductReviews>?) {
        // A null review list throws at the !! before anything is shown.
        Log.e("ReviewList", productreview!!.size.toString())
        try {
            // The reviews request asks for at most four reviews, so a fourth result makes the
            // view-all button appear while only three are listed.
            if (productreview.size <= 3) {
                viewAllReviewVtn!!.visibility = View.GONE

            } else {
                viewAllReviewVtn!!.visibility = View.VISIBLE

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (productreview.size > 0) {
            // At most the first three reviews reach the adapter; an empty list hides both the
            // average-rating layout and the review card.
            val reviews = if (productreview.size > 3) ArrayList(productreview.subList(0, 3)) else productreview

            val adapter = ReviewListViewAdapter(context, R.layout.review_rv_item, reviews)
            reviewListView!!.adapter = adapter
            reviewRatingLay!!.visibility = View.VISIBLE

        } else {
            averageRatingLay!!.visibility = View.GONE
            reviewRatingLay!!.visibility = View.GONE

        }
        // Disabled reviews hide the view-all button whatever the list size.
        if (!isreviewsenable) {
            viewAllReviewVtn!!.visibility = View.GONE
        }
        viewAllReviewVtn!!.setOnClickListener { v: View? -> getAllReviews() }
    }

    private fun getAllReviews() {
        val i = Intent(context, AllReviewsActivity::class.java)
        val extras = Bundle()
        // Reviews belong to the parent product unless this product has no parent
        val productId = if (product!=null && product!!.parentId==0) product!!.id!!
        else product!!.parentId!!

        // The all-reviews screen receives the rating breakdown, the product id, the average rating
        // and the total count as text, with a missing count sent as "0".
        extras.putSerializable(Constants.PRODUCT_RATING, productRating)
        extras.putString(Constants.PRODUCT_ID, productId.toString())
        extras.putString(Constants.AVERAGE_RATING, product!!.averageRating)
        extras.putSerializable(Constants.totalReviews, (product!!.ratingCount ?: 0).toString())
        i.putExtra(Constants.EXTRAS, extras)
        startActivity(i)
        overridePendingTransition(R.anim.slide_uppp, R.anim.stay)
        Helper.closeKeyboard(context as Activity)
    }

    private fun calculateRating(value: Int): Int {
        // The percentage is measured against the largest star bucket that loadRating stored in
        // totalReview_, not against the sum of all buckets. Example: 8 five-star and 4 four-star
        // reviews give 100 and 50. With every bucket at 0 the division yields NaN, which toInt
        // turns into 0.
        return ((value.toDouble() / totalReview_) * 100).toInt()
    }

    fun startZoomActitvity() {
        closeSearch.performClick()
        Helper.closeKeyboard(context as ProductDetailsActivity)
        val intent = Intent(context, ZoomActivity::class.java)
        val bundle = Bundle()
        // Passes the current pager page and the full image list so the zoom screen can open at the
        // same image.
        bundle.putSerializable("position", selectedViewPagerPosition)
        bundle.putSerializable(Constants.IMGLIST, imageArrayList)

        intent.putExtra(Constants.EXTRAS, bundle)
        context.startActivity(intent)

    }

    fun convertToHtml(htmlString: String): String {
        // Example: "a<b" becomes "<![CDATA[a<b]]>".
        return "<![CDATA[$htmlString]]>"
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onClick(view: View) {
        // Resets the image slot, so a later gallery or camera result writes into none of the three
        // file fields.
        browse=0
        when (view.id) {
            R.id.addToCart -> {
                try {
                    // An external product opens ExternalPRoductsWevView with its URL under "link"
                    // inside an "extra" bundle; an empty URL does nothing.
                    if (product!!.type.equals("external")) {
                        if (!product!!.externalUrl.equals("")) {
                            val i = Intent(applicationContext, ExternalPRoductsWevView::class.java)
                            val bundle = Bundle()
                            bundle.putString("link", product!!.externalUrl)
                            i.putExtra("extra", bundle)
                            startActivity(Intent(i))
                        }
                    }
                    else{
                        // The first matching condition wins: the number of variation attributes
                        // equals the number of default attributes, or every attribute is a
                        // variation attribute, or the screen came from the cart and the count
                        // matches the first variation's attributes, or the product is simple.
                        // Example: a simple product with no attributes matches the first condition
                        // with 0 = 0. Each match vibrates for 80 ms and clears
                        // frequently_bought_together, so only this product goes to the cart. A
                        // null attribute list throws at the cast and the catch below ignores it
                        // silently.
                        when {
                            ((product?.attributes as ArrayList<Attribute>).filter { it.variation == true }.size ==
                                    product?.defaultAttribute?.size) -> {
                                Log.e("OnClick", "Default")
                                (getSystemService(AppCompatActivity.VIBRATOR_SERVICE) as Vibrator).vibrate(
                                    80
                                )
                                product!!.frequently_bought_together = null
                                proceedToCart()
                            }
                            ((product?.attributes as ArrayList<Attribute>).filter { it.variation == true }.size ==
                                    product?.attributes?.size) -> {
                                (getSystemService(AppCompatActivity.VIBRATOR_SERVICE) as Vibrator).vibrate(
                                    80
                                )
                                product!!.frequently_bought_together = null
                                proceedToCart()
                                Log.e("OnClick", "Attribute")
                            }
                            ((product?.attributes as ArrayList<Attribute>).filter { it.variation == true }.size ==
                                    productVariationsArrayList.first().attributes!!.size&&intentedClass.equals("cart")) -> {
                                (getSystemService(AppCompatActivity.VIBRATOR_SERVICE) as Vibrator).vibrate(
                                    80
                                )
                                product!!.frequently_bought_together = null
                                proceedToCart()
                                Log.e("OnClick", "Cart")

                            }
                            product?.type == "simple" -> {
                                (getSystemService(AppCompatActivity.VIBRATOR_SERVICE) as Vibrator).vibrate(
                                    80
                                )
                                product!!.frequently_bought_together = null
                                proceedToCart()
                                Log.e("OnClick", "Simple")
                            }
                            else -> {
                                // No condition matched, so the shopper is asked to choose an
                                // option and nothing is added.
                                Toast.makeText(
                                    context, getString(R.string.choose_option), Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                } catch (e: Exception) {

                }
            }
            R.id.addBothToCartBtn -> {
                addFreqToCart()
            }


            R.id.cart -> {
                // With a "class" extra the cart icon just finishes this screen and returns to
                // whatever started it; without one it opens CartActivity.
                if (intent.getStringExtra("class")!=null)
                    finish()
                else {
                    startActivity(Intent(this, CartActivity::class.java))
                    Helper.closeKeyboard(this)
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun getPictureName(): String {
        // Names follow the pattern app name + yyyyMMdd_HHmmss + ".jpg", formatted in the default
        // locale.
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(Date())
        return resources.getString(R.string.app_name) + timeStamp + ".jpg"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are handled; a gallery result needs its data intent (the !!
        // throws without it), while a camera result reads photoURI instead.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                SELECT_IMAGE      ->  onSelectImageGalleryResult(data!!)
                REQUEST_CAMERA_EDIT  ->  onSelectImageCameraResult(data)
            }
        }
    }

    private fun onSelectImageGalleryResult(data: Intent) {

        // The picked image is decoded into mainImage; a missing file shows a toast but processing
        // continues to the path lookup below.
        val imageUri = data.data
        try {
            val inputStream = contentResolver.openInputStream(imageUri!!)
            mainImage = BitmapFactory.decodeStream(inputStream)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            Toast.makeText(this, "Unable to open Image", Toast.LENGTH_SHORT).show()
        }

        val uriData = data.data
        // GetFilePath turns the content URI into a file path, which goes to the image slot chosen
        // by browse (1, 2 or 3); a null path throws at the !! when logged.
        val imgPath = GetFilePath.getPath(this, uriData!!)
        selectedPath = imgPath
        Log.i("Image File Path", "" + imgPath!!)

        // The shown file name is the last non-empty segment of the picked URI's path
        if(browse == 1){
            image1Path = selectedPath
            val pathParts = imageUri!!.path!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            file1!!.text = pathParts[pathParts.size - 1]

        }
        else if(browse == 2){
            image2Path = selectedPath
            val pathParts = imageUri!!.path!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            file2!!.text = pathParts[pathParts.size - 1]

        }
        else if(browse == 3){
            val pathParts = imageUri!!.path!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            file3!!.text = pathParts[pathParts.size - 1]
            image3Path = selectedPath
        }
    }

    private fun onSelectImageCameraResult(data: Intent?) {
        try {
            // The captured photo is decoded from photoURI and scaled so its longer side is 200 px;
            // the stored path is cameraFilePathTemp, not the URI.
            val inputStream = contentResolver.openInputStream(photoURI!!)
            mainImage = BitmapFactory.decodeStream(inputStream)
            scaled = getResizedBitmap(mainImage, 200)
            selectedPath = cameraFilePathTemp

            if(browse == 1){
                image1Path = selectedPath
                val pathParts = photoURI!!.path!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                file1!!.text = pathParts[pathParts.size - 1]
            }
            else if(browse == 2){
                val pathParts = photoURI!!.path!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                file2!!.text = pathParts[pathParts.size - 1]
                image2Path = selectedPath
            }
            else if(browse == 3){
                val pathParts = photoURI!!.path!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                file3!!.text = pathParts[pathParts.size - 1]
                image3Path = selectedPath
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            Toast.makeText(this, "Unable to open Image", Toast.LENGTH_SHORT).show()
        }


    }

    /**
     * Scales so the longer side equals maxSize and keeps the aspect ratio. Example with maxSize
     * 200: 4000×3000 has ratio 1.33 and becomes 200×150, and 3000×4000 has ratio 0.75 and becomes
     * 150×200. A square image (ratio 1) takes the else branch and becomes 200×200.
     */
    fun getResizedBitmap(image: Bitmap, maxSize: Int): Bitmap {
        var width = image.width
        var height = image.height
        val bitmapRatio = width.toFloat() / height.toFloat()
        if (bitmapRatio > 1) {
            width = maxSize
            height = (width / bitmapRatio).toInt()
        } else {
            height = maxSize
            width = (height * bitmapRatio).toInt()
        }
        return Bitmap.createScaledBitmap(image, width, height, true)
    }

    fun showPopMenu(v: View) {
        // All value views share the id R.id.value, so the id check below holds for any row; the
        // row itself is singled out by identity in the callers. The valueList items are added
        // before comment_menu is inflated, so that menu's own items come after them.
        selectedView=v
        val contextThemeWrapper: Context = ContextThemeWrapper(context,
            R.style.popupMenuStyle)
        val popMenu = PopupMenu(contextThemeWrapper, v)
        if (selectedValue != null&&
            v.id==selectedValue!!.id&&valueList.size>0){
            for (i in 0..valueList.size - 1) {
                popMenu.menu.add(valueList[i])
            }
        }

        popMenu.setOnMenuItemClickListener {
            return@setOnMenuItemClickListener onPopMenuItemClick(v, it)
        }

        popMenu.inflate(R.menu.comment_menu)
        popMenu.show()
    }

    /**
     * Applies a popup choice: the tapped value shows the option, the chosen option is merged into
     * defaultAttribute, and the variation maps are searched for a variation matching all chosen
     * options. The first match's fields are copied onto product, and price, slider and
     * descriptions are redrawn. Always returns true, so the menu treats the click as handled.
     */
    private fun onPopMenuItemClick(v: View, item: MenuItem): Boolean {
        combination_found = false

        // The selection list is rebuilt from scratch and then holds only the option just chosen.
        product?.userSelectionList = ArrayList()
        if (valueList!!.size > 0) {
            if (selectedValue != null) {
                if (v.id == selectedValue!!.id) {
                    var i = 0
                    val max = valueList!!.size - 1
                    while (i <= max) {
                        // Matches the clicked menu title against valueList; when several entries
                        // are equal, the tapped view is set and processed once for each of them.
                        if (valueList!!.get(i) == item.title) {
                            val medium = v as AppTextViewMedium
                            medium.setText(valueList!!.get(i))
                            if (tableLayout.childCount > 0) {
                                var j = 0
                                val end2 = tableLayout.childCount - 1

                                while (j <= end2) {

                                    if ((tableLayout.getChildAt(j).findViewById<View>(R.id.value) != null)) {
                                        // The row whose value view is the tapped view gives the
                                        // attribute name from its key view.
                                        if ((tableLayout.getChildAt(j).findViewById<View>(R.id.value) == v)) {

                                            val keyMed = tableLayout.getChildAt(j)
                                                    .findViewById<View>(R.id.key) as AppTextViewMedium
                                            val att_name = keyMed.text.toString()
                                            val att_option = medium.getText().toString()
                                            val whatIsText = medium.getText()
                                            Log.e("WhatisText", "AfterChange$whatIsText")
                                            // Replacing the placeholder here lets proceedToCart
                                            // continue past its "Choose an option" check.
                                            defValue_ = att_option
                                            var attributeList: ArrayList<Attribute> = ArrayList()
                                            product?.userSelectionList?.add(att_option)
                                            // attributeList refers to the product's own default
                                            // list, so the option update below changes those
                                            // Attribute objects in place before newattrList
                                            // replaces the list.
                                            if (product?.defaultAttribute == null) {
                                                product?.defaultAttribute = ArrayList()
                                            } else {
                                                attributeList = product?.defaultAttribute as ArrayList<Attribute>
                                            }
                                            val end3 = attributeList.size - 1
                                            var k = 0
                                            // alreadyExists stays true when no entry had this
                                            // name, and only then is a new entry appended.
                                            // Example: defaults [Color=Red] and choosing Size=M
                                            // give [Color=Red, Size=M], while choosing Color=Blue
                                            // gives [Color=Blue].
                                            var alreadyExists = true
                                            var newattrList = ArrayList<Attribute>()
                                            while (k <= end3) {

                                                if (attributeList[k]!!.name == att_name) {

                                                    attributeList[k].option = att_option
                                                    alreadyExists = false
                                                }

                                                newattrList!!.add(attributeList!![k])

                                                k++

                                            }

                                            if (alreadyExists) {
                                                val newattr = Attribute()
                                                newattr.name = att_name
                                                newattr.option = att_option
                                                newattrList!!.add(newattr)
                                            }
                                            product!!.defaultAttribute = newattrList
                                            idList = ""
                                            var matchedVarList: ArrayList<Map<String, Any>> = ArrayList()
                                            // Keep the variations whose attribute values match the selected options,
                                            // comparing only letters and digits
                                            variationMapList?.let { mapList ->
                                                for (variationMap in mapList) {
                                                    // A variation that does not set an attribute is
                                                    // treated as matching it; only a defined value that
                                                    // differs after dropping non-alphanumeric characters
                                                    // rejects the variation.
                                                    Log.e("AfterVariationCahnge", variationMap.toString())
                                                    var matchedCount = true
                                                    for(attribute in newattrList){
                                                        if(variationMap[attribute.name] != null){
                                                            val resultVariation =
                                                                (variationMap[attribute.name] as String).filter { it.isLetterOrDigit() }
                                                            val selectedVariation =
                                                                attribute.option
                                                                    ?.filter { it.isLetterOrDigit() }
                                                            if (resultVariation != selectedVariation) {
                                                                matchedCount = false
                                                                break
                                                            }
                                                        }
                                                    }
                                                    if (matchedCount) {
                                                        matchedVarList.add(variationMap)
                                                    }
                                                }
                                            }

                                            // The first matching map's id picks the variation from
                                            // productVariationsArrayList. Its id, stock, price and
                                            // sale fields are copied onto product; its
                                            // descriptions are copied only when not blank, and
                                            // parentId comes from the variation too.
                                            if (matchedVarList.isNotEmpty()) {
                                                idList = matchedVarList[0]["id"] as String
                                                try {
                                                    product_modelArrayList = ArrayList()
                                                    val variationId = idList.toInt()
                                                    var variation: Product? = null
                                                    if (!productVariationsArrayList.isNullOrEmpty()) {
                                                        for (m in productVariationsArrayList) {
                                                            if (m.id == variationId) {
                                                                variation = m
                                                            }
                                                        }
                                                    }

                                                    if (variation != null) {
                                                        product?.id = variation.id
                                                        // selectedVariationID follows the choice, so
                                                        // proceedToCart later adds this variation.
                                                        selectedVariationID = variation.id!!
                                                        Log.e("ProductIDDDDDDD", "variationChange" + product?.id)
                                                        product?.featured = variation.featured
                                                        if (!variation.description.isNullOrBlank()) {
                                                            product?.description = variation.description
                                                        }
                                                        if (!variation.shortDescription.isNullOrBlank()) {
                                                            product?.shortDescription = variation.shortDescription
                                                        }
                                                        product?.sku = variation.sku
                                                        product?.catalogVisibility = variation.catalogVisibility
                                                        product?.price_ = variation.price_
                                                        product?.regularPrice_ = variation.regularPrice_
                                                        product?.salePrice_ = variation.salePrice_
                                                        product?.onSale = variation.onSale
                                                        product?.purchasable = variation.purchasable
                                                        product?.virtual = variation.virtual
                                                        product?.manage_stock = variation.manage_stock
                                                        product?.stockQuantity = variation.stockQuantity
                                                        product?.stock_status = variation.stock_status
                                                        product?.shippingClassId = variation.shippingClassId
                                                        product?.parentId = variation.parentId

                                                        //Get Discount
                                                        try {
                                                            // Example: sale 15 and regular 20 give 100 − 75 =
                                                            // 25.0, stored as "25". A null price throws and is
                                                            // caught, which leaves the previous percentage.
                                                            val salePrice = variation.salePrice_?.toDouble()
                                                            val regularPrice = variation.regularPrice_?.toDouble()
                                                            val discount_per = 100 - (salePrice!! / regularPrice!! * 100)
                                                            product?.ams_product_discount_percentage = discount_per.toString().removeSuffix(".0")
                                                        } catch (e: Exception) {
                                                            e.printStackTrace()
                                                        }


                                                        // When a slider image has the variation image's src,
                                                        // the pager moves to that index and the slider is
                                                        // rebuilt right away.
                                                        imageArrayList.let {
                                                            for ((count_, data) in it.withIndex()) {
                                                                if (data.src.equals(variation.image?.src)) {
                                                                    Log.e("getpostion ", count_.toString())

                                                                    variationimageposition = count_
                                                                    variationimageenable = true

                                                                    loadImageSlider()

                                                                }
                                                            }
                                                        }

                                                        product_modelArrayList!!.add(product!!)
                                                    }

                                                } catch (e: JsonParseException) {
                                                    e.printStackTrace()
                                                    Crashlytics.setString("requestUrl", requestUrl)
                                                    Crashlytics.setString("request", request)
                                                    Crashlytics.setString("reason", e.message + "---->" + e.cause)
                                                    Crashlytics.logException(e)
                                                    startErrorActivity()
                                                }

                                                // product is taken back from the list the matched
                                                // variation was added to, then the price, slider and
                                                // descriptions are redrawn from it and the page
                                                // scrolls to the top.
                                                product = product_modelArrayList!![0]

                                                progress_bar!!.visibility = View.GONE
                                                bottomProress!!.visibility = View.GONE
                                                loadingTxt!!.visibility = View.GONE

                                                getProductBasicInfo()
                                                viewPager!!.adapter = null
                                                sliderDotspanel!!.removeAllViews()
                                                loadImageSlider()
                                                addShortDesc()
                                                addFullDesc()
                                                scrollView!!.smoothScrollTo(0, 0)
                                            }

                                        }
                                    }
                                    // The row index advances by hand and the loop stops after the
                                    // last row.
                                    if (j >= end2) {
                                        break
                                    } else {
                                        j++
                                    }
                                }
                            }
                        }
                        // The value index advances the same way and stops after the last entry of
                        // valueList.
                        if (i >= max) {
                            break
                        } else {
                            i++
                        }
                    }
                }
            }
        }

        return true
    }

    /**
     * Restores the layout params saved in initViews, so a fixed height from an earlier description
     * does not carry over into the next load.
     */
    fun destroyWebView() {
        try {
            webViewDesc!!.layoutParams = initLayoutParams

        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        // Each request is recognised by its URL, compared with the strings the request methods
        // stored; all use a 15-second timeout. An unknown type returns null.
        if (apitype.equals(prodDetailApi)) {
            val b = Ion.with(this)
                .load(Const.GET, prodDetailApi)
                .setTimeout(15 * 1000)
            return b
        } else if (apitype.equals(api!!.API_PRODUCT_DETAILS_FREQUENT)) {

            val b = Ion.with(this)
                .load(api!!.API_PRODUCT_DETAILS_FREQUENT)
                .setTimeout(15 * 1000)
            return b
        } else if (apitype.equals(productReviewAPi)) {

            val b = Ion.with(this)
                .load(Const.GET, productReviewAPi)
                .setTimeout(15 * 1000)

            return b
        } else if (apitype.equals(api!!.API_PRODUCT_DETAILS_RATING)) {

            // product.id is read when the builder is made, so after a variation is chosen the
            // rating request carries the variation's id.
            val b = Ion.with(this)
                .load(Const.GET, api!!.API_PRODUCT_DETAILS_RATING)
                .addQuery("product_id", product?.id.toString())
                .setTimeout(15 * 1000)
            return b

        } else if (apitype.equals(api!!.API_PRODUCT_DETAILS_RELATED)) {

            // The query is include=<ids>, with the ids joined by getValueParam.
            val b = Ion.with(this)
                .load(Const.GET, api!!.API_PRODUCT_DETAILS_RELATED).addQuery(getKeyParam(), getValueParam())
                .setTimeout(15 * 1000)
            return b
        } else if (apitype.equals(variation_api)) {
            // Asks for up to 100 variations in one page; only the first page of the response is
            // parsed.
            val b = Ion.with(this)
                .load(Const.GET, variation_api)
                .addQuery("per_page", "100")
                .setTimeout(15 * 1000)

            return b
        }

        return null
    }

    private fun getValueParam(): String {
        var param = ""
        // Removes duplicate ids and joins them with commas, leaving a trailing comma; for example
        // [12, 7, 12] gives "12,7,". With no related ids the value is "".
        product?.relatedIds?.distinct()?.forEach { param+=it.toInt().toString()+"," }
        return param
    }

    // Dispatches each API response by its type and updates the product screen.
    @Throws(JSONException::class)
    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {
        // The details response is copied field by field onto the existing product, so attributes,
        // default attributes, selected attributes and variations already on the screen survive.
        // The page scrolls to the top and the description web view gets its original layout params
        // back before redrawing.
        if (apitype == prodDetailApi) {
            val prodGson = Helper.getGson(
                Product::class.java
            )
            scrollView!!.smoothScrollTo(0, 0)
            destroyWebView()
            product_modelArrayList = ArrayList()
            try {
                val product = prodGson.fromJson(jsonstring.toString(), Product::class.java)
                if (product.parentId.toString().isEmpty()
                    && product.parentId != 0
                ) {
                    product_parent_id = product.parentId!!
                }
                this.product?.id = product.id
                Log.e("ProductIDDDDDDD", "productDetails" + this.product?.id)
                this.product?.name = product.name ?: ""
                this.product?.slug = product.slug ?: ""
                this.product?.permalink = product.permalink ?: ""
                this.product?.type = product.type ?: ""
                this.product?.status = product.status ?: ""
                this.product?.featured = product.featured
                // Only an empty string keeps the current description; a null description in the
                // response, for which equals("") is false, replaces it.
                if (!product.description.equals("")) {
                    this.product?.description = product.description
                }
                if (!product.shortDescription.equals("")) {
                    this.product?.shortDescription = product.shortDescription
                }
                this.product?.sku = product.sku
                this.product?.price_ = product.price_
                this.product?.regularPrice_ = product.regularPrice_
                this.product?.salePrice_ = product.salePrice_
                this.product?.priceHtml = product.priceHtml
                this.product?.onSale = product.onSale
                this.product?.purchasable = product.purchasable
                this.product?.totalSales = product.totalSales
                this.product?.virtual = product.virtual
                this.product?.downloadable = product.downloadable
                this.product?.downloads = product.downloads
                this.product?.downloadLimit = product.downloadLimit
                this.product?.downloadExpiry = product.downloadExpiry
                this.product?.externalUrl = product.externalUrl
                this.product?.buttonText = product.buttonText
                this.product?.taxClass = product.taxClass
                this.product?.taxStatus = product.taxStatus
                this.product?.manage_stock = product.manage_stock
                this.product?.stockQuantity = product.stockQuantity
                this.product?.stock_status = product.stock_status
                this.product?.backorders = product.backorders
                this.product?.backordersAllowed = product.backordersAllowed
                this.product?.backordered = product.backordered
                this.product?.soldIndividually = product.soldIndividually
                this.product?.weight = product.weight
                this.product?.dimensions = product.dimensions
                this.product?.shippingRequired = product.shippingRequired
                this.product?.shippingTaxable = product.shippingTaxable
                this.product?.shippingClass = product.shippingClass
                this.product?.shippingClassId = product.shippingClassId
                this.product?.reviewsAllowed = product.reviewsAllowed
                this.product?.averageRating = product.averageRating
                this.product?.ratingCount = product.ratingCount
                this.product?.relatedIds = product.relatedIds
                this.product?.upsellIds = product.upsellIds
                this.product?.crossSellIds = product.crossSellIds
                this.product?.parentId = product.parentId
                Log.e("ProductIDDDDDDD", "productDetailsParent" + this.product?.parentId)
                this.product?.purchaseNote = product.purchaseNote
                this.product?.categories = product.categories
                this.product?.images = product.images
                this.product?.groupedProducts = product.groupedProducts
                this.product?.shippingClassId = product.shippingClassId
                product_modelArrayList!!.add(this.product!!)
            } catch (e: JsonParseException) {
                e.printStackTrace()
                Crashlytics.setString("requestUrl", requestUrl)
                Crashlytics.setString("request", request)
                Crashlytics.setString(
                    "reason",
                    e.message + "---->" + e.cause
                )
                Crashlytics.logException(e)
                startErrorActivity()
                return
            }
            // After the redraw the bottom progress and loading text show again, because the
            // frequently-bought request starts next.
            this.product = product_modelArrayList!![0]
            progress_bar!!.visibility = View.GONE
            bottomProress!!.visibility = View.GONE
            loadingTxt!!.visibility = View.GONE
            getProductBasicInfo()

            viewPager!!.adapter = null
            sliderDotspanel!!.removeAllViews()
            loadImageSlider()
            addShortDesc()
            loadselectedAttrubute()
            addFullDesc()
            bottomProress!!.visibility = View.VISIBLE
            loadingTxt!!.visibility = View.VISIBLE
            getAPI_PRODUCT_DETAILS_FREQUENT()
            if ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme != null) {
                var loginSignupModule: Any? =
                    (((SharedPreference.getInstance().selectedStore!!.theme ?: Theme())
                        .app_settings ?: AppSettings())
                        .general_settings ?: GeneralSettings())
                        .disable_login_signup_module
                if (loginSignupModule == null) loginSignupModule =
                    0
                // A disable_login_signup_module value of 1 hides the add-to-cart button once more,
                // since getProductBasicInfo may just have shown it.
                if (loginSignupModule == 1) addToCart!!.visibility = View.GONE
            }
        } else if (apitype == api!!.API_PRODUCT_DETAILS_FREQUENT) {
            val prodGson = Helper.getGson(
                Product::class.java
            )
            // The frequently-bought response is an object whose success field must equal
            // Const.TRUE; otherwise its message goes to ErrorCallBack. Parse failures log the
            // request details to Crashlytics and open the error screen.
            if (jsonstring.optString(Const.SUCCESS) == Const.TRUE) {
                val data = jsonstring.getJSONArray(Const.DATA)
                val productArrayList = ArrayList<Product>()
                val length = data.length()
                if (length > 0) {
                    for (i in 0 until length) {
                        try {
                            val product: Product = prodGson.fromJson(data[i].toString(), Product::class.java)
                            productArrayList.add(product)
                        } catch (e: JsonParseException) {
                            e.printStackTrace()
                            Crashlytics.setString("requestUrl", requestUrl)
                            Crashlytics.setString("request", request)
                            Crashlytics.setString(
                                "reason",
                                e.message + "---->" + e.cause
                            )
                            Crashlytics.logException(e)
                            startErrorActivity()
                            return
                        }
                    }
                }
                // Only the first parsed product is passed on. An empty data array passes nothing
                // on.
                val productData = productArrayList.firstOrNull()
                progress_bar!!.visibility = View.GONE
                if (productData != null) loadFrequentProducts(productData)

                bottomProress!!.visibility = View.VISIBLE
                loadingTxt!!.visibility = View.VISIBLE
            } else {
                ErrorCallBack(jsonstring.optString(Constants.MESSAGE), apitype)
            }
        } else if (apitype == productReviewAPi) {
            val prodGson = Helper.getGson(
                Product::class.java
            )
            productReviewArrayList = ArrayList()
            val length = jsonArray.length()
            if (length > 0) {
                for (i in 0 until length) {
                    try {
                        val productReviews: ProductReviews = prodGson.fromJson(
                            jsonArray[i].toString(),
                            ProductReviews::class.java
                        )
                        productReviewArrayList!!.add(productReviews)
                    } catch (e: JsonParseException) {
                        e.printStackTrace()

                        Crashlytics.setString("requestUrl", requestUrl)
                        Crashlytics.setString("request", request)
                        Crashlytics.setString(
                            "reason",
                            e.message + "---->" + e.cause
                        )
                        Crashlytics.logException(e)

                        startErrorActivity()
                        return
                    }
                }
            }
            // Unlike the other responses, the reviews response arrives as a JSON array; after
            // loadReview the related-products request is sent again.
            progress_bar!!.visibility = View.GONE
            prodReviewCount!!.isClickable = true
            loadReview(productReviewArrayList)
            getAPI_PRODUCT_DETAILS_RELATED()
            bottomProress!!.visibility = View.VISIBLE
            loadingTxt!!.visibility = View.VISIBLE
        } else if (apitype == api!!.API_PRODUCT_DETAILS_RATING) {
            val prodGson = Helper.getGson(
                Product::class.java
            )
            try {
                // The rating breakdown is parsed into ReviewsData and drawn by loadRating; a parse
                // failure opens the error screen instead.
                productRating = prodGson.fromJson(jsonstring.toString(), ReviewsData::class.java)
            } catch (e: JsonParseException) {
                e.printStackTrace()
                Crashlytics.setString("requestUrl", requestUrl)
                Crashlytics.setString("request", request)
                Crashlytics.setString(
                    "reason",
                    e.message + "---->" + e.cause
                )
                Crashlytics.logException(e)
                startErrorActivity()
                return
            }
            progress_bar!!.visibility = View.GONE
            prodReviewCount!!.isClickable = true
            loadRating(productRating)
            bottomProress!!.visibility = View.VISIBLE
            loadingTxt!!.visibility = View.VISIBLE
        } else if (apitype == api!!.API_PRODUCT_DETAILS_RELATED) {
            val prodGson = Helper.getGson(
                Product::class.java
            )
            `product_modelArrayList` = ArrayList()
            val length = jsonArray.length()
            if (length > 0) {
                for (i in 0 until length) {
                    try {
                        productRelated = prodGson.fromJson(jsonArray[i].toString(), Product::class.java)
                        `product_modelArrayList`!!.add(productRelated!!)
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        Crashlytics.setString("requestUrl", requestUrl)
                        Crashlytics.setString("request", request)
                        Crashlytics.setString(
                            "reason",
                            e.message + "---->" + e.cause
                        )
                        Crashlytics.logException(e)
                        startErrorActivity()
                        return
                    }
                }
            }
            progress_bar!!.visibility = View.GONE
            bottomProress!!.visibility = View.GONE
            loadingTxt!!.visibility = View.GONE
            // Related products are shown only when the list is non-empty and show_related_bool is
            // 1 or null.
            if (`product_modelArrayList`!!.size > 0) {
                if (show_related_bool != null && show_related_bool == 1 || show_related_bool == null) loadRelatedProducts(
                    `product_modelArrayList`!!
                )
            }
        } else if (apitype == variation_api) {
            val prodGson = Helper.getGson(
                Product::class.java
            )
            productVariationsArrayList = ArrayList()
            val length = jsonArray.length()
            if (length > 0) {
                for (i in 0 until length) {
                    try {
                        productVariations = prodGson.fromJson(jsonArray[i].toString(), Product::class.java)
                        productVariationsArrayList!!.add(productVariations!!)
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        Crashlytics.setString("requestUrl", requestUrl)
                        Crashlytics.setString("request", request)
                        Crashlytics.setString(
                            "reason",
                            e.message + "---->" + e.cause
                        )
                        Crashlytics.logException(e)
                        startErrorActivity()
                        return
                    }
                }
            }
            Log.e("checkselectedID", productVariationsArrayList!!.size.toString() + "")
            // The matrix has to be built from the new variation list before getToChangeProductData
            // applies the selected variation and the rows are drawn from it.
            getVariationMatrix()
            isMatrixAvailable = true
            getToChangeProductData()
            getProductBasicInfo()
            loadProductProperties()
            addProductInRecentlyViews()
            progress_bar!!.visibility = View.GONE
            bottomProress!!.visibility = View.GONE
            loadingTxt!!.visibility = View.GONE
            // The button is made visible here even though getProductBasicInfo hid it on its first
            // run; the external and login checks below can hide it again.
            addToCart!!.visibility = View.VISIBLE

            if (product!!.type.equals("external")) {
                if (product!!.externalUrl.equals("")) {
                    addToCart!!.visibility = View.GONE
                    addToCart!!.text = product!!.buttonText
                } else {
                    addToCart!!.isClickable = true
                    addToCart!!.visibility = View.VISIBLE
                    addToCart!!.text = product!!.buttonText
                }
            }
            if ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme != null) {
                //set addToCartBtn visibility.
                var loginSignupModule: Any? =
                    (((SharedPreference.getInstance().selectedStore!!.theme ?: Theme())
                        .app_settings ?: AppSettings())
                        .general_settings ?: GeneralSettings())
                        .disable_login_signup_module
                if (loginSignupModule == null) loginSignupModule =
                    0
                if (loginSignupModule == 1) addToCart!!.visibility = View.GONE
            }
        }
    }

    private fun getToChangeProductData() {
        // Only a top-level variable product (parentId 0) with at least one variation id takes on
        // the selected variation's data. In every other case the default attributes are cleared
        // and the selection is rebuilt from the product's own attributes; a null parentId also
        // lands there, and a null variations list throws at the !!.
        if (product?.type == "variable") {

            Log.e("ProductIDDDDDDDTestUp","variable"+product?.parentId)
            if (product?.parentId ==0){

                if (product?.variations!!.size>0){

                    Log.e("ParentIF","if")

                    idList = selectedVariationID.toString()

                    //get the variation models matching the selected variation id
                    var productsListItems =
                        productVariationsArrayList
                            .filter { selectedVariationID.toString() == it.id.toString() }

                    // When the selected variation exists, the product's own id moves into parentId
                    // and the variation's id becomes product.id, so the cart stores the variation
                    // with its parent.
                    if (productsListItems.isNotEmpty()){
                        product?.parentId =product?.id
                        Log.e("ProductIDDDDDDDTest","variable"+product?.parentId)

                        if (product?.id != null)
                        {
                            product?.id = productsListItems.first().id
                            Log.e("ProductIDDDDDDD","variable"+product?.id)
                            Log.e("ProductIDDDDDDD","variable1"+productsListItems.first().id)

                        }


                        product?.price_ = productsListItems.first().price_
                        product?.salePrice_ = productsListItems.first().salePrice_
                        product?.regularPrice_ = productsListItems.first().regularPrice_
                        product?.sku = productsListItems.first().sku
                        product?.purchasable = productsListItems.first().purchasable
                        product?.`virtual` = productsListItems.first().`virtual`
                        product?.manage_stock = productsListItems.first().manage_stock
                        product?.stockQuantity = productsListItems.first().stockQuantity
                        product?.onSale = productsListItems.first().onSale
                        product?.stock_status = productsListItems.first().stock_status
                        Log.e("stock_status",productsListItems.first().stock_status.toString())
                        product?.defaultAttribute = productsListItems.first().attributes
                        try {
                            // Example: sale 15 and regular 20 give a discount of 25.0, stored as
                            // "25"; a missing price is caught and leaves the previous value.
                            var per = (100 - (productsListItems.first().salePrice_?.toDouble()!!).div(
                                productsListItems.first().regularPrice_?.toDouble()!!
                            ).times(100))
                            product?.ams_product_discount_percentage = per.toString().removeSuffix(".0")
                        }
                        catch (e: Exception){
                            e.printStackTrace()
                        }
                        ///// Record the variation's first attribute option as the user's selection
                        if (productsListItems.first().attributes!!.isNotEmpty()) {
                            product?.userSelectionList?.add(productsListItems.first().attributes!![0].option!!)
                        }
                        // The variation's single image replaces all product images, so the slider
                        // then shows only that image.
                        if (productsListItems.first().image != null) {
                            product?.images?.clear()
                            product?.images?.add(productsListItems.first().image!!)
                        }
                        if (productsListItems.first().description != null &&productsListItems.first().description !="") {
                            product?.description = productsListItems.first().description
                        }
                        if (productsListItems.first().shortDescription != null&&productsListItems.first().shortDescription !="") {
                            product?.shortDescription = productsListItems.first().shortDescription
                        }
                        loadselectedAttrubute()


                    }
                    else
                    {
                        Log.e("checkselectedID","selectedID1 "+ selectedVariationID)
                        Log.e("checkselectedID","selectedID1 "+ idList)
                        // With no matching variation the defaults are dropped, so
                        // loadselectedAttrubute falls back to each attribute's first option.
                        product?.defaultAttribute = null
                        idList = selectedVariationID.toString()

                        loadselectedAttrubute()

                    }

                }
                else
                {
                    Log.e("checkselectedID","selectedID2 "+ selectedVariationID)
                    Log.e("checkselectedID","selectedID2 "+ idList)
                    Log.e("ParentIF","else")

                    product?.defaultAttribute = null
                    idList = selectedVariationID.toString()

                    loadselectedAttrubute()

                }
            }
            else
            {
                Log.e("checkselectedID","selectedID2 "+ selectedVariationID)
                Log.e("checkselectedID","selectedID2 "+ idList)
                Log.e("ParentIF","else")

                product?.defaultAttribute = null
                idList = selectedVariationID.toString()

                loadselectedAttrubute()

            }

        }
    }

    private fun getVariationMatrix() {
        // Builds one map per variation: "id" maps to the variation id as text, and each variation
        // attribute of the product that the variation sets maps to its option. Example: attributes
        // Color and Size, with variation 101 setting only Color=Red, give {id=101, Color=Red}; the
        // matchers read the missing Size as matching any size. A null option throws at the String
        // cast.
        val productAttributes =
            product?.attributes?.filter { it.variation==true } as ArrayList<Attribute>
        variationMapList = ArrayList()

        for (currentProduct in productVariationsArrayList) {
            variationMap = mutableMapOf()
            // A fresh map is made for every variation, so the maps stored in the list are distinct
            // objects.
            variationMap["id"] = currentProduct.id.toString()
            productAttributes.forEach { prodAttribute ->
                for (attribute in currentProduct.attributes!!) {
                    if (attribute.name == prodAttribute.name) {
                        variationMap[attribute.name.toString()] = attribute.option as String
                    }
                }
            }
            variationMapList?.add(variationMap)
        }
        variationMapList?.forEach {
            Log.e("RRRR",it.toString())
        }

    }

    private fun loadRating(productRating: ReviewsData?) {

        // The card slides in first and is hidden again below when every bucket is 0.
        slideToRight(reviewRatingLay!!)
        if (isreviewsenable) {

            // A null ratingCount shows as "0 reviews"; with reviews disabled the total text keeps
            // its layout value.
            totalReview!!.text = (product!!.ratingCount?:0).toString() + " reviews"
        }

        fiveStarReviewCount!!.text = "${productRating?.rating5}"
        fourStarReviewCount!!.text = "${productRating?.rating4}"
        threeStarReviewCount!!.text = "${productRating?.rating3}"
        twoStarReviewCount!!.text = "${productRating?.rating2}"
        oneStarReviewCount!!.text = "${productRating?.rating1}"

        // The five counts are copied and sorted in descending order only to find the largest; a
        // null count throws at the !! before any bar is set.
        var products: ArrayList<Int> = ArrayList<Int>()
        products.add(productRating?.rating5!!)
        products.add(productRating.rating4!!)
        products.add(productRating.rating3!!)
        products.add(productRating.rating2!!)
        products.add(productRating.rating1!!)

        Collections.sort(products, Collections.reverseOrder())
        totalReview_= products[0]
        if (totalReview_==0)
        {

            reviewRatingLay!!.visibility=View.GONE

        }

        // Each bar reads its count back from the text just written. Example: counts 5, 3, 0, 0, 2
        // give a maximum of 5 and bars of 100, 60, 0, 0, 40.
        fiveStarProgressBar!!.progress = calculateRating(fiveStarReviewCount!!.text.toString().toInt())
        fiveStarProgressBar!!.progressTintList = ColorStateList.valueOf(
            ContextCompat.getColor(applicationContext, R.color.star_5
            ))
        fourStarProgressBar!!.progress = calculateRating(fourStarReviewCount!!.text.toString().toInt())
        fourStarProgressBar!!.progressTintList = ColorStateList.valueOf(
            ContextCompat.getColor(applicationContext, R.color.star_4
            ))
        threeStarProgressBar!!.progress = calculateRating(threeStarReviewCount!!.text.toString().toInt())
        threeStarProgressBar!!.progressTintList = ColorStateList.valueOf(
            ContextCompat.getColor(applicationContext, R.color.star_3
            ))
        twoStarProgressBar!!.progress = calculateRating(twoStarReviewCount!!.text.toString().toInt())
        twoStarProgressBar!!.progressTintList = ColorStateList.valueOf(
            ContextCompat.getColor(applicationContext, R.color.star_2
            ))
        oneStarProgressBar!!.progress = calculateRating(oneStarReviewCount!!.text.toString().toInt())
        oneStarProgressBar!!.progressTintList = ColorStateList.valueOf(
            ContextCompat.getColor(applicationContext, R.color.star_1
            ))

    }

    private fun getAPI_PRODUCT_DETAILS_FREQUENT() {

        // Sent as POST with an empty body; getAPIB builds the actual Ion request for this URL.
        nc.NetworkAPICall(api!!.API_PRODUCT_DETAILS_FREQUENT, false, Const.POST, JsonObject())

    }

    private fun getAPI_PRODUCT_DETAILS_REVIEWS() {

        // Asks for four reviews of the current product id; the full URL is kept so getAPIB and
        // SuccessCallBack can recognise the response.
        productReviewAPi = api!!.API_PRODUCT_DETAILS_REVIEWS+"?per_page=4&product_id="+product?.id
        nc.NetworkAPICall(productReviewAPi, false, Const.GET, JsonObject())

    }

    private fun getAPI_PRODUCT_DETAILS_RELATED() {

        nc.NetworkAPICall(api!!.API_PRODUCT_DETAILS_RELATED, false, Const.GET, JsonObject())

    }

    private fun loadselectedAttrubute() {
        // Only runs while no selection exists and the first attribute is a variation attribute.
        // The first loop adds, for each variation attribute, the same Attribute object once per
        // default attribute, with the attribute's first option. The second loop adds attributes
        // that match a default by name, case-insensitively. distinctBy then keeps the first entry
        // per name. Example: Size [S, M] with default Size=M gives [Size=S]. A null attribute list
        // throws at the !!.
        if (product!!.selected_attributes == null || product!!.selected_attributes!!.size == 0) {
            product!!.selected_attributes = ArrayList<Attribute>()
            selected_attribute = ArrayList<Attribute>()
            if (product?.attributes!!.size != 0) {
                if (product?.attributes!![0].variation == true) {
                    product?.attributes?.filter { it.variation == true }?.forEach { product_attributes ->
                        var attributes_values = Attribute()

                        product?.defaultAttribute?.forEach { default_attributes ->

                            if (product_attributes.name!!.lowercase(Locale.getDefault()) == default_attributes.name!!.lowercase(Locale.getDefault())) {
                                attributes_values.name = product_attributes.name
                                attributes_values.option = product_attributes.options!![0]
                                attributes_values.slug = product_attributes.slug
                                attributes_values.options = product_attributes.options
                                selected_attribute.add(attributes_values)

                            } else {

                                attributes_values.name = product_attributes.name
                                attributes_values.option = product_attributes.options!![0]
                                attributes_values.slug = product_attributes.slug
                                attributes_values.options = product_attributes.options
                                selected_attribute.add(attributes_values)

                            }
                        }

                        // Without defaults every variation attribute is selected with its first
                        // option.
                        if (product!!.defaultAttribute.isNullOrEmpty()) {

                            attributes_values.name = product_attributes.name
                            attributes_values.option = product_attributes.options!![0]
                            selected_attribute.add(attributes_values)

                        }
                    }
                    for (product_attributes in product!!.attributes!!) {
                        var attributes_values = Attribute()

                        if (product?.defaultAttribute != null) {
                            for (default_attributes in product!!.defaultAttribute!!) {

                                if (product_attributes.name!!.lowercase(Locale.getDefault()) == default_attributes.name!!.lowercase(Locale.getDefault())) {
                                    attributes_values.name = product_attributes.name
                                    attributes_values.option = product_attributes.options!![0]
                                    attributes_values.slug = product_attributes.slug
                                    attributes_values.options = product_attributes.options
                                    selected_attribute.add(attributes_values)
                                    break

                                }
                            }



                            // An empty, non-null default list adds every attribute, leaving the
                            // option unset when it has no options; a null default list skips this
                            // loop entirely.
                            if (product!!.defaultAttribute!!.size == 0) {
                                attributes_values.name = product_attributes.name
                                if (!product_attributes.options.isNullOrEmpty())
                                    attributes_values.option = product_attributes.options!![0]
                                selected_attribute.add(attributes_values)
                            }
                        }
                    }

                    product!!.selected_attributes = ArrayList(selected_attribute.distinctBy { it.name })
                }
            }

        }
    }

    private fun addProductInRecentlyViews() {
        if (product != null) {
            // Room database access runs on a separate thread, and join below makes the caller wait
            // until the write has finished.
            val recentViewProductThread = Thread(Runnable {

                var recentView: RecentlyViewedProducts? =
                    AppDataBase.getAppDatabase(context).recentlyViewedDao()
                        .getRecentlyViewedProducts()
                if (recentView != null) {
                    run {
                        // The stored row is deleted and a new row with the updated list is
                        // inserted; when its product list is null, the row is removed and nothing
                        // is written back.
                        AppDataBase.getAppDatabase(context).recentlyViewedDao()
                            .delete(recentView)

                        val products: ArrayList<Product>? = recentView.recentlyViewedProducts
                        if (products != null) {
                            var j = 0
                            var i = 0
                            val length = products.size
                            // i and j always move together, so this is a plain index scan that
                            // removes the first entry with the same id.
                            while (i < length) {

                                if (products.get(j).id == product!!.id) {
                                    products.removeAt(j)
                                    break
                                }
                                j++
                                ++i
                            }

                            // Keep at most 10 products, newest first
                            if (products.size < 10) {
                                // The newest product goes first and the list holds at most 10.
                                // Example: with 10 stored and this product not among them, index 9
                                // is dropped and the product inserted at 0; if it was among them,
                                // its removal leaves 9 and it is just inserted at 0.
                                products.add(0, product!!)
                            } else {

                                products.removeAt(9)
                                products.add(0, product!!)
                            }


                            var recentlyViewedProducts = RecentlyViewedProducts()
                            recentlyViewedProducts.recentlyViewedProducts = products
                            AppDataBase.getAppDatabase(context).recentlyViewedDao()
                                .insert(recentlyViewedProducts)

                        }


                    }


                } else {

                    // Without a stored row, a new row holding just this product is inserted.
                    var recentlyViewedProducts = RecentlyViewedProducts()
                    val products: ArrayList<Product> = ArrayList()
                    products.add(product!!)
                    recentlyViewedProducts.recentlyViewedProducts = products
                    AppDataBase.getAppDatabase(context).recentlyViewedDao()
                        .insert(recentlyViewedProducts)
                }


            })
            recentViewProductThread.start()

            try {
                recentViewProductThread.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }


        }


    }

    /**
     * Opens the error screen and finishes this one, so back navigation does not return to a
     * half-loaded product.
     */
    private fun startErrorActivity() {
        startActivity(
            Intent(
                this@ProductDetailsActivity, ErrorActivity::class.java
            )
        )
        finish()
    }

    private fun proceedToCart() {

        Log.e("WhatisText", defValue_)
        // The placeholder text from addProperty is still in defValue_ when no popup choice was
        // made.
        if (defValue_ == "Choose an option") {
            Toast.makeText(context, getString(R.string.choose_option), Toast.LENGTH_SHORT).show()
        } else {
            // For a top-level variable product, the variation with id selectedVariationID is
            // copied onto product before validation; parentId becomes product_parent_id, so the
            // cart gets the variation with its parent.
            if (product?.type.equals("variable")) {
                if (product?.parentId == 0 || product?.parentId == null) {
                    Log.e("IfMai", "yes")
                    idList = "$selectedVariationID"
                    val idTexts = productVariationsArrayList.filter {
                        it.id.toString() == idList

                    } as ArrayList<Product>
                    if (idTexts.size > 0) {


                        product?.parentId = product_parent_id

                        product?.id = idTexts.first().id
                        Log.e("ProductIDDDDDDD", "proceedToCart" + idTexts.first().id)
                        product?.price_ = idTexts.first().price_
                        product?.salePrice_ = idTexts.first().salePrice_
                        product?.regularPrice_ = idTexts.first().regularPrice_
                        product?.sku = idTexts.first().sku
                        product?.purchasable = idTexts.first().purchasable
                        product?.virtual = idTexts.first().virtual
                        product?.manage_stock = idTexts.first().manage_stock
                        product?.stockQuantity = idTexts.first().stockQuantity
                        product?.onSale = idTexts.first().onSale
                        product?.stock_status = idTexts.first().stock_status

                        product?.defaultAttribute = idTexts.first().attributes

                        try {
                            // Example: sale 15 and regular 20 give 25.0, stored as "25"; a null
                            // price throws at the !! and the previous percentage stays.
                            var discount_percentage = 100.toDouble() - (((idTexts.first().salePrice_!!.toDouble() / idTexts.first().regularPrice_!!.toDouble()) * 100).toDouble())

                            product?.ams_product_discount_percentage = discount_percentage.toString().removeSuffix(".0")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        if (idTexts.first().image != null) {
                            product?.images?.clear()
                            product?.images?.add(idTexts.first().image!!)
                        }
                        if (idTexts.first().description != null && idTexts.first().description != "") {
                            product?.description = idTexts.first().description
                        }
                        if (idTexts.first().shortDescription != null && idTexts.first().shortDescription != "") {
                            product?.shortDescription = idTexts.first().shortDescription
                        }
                    }
                }
            }
            validateProduct()

        }
    }

    private fun getDefaultProductId(): String {
        // Merges defKey=defValue, the last row added, into the default attributes, replacing the
        // same-named entry or appending one, and looks for a variation matching every entry.
        val defAtrList: ArrayList<Attribute> = product?.defaultAttribute as ArrayList<Attribute>
        val attrList: ArrayList<Attribute> = ArrayList<Attribute>()
        var key = true
        for (items in defAtrList) {
            if (items.name.equals(defKey)) {
                items.option = defValue
                key = false
            }

            attrList.add(items)
        }
        if (key) {
            val atr: Attribute = Attribute()
            atr.name = defKey
            atr.option = defValue
            attrList.add(atr)
        }
        product!!.defaultAttribute = attrList

        idList = ""
        var mapL: MutableList<Map<String, Any>> = mutableListOf()
        variationMapList?.let { mapList ->
            for (variations in mapList) {
                // a variation matches when each attribute it defines equals the selected option
                var exit = true
                // Values are compared as lowercase letters and digits only, so "Dark Red" matches
                // "dark-red" as "darkred"; an attribute the variation does not set is skipped.
                for (atr in attrList) {
                    if (variations.get(atr.name) != null) {
                        val getValue =
                            (variations.get(atr.name) as String).filter { it.isLetterOrDigit() }.toLowerCase()
                        val option = atr.option?.filter { it.isLetterOrDigit() }
                        if (getValue != option?.filter { it.isLetterOrDigit() }!!.toLowerCase()) {
                            exit = false
                            break
                        }
                    }
                }
                if (exit) {
                    mapL.add(variations)
                }
            }
        }

        if (mapL.isNotEmpty()) {
            idList = mapL.first().get("id") as String
        }
        // With no matching variation, the product's first variation id is used; a null or empty
        // variations list throws.
        if (idList == "") {
            idList = product!!.variations!!.get(0).toInt().toString()
        }

        return idList
    }

    private fun validateProduct() {
        //        1- if cart is empty - add the selected item and manage qty accordingly
//        2- if cart is'nt empty & manage_stock - true
//              a. checking for max stock avaliable
//              b. if soldinvidually
//              c. normal & variable product qty managment
//        3- if cart is'nt empty & manage_stock - false
//              a. if soldinvidually

        var productsList = SharedPreference.getInstance().cartProductsArrayList
        // inCart means a cart entry with the same id was found; istock means adding is allowed.
        var inCart = false
        var isSoldIndivisually = false
        var istock = false
        // With managed stock and a non-empty cart, a same-id entry that is sold individually
        // blocks the add. Otherwise a quantity below stockQuantity allows it, and anything else
        // shows "Not in stock". Example: stock 5 with 4 in the cart allows the add (making 5), and
        // with 5 in the cart blocks it.
        if (product?.manage_stock == true){
            val stock = product?.stockQuantity ?: 0
            if (productsList.isNotEmpty()) {
                for (cartProduct in productsList) {
                    if (cartProduct.id == product?.id) {
                        Log.e("ProductIDDDDDDD" , "localsave" + product?.id)
                        Log.e("ParentKiIdIf" , product?.parentId.toString())
                        if (cartProduct.soldIndividually == true) {
                            inCart = true
                            isSoldIndivisually = true
                        } else if (cartProduct.quantity!! < product?.stockQuantity!!){
                            inCart = true
                            istock = true
                        }else{
                            Toast.makeText(context, "Not in stock", Toast.LENGTH_SHORT).show()
                            inCart = true
                        }
                    }
                }
                // A product not yet in the cart can be added only with stock above 0; at 0 nothing
                // happens and no message appears.
                if (!inCart && stock > 0) {
                    istock = true
                }
                if (isSoldIndivisually) {

                    addToCart.isClickable = false
                    Toast.makeText(
                        context,
                        getString(R.string.allowed_subs),
                        Toast.LENGTH_SHORT
                    ).show()

                } else if(istock){
                    // With redirect on, the product is passed to CartActivity under
                    // ProductsActivity.PRODUCT and this screen finishes; the stored cart list is
                    // not changed here.
                    if (redirect) {
                        Log.e("CartRedirect" ,"Log1")
                        val cartIntent =
                            Intent(this, CartActivity::class.java)
                        cartIntent.putExtra(ProductsActivity.PRODUCT, product)
                        startActivity(cartIntent)
                        finish()
                    } else {
                        // The cart list is re-read from SharedPreference; a same-id entry gets its
                        // quantity raised by 1, otherwise the product is appended with quantity 1
                        // when the scan reaches the last entry, and the list is stored back.
                        cartProducts = SharedPreference.getInstance().cartProductsArrayList
                        if (product != null) {
                            if (cartProducts.size > 0) {
                                var i = 0
                                while (i < cartProducts.size) {
                                    if (cartProducts[i].id == product!!.id) {
                                        cartProducts[i].quantity = cartProducts[i].quantity!! + 1
                                        break
                                    } else if (cartProducts.size - 1 == i) {
                                        product!!.quantity = 1
                                        cartProducts.add(product!!)
                                        break
                                    }
                                    i++
                                }
                            } else {
                                product!!.quantity = 1
                                cartProducts.add(product!!)
                            }
                            SharedPreference.getInstance().cartProductsArrayList = cartProducts
                        }
                        setMarker()

                        val topToBottomAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_up)

                        // set animation to the linear layout
                        snackLinearLayout.startAnimation(topToBottomAnim)

                        // unside linear layout show in another linearLayout of bottom
                        snackLinearLayout.visibility = View.VISIBLE
                        // The added-to-cart bar stays for 3 seconds, then fades out and becomes
                        // INVISIBLE.
                        snackLinearLayout.postDelayed({
                            val bottomToTopAnim = AnimationUtils.loadAnimation(this, R.anim.fadeout)

                            // set animation to the linear layout
                            snackLinearLayout.startAnimation(bottomToTopAnim)

                            snackLinearLayout.visibility = View.INVISIBLE
                        }, 3000)

                    }
                }
            } else {
                // Managed stock with an empty cart skips the stock check and adds the product
                // right away.
                if (redirect) {
                    Log.e("CartRedirect" ,"Log2")
                    val cartIntent = Intent(this, CartActivity::class.java)
                    cartIntent.putExtra(ProductsActivity.PRODUCT, product)
                    startActivity(cartIntent)
                    finish()
                } else {
                    cartProducts = SharedPreference.getInstance().cartProductsArrayList
                    if (product != null) {
                        if (cartProducts.size > 0) {
                            var i = 0
                            while (i < cartProducts.size) {
                                if (cartProducts[i].id == product!!.id) {
                                    cartProducts[i].quantity = cartProducts[i].quantity!! + 1
                                    break
                                } else if (cartProducts.size - 1 == i) {
                                    product!!.quantity = 1
                                    cartProducts.add(product!!)
                                    break
                                }
                                i++
                            }
                        } else {
                            product!!.quantity = 1
                            cartProducts.add(product!!)
                        }
                        SharedPreference.getInstance().cartProductsArrayList = cartProducts
                    }
                    setMarker()

                    val topToBottomAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_up)

                    // set animation to the linear layout
                    snackLinearLayout.startAnimation(topToBottomAnim)

                    // unside linear layout show in another linearLayout of bottom
                    snackLinearLayout.visibility = View.VISIBLE
                    snackLinearLayout.postDelayed({
                        val bottomToTopAnim = AnimationUtils.loadAnimation(this, R.anim.fadeout)

                        // set animation to the linear layout
                        snackLinearLayout.startAnimation(bottomToTopAnim)

                        snackLinearLayout.visibility = View.INVISIBLE
                    }, 3000)

                }
            }
        } else {
            // check cart is empty
            if (productsList.isNotEmpty()) {
                // Without managed stock only the sold-individually flag of a same-id cart entry
                // can block the add; quantities are not checked.
                for (cartProduct in productsList) {
                        if (cartProduct.id == product?.id) {
                            Log.e("ProductIDDDDDDD" , "localelse" + product?.id)
                            Log.e("ParentKiIdElse" , product?.parentId.toString())
                        if (cartProduct.soldIndividually == true) {
                            isSoldIndivisually = true
                        }
                    }
                }
                if (isSoldIndivisually) {
                    addToCart.isClickable = false
                    Toast.makeText(
                        context,
                        getString(R.string.allowed_subs),
                        Toast.LENGTH_SHORT
                    ).show()

                }else{
                    // Same redirect-or-add step as in the managed-stock branch, including the
                    // quantity increment for an existing entry.
                    if (redirect) {
                        Log.e("CartRedirect" ,"Log3")
                        val cartIntent = Intent(this, CartActivity::class.java)
                        cartIntent.putExtra(ProductsActivity.PRODUCT, product)
                        startActivity(cartIntent)
                        finish()
                    } else {
                        cartProducts = SharedPreference.getInstance().cartProductsArrayList
                        if (product != null) {
                            if (cartProducts.size > 0) {
                                var i = 0
                                while (i < cartProducts.size) {
                                    if (cartProducts[i].id == product!!.id) {
                                        cartProducts[i].quantity = cartProducts[i].quantity!! + 1
                                        break
                                    } else if (cartProducts.size - 1 == i) {
                                        product!!.quantity = 1
                                        cartProducts.add(product!!)
                                        break
                                    }
                                    i++
                                }
                            } else {
                                product!!.quantity = 1
                                cartProducts.add(product!!)
                            }
                            SharedPreference.getInstance().cartProductsArrayList = cartProducts
                        }
                        setMarker()

                        val topToBottomAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_up)

                        // set animation to the linear layout
                        snackLinearLayout.startAnimation(topToBottomAnim)

                        // unside linear layout show in another linearLayout of bottom
                        snackLinearLayout.visibility = View.VISIBLE
                        snackLinearLayout.postDelayed({
                            val bottomToTopAnim = AnimationUtils.loadAnimation(this, R.anim.fadeout)

                            // set animation to the linear layout
                            snackLinearLayout.startAnimation(bottomToTopAnim)

                            snackLinearLayout.visibility = View.INVISIBLE
                        }, 3000)
                    }

                }
            } else {
                // Empty cart without managed stock: the product is added with no checks.
                if (redirect) {
                    Log.e("CartRedirect" ,"Log4")
                    val cartIntent = Intent(this, CartActivity::class.java)
                    cartIntent.putExtra(ProductsActivity.PRODUCT, product)
                    startActivity(cartIntent)
                    finish()
                } else {
                    cartProducts = SharedPreference.getInstance().cartProductsArrayList
                    if (product != null) {
                        if (cartProducts.size > 0) {
                            var i = 0
                            while (i < cartProducts.size) {
                                if (cartProducts[i].id == product!!.id) {
                                    cartProducts[i].quantity = cartProducts[i].quantity!! + 1
                                    break
                                } else if (cartProducts.size - 1 == i) {
                                    product!!.quantity = 1
                                    cartProducts.add(product!!)
                                    break
                                }
                                i++
                            }
                        } else {
                            product!!.quantity = 1
                            cartProducts.add(product!!)
                        }
                        SharedPreference.getInstance().cartProductsArrayList = cartProducts
                    }
                    setMarker()

                    val topToBottomAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_up)

                    // set animation to the linear layout
                    snackLinearLayout.startAnimation(topToBottomAnim)

                    // unside linear layout show in another linearLayout of bottom
                    snackLinearLayout.visibility = View.VISIBLE
                    snackLinearLayout.postDelayed({
                        val bottomToTopAnim = AnimationUtils.loadAnimation(this, R.anim.fadeout)

                        // set animation to the linear layout
                        snackLinearLayout.startAnimation(bottomToTopAnim)

                        snackLinearLayout.visibility = View.INVISIBLE
                    }, 3000)
                }

            }
        }

    }

    // Returns the product to the caller unless the cart already holds it as a sold-individually item.
    private fun validateProductFromCart(savedCartProductsList: ArrayList<Product>) {
        // With managed stock, a same-id cart entry that is sold individually blocks the return.
        // The product is returned only when the entry's stockQuantity exceeds the product's; a
        // same-id entry that is neither shows "Not in stock", and the screen then stays open. The
        // result is RESULT_OK with the product under ProductsActivity.PRODUCT, then the screen
        // finishes.
        if (product?.manage_stock == true) {
            if (savedCartProductsList.isNotEmpty()) {
                var soldIndividually = false
                var inStock = false
                for (cartProduct in savedCartProductsList) {
                    if (cartProduct.id == product?.id) {
                        if (cartProduct.soldIndividually == true) {
                            soldIndividually = true
                            continue
                        }
                        if (cartProduct.stockQuantity!! > product?.stockQuantity!!) {
                            inStock = true
                            continue
                        }
                        Toast.makeText(context, "Not in stock", Toast.LENGTH_SHORT).show()
                    }
                }
                if (soldIndividually) {
                    addToCart.isClickable = false
                    Toast.makeText(context, getString(R.string.allowed_subs), Toast.LENGTH_SHORT).show()
                } else if (inStock) {
                    setResult(Activity.RESULT_OK, Intent().putExtra(ProductsActivity.PRODUCT, product as Serializable?))
                    finish()
                }
            } else {
                setResult(Activity.RESULT_OK, Intent().putExtra(ProductsActivity.PRODUCT, product as Serializable?))
                finish()
            }
        } else if (savedCartProductsList.isNotEmpty()) {
            var soldIndividually = false
            for (cartProduct in savedCartProductsList) {
                // Without managed stock only the sold-individually flag of a same-id entry stops
                // the return.
                if (cartProduct.id == product?.id && cartProduct.soldIndividually == true) {
                    soldIndividually = true
                }
            }
            if (soldIndividually) {
                addToCart.isClickable = false
                Toast.makeText(context, getString(R.string.allowed_subs), Toast.LENGTH_SHORT).show()
            } else {
                setResult(Activity.RESULT_OK, Intent().putExtra(ProductsActivity.PRODUCT, product as Serializable?))
                finish()
            }
        } else {
            setResult(Activity.RESULT_OK, Intent().putExtra(ProductsActivity.PRODUCT, product as Serializable?))
            finish()
        }
    }

    @SuppressLint("LongLogTag")
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        Log.e("ERROR", jsonstring);

        if((jsonstring.equals("No internet connection"))){
        }
        // A failed rating request still sends the reviews request when reviews are enabled, and a
        // failed reviews request still sends the related request, so one failure does not stop the
        // rest of the screen from loading.
        if(apitype == api!!.API_PRODUCT_DETAILS_RATING && isreviewsenable){
            getAPI_PRODUCT_DETAILS_REVIEWS()
        }
        if(apitype == productReviewAPi){
            getAPI_PRODUCT_DETAILS_RELATED()
        }

        var storeData = SharedPreference.getInstance().selectedStore ?: StoreData()
        if(storeData.theme != null){
            // The login-module check runs after every error too, so the add-to-cart button stays
            // hidden when that module is disabled.
            if(storeData.theme?.app_settings?.general_settings?.disable_login_signup_module?:0 == 1){
                addToCart.visibility = View.GONE
            }
        }
    }

    override fun onDestroy() {
        // The timer, when one exists, is cancelled and its queue purged; the description web view
        // is destroyed before super.onDestroy.
        if (timer != null) {
            timer!!.cancel()
            timer!!.purge()
        }
        try {
            webViewDesc!!.destroy()
            super.onDestroy()
        }catch (e:Exception){

        }

    }

    /**
     * Query parameter name whose value getValueParam supplies for the related-products request.
     */
    private fun getKeyParam(): String {
        return "include"
    }

    private fun loadFullSizeImage() {
    }

    /**
     * An Html.TagHandler receives the tags that Html.fromHtml does not handle itself. Each opening
     * li appends the bullet string to the output and each closing ul appends a line break; all
     * other tags are left alone.
     */
    inner class UlTagHandler : Html.TagHandler {
        override fun handleTag(opening: Boolean, tag: String, output: Editable,
                               xmlReader: XMLReader) {
            val bullet: String = "<b> \n\t\u2022 </b>"
            val style: StyleSpan = StyleSpan(Typeface.BOLD)

            if (tag.equals("ul") && !opening) {
                output.append("\n")
            }
            if(tag.equals("li") && opening){
                output.append(bullet)
            }

        }

    }

    companion object {
        /**
         * Transition names set on the header image and title in onCreate; the launching screen has
         * to use the same strings for the shared-element animation to connect.
         */
        val VIEW_NAME_HEADER_IMAGE = "detail:header:image"
        val VIEW_NAME_HEADER_TITLE = "detail:header:title"

        var IMAGE_URL = "image_url"
        /**
         * Divides by densityDpi / 160 (DENSITY_DEFAULT); for example 100 px on a 320 dpi screen
         * gives 50 dp.
         */
        fun convertPixelsToDp(px: Float, context: Context): Float {
            return px / (context.resources
                .displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
        }
    }

    /**
     * The product price plus every frequently-bought price, set in loadFrequentProducts;
     * showRemovedFreq adds to it.
     */
    private var totalAmount = 0.0f
    internal var title: String? = null
    internal var description: String? = null
    /**
     * The single mutable model for the screen; details, variation responses, popup choices and
     * proceedToCart all overwrite its fields, and the cart stores this object.
     */
    internal var product: Product? = null
    private var uri: Uri? = null
    private var photoURI: Uri? = null

    /**
     * Options offered by the next popup; filled by the two addPropertyVia methods and read by
     * showPopMenu and onPopMenuItemClick.
     */
    lateinit var valueList: ArrayList<String>
    lateinit var variableProperties: ArrayList<String>
    lateinit var userSelectionObjList: ArrayList<String>
    lateinit var imageUrls: ArrayList<String>
    internal lateinit var viewPager: ViewPager
    internal lateinit var sliderDotspanel: LinearLayout
    /**
     * One ImageView per slider page, rebuilt by loadImageSlider and indexed by page position.
     */
    lateinit var dots: Array<ImageView?>
    private var dotscount = 0
    internal lateinit var cartProducts: java.util.ArrayList<Product>

    //combination
    var combination_found: Boolean = false
    internal lateinit var productPrice: AppTextViewMedium
    internal lateinit var productName: AppTextViewMedium
    private var productSku: AppTextViewMedium? = null
    internal lateinit var productDiscountPrice: AppTextViewMedium
    internal lateinit var productImage: ImageView
    lateinit var mainImage: Bitmap
    lateinit var scaled: Bitmap
    internal lateinit var saleLabel: AppTextViewSemiBold
    internal lateinit var offLabel: AppTextViewSemiBold
    internal lateinit var cartLay: FrameLayout
    lateinit var selected_attribute: ArrayList<Attribute>
    lateinit var selectedView: View
    /**
     * The value view of the row being edited; rows are matched against it by identity, since all
     * value views share one id.
     */
    var selectedValue: View? = null
    private var selectedViewPagerPosition: Int = 0

    /**
     * Reused as a holder by the details, related and variation-choice code, each of which replaces
     * it with a new list.
     */
    lateinit var product_modelArrayList: ArrayList<Product>
    internal lateinit var productReviewArrayList: ArrayList<ProductReviews>
    private lateinit var productDataLay: LinearLayout
    private lateinit var productRelated: Product
    private lateinit var averageRatingLay: RelativeLayout
    private lateinit var rating_reviewLay: RelativeLayout
    private lateinit var reviewRatingLay: CardView
    private lateinit var relatedProdLay: LinearLayout
    private lateinit var relatedProdRV: RecyclerView
    private lateinit var webViewvarientDesc: WebView
    private lateinit var webViewShortDesc: WebView
    private lateinit var webViewDesc: WebView
    private var webViewHeight = 0.0f
    private lateinit var fullDescConsLay: CardView
    private lateinit var expandCollapseFullDesc: AppTextViewMedium
    private lateinit var expandCollapseShortDesc: AppTextViewMedium
    private lateinit var expandCollapseForAddInfo: AppTextViewMedium
    private lateinit var fadedLayForAdditionalInfo: LinearLayout
    private lateinit var fadedLayForReviewRV: LinearLayout
    private lateinit var progress_bar: ProgressBar
    /**
     * productid is the id used for the details request; product_parent_id is the parent id that
     * proceedToCart writes back.
     */
    private var productid = 0
    private var product_parent_id = 0
    /**
     * Image slot (1, 2 or 3) that the next gallery or camera result fills; onClick resets it to 0.
     */
    private var browse = 0
    /**
     * The variation that proceedToCart and getToChangeProductData apply; starts from the intent
     * product and changes with popup choices.
     */
    private var selectedVariationID: Int = 0
    private lateinit var variationMap: MutableMap<String, Any>
    /**
     * lateinit, so any read before the variation response has built it throws
     * UninitializedPropertyAccessException, even through the safe calls used on it.
     */
    private lateinit var variationMapList: ArrayList<Map<String, Any>>
    private var productVariations: Product? = null
    internal lateinit var stockStatus: AppTextViewMedium

    internal lateinit var addToCart: AppTextViewMedium
    private var addBothToCartBtn: AppTextViewMedium? = null
    internal lateinit var additionalInfoTable: LinearLayout
    internal lateinit var descCnsLay: RelativeLayout
    private var baseStyle: BaseStyle? = null
    internal lateinit var additionalLay: CardView
    internal lateinit var attributeConsLay: CardView

    internal lateinit var snackGoToCart: AppTextViewSemiBold
    internal lateinit var snackText: AppTextViewSemiBold
    internal lateinit var snackLinearLayout: RelativeLayout
    internal lateinit var saleRelate: RelativeLayout
    private lateinit var poweredRel: RelativeLayout
    lateinit var mainToolLay: RelativeLayout
    lateinit var search: ImageView
    lateinit var cart: ImageView
    lateinit var closeSearch: ImageView
    internal lateinit var tableLayout: TableLayout
    lateinit var nc: NetworkCall
    private var poweredImage: ImageView? = null
    private var priceLay: RelativeLayout? = null
    private var scrollView: ScrollView? = null
    private var currentProdImg: ImageView? = null
    private var currentProdName: AppTextViewRegular? = null

    private var frequentProdList: CustomListView? = null
    lateinit var frequentProdListAdapter: FrequentProdListAdapter
    private var frequentlyBoughtTotalPrice: AppTextViewMedium? = null
    private var frequentlyConsLay: CardView? = null
    private var frequently_bought_together: ArrayList<Product>? = null
    private var totalAmountForFrequentSection = 0.0
    private var total_sum = 0.0f
    private var isMatrixAvailable = false

    private var timer: java.util.Timer? = null
    private var productRating: ReviewsData? = null
    private var prodRating: RatingBar? = null
    lateinit var totalRating: AppTextViewRegular
    private var fiveStarProgressBar: ProgressBar? = null
    private var fourStarProgressBar: ProgressBar? = null
    private var threeStarProgressBar: ProgressBar? = null
    private var twoStarProgressBar: ProgressBar? = null
    private var oneStarProgressBar: ProgressBar? = null
    private var bottomProress: ProgressBar? = null
    private var fiveStarReviewCount: AppTextViewRegular? = null
    private var fourStarReviewCount: AppTextViewRegular? = null
    private var threeStarReviewCount: AppTextViewRegular? = null
    private var twoStarReviewCount: AppTextViewRegular? = null
    private var oneStarReviewCount: AppTextViewRegular? = null
    private var prodReviewCount: AppTextViewRegular? = null
    private var totalReview: AppTextViewRegular? = null
    private var viewAllRelatedProducts: AppTextViewMedium? = null
    private var viewAllReviewVtn: TextView? = null
    /**
     * Set by onPageFinished and cleared by the pre-draw listener once it has fixed the description
     * height.
     */
    internal var loadingComplete: Boolean = false
    /**
     * These URLs are how getAPIB and SuccessCallBack tell the dynamically built requests apart.
     */
    private var productReviewAPi = ""
    private var prodDetailApi = ""
    private var variation_api = ""

    lateinit var fadedLayShortDesc: LinearLayout
    lateinit var fadedLayFullDesc: LinearLayout
    lateinit var viewPagerAdapter: ViewPagerAdapter
    lateinit var imageArrayList: ArrayList<Image>
    lateinit var viewProductRow: View
    /**
     * The largest star-bucket count, which calculateRating uses as the 100 % mark.
     */
    private var totalReview_: Int = 0
    private var reviewListView: CustomListView? = null
    lateinit var viewTreeObserver: ViewTreeObserver
    /**
     * Set when a chosen variation's image is found in the slider, so loadImageSlider activates
     * that dot instead of the first.
     */
    private var variationimageenable = false
    private var variationimageposition = 0
    /**
     * Set in onCreate from the store's woocommerce_enable_reviews setting; decides whether review
     * counts and the view-all button show and whether a failed rating request moves on to reviews.
     */
    private var isreviewsenable = false
    private var loadingTxt: AppTextViewLight? = null
    private var mNetworkReceiver: BroadcastReceiver? = null
    lateinit var searchEditText: EditText
    lateinit var searchEditTextLay: LinearLayout
    lateinit var marker: TextView

    private var request = ""
    private var requestUrl = ""
    private var categoryId: String? = ""
    private var image1Path: String? = ""
    private var image2Path: String? = ""
    private var image3Path: String? = ""
    /**
     * Set in initViews from woocommerce_cart_redirect_after_add; true makes validateProduct hand
     * the product to CartActivity instead of adding it to the stored cart.
     */
    var redirect = false

    /**
     * The description web view's layout params as inflated, saved in initViews and restored by
     * destroyWebView.
     */
    private var initLayoutParams: ViewGroup.LayoutParams? = null
    private var file1: TextView? = null
    private var file2: TextView? = null
    private var file3: TextView? = null
}
