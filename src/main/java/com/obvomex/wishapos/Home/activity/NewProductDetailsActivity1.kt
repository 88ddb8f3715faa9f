/*
 * Shows one store product and lets the user pick a variation and add it to a cart kept in
 * SharedPreference. onCreate reads the Product from the launch bundle, draws what that object
 * already holds, and starts network calls through NetworkCall. Every response comes back to
 * SuccessCallBack, which tells the calls apart by comparing apitype with a request URL kept in a
 * field, then redraws the matching section. The variation response becomes variationMapList, one
 * map of attribute options per variation. The attribute popups search that list for the variation
 * matching the chosen options and copy its id, price and stock into the shared product object.
 * Adding to cart runs onClick, proceedToCart and validateProduct in that order.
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
import android.widget.Button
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
import java.util.Timer
import android.content.Intent
import android.os.Bundle
import com.obvomex.wishapos.R
import com.obvomex.wishapos.newactivity.Activity_WriteAReview
import android.graphics.Color
import android.os.Handler
import android.util.Log
import android.view.MenuItem
import android.view.animation.AnimationUtils
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.google.gson.JsonObject
import java.util.ArrayList
import java.util.Locale
import android.annotation.SuppressLint
import android.os.Build
import android.view.inputmethod.EditorInfo
import com.bumptech.glide.Glide
import android.text.TextUtils
import android.transition.Transition
import androidx.core.content.ContextCompat
import android.text.Html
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
import androidx.recyclerview.widget.LinearLayoutManager
import com.obvomex.wishapos.CustomViews.RelatedProductAdapter
import java.io.Serializable
import android.app.Activity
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
import com.obvomex.wishapos.ModelClasses.StoreModel.AppSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.GeneralSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import android.content.res.ColorStateList
import java.util.Collections
import com.obvomex.wishapos.ModelClasses.RecentlyViewedProducts
import com.obvomex.wishapos.RoomDatabase.AppDataBase
import java.io.IOException
import android.graphics.Typeface
import android.text.Editable
import android.text.style.StyleSpan
import org.xml.sax.XMLReader

/**
 * The activity is its own network callback and click listener: getArguments builds NetworkCall
 * with this activity in both roles, and the cart, addToCart and addBothToCartBtn views send their
 * clicks to onClick. Nearly all state lives in the fields declared at the bottom of the class. The
 * render methods, the response handler and the popup handlers all read and write those fields, so
 * the order in which they run decides what the screen shows.
 */
class NewProductDetailsActivity1 : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every findViewById in this class depends on this layout; for example the main product
        // image is looked up as R.id.blogImage and the attribute table as R.id.properties_grid.
        setContentView(R.layout.activity_product_details)

        ll_writeReview = findViewById(R.id.ll_writeReview)
        // The write-review row only opens Activity_WriteAReview; no product id or other extra is
        // put on the intent here.
        ll_writeReview!!.setOnClickListener({ view ->
            startActivity(
                Intent(
                    this@NewProductDetailsActivity1,
                    Activity_WriteAReview::class.java
                )
            )
        })

         // Runs after setContentView and the write-review listener are set up, so anything it
         // reads from the layout is already inflated.
         getArguments()
         // initViews has to come after getArguments: it reads product, imageUrl, api and nc, which
         // getArguments sets, and it relies on btn_addtoCart having been bound there for
         // setUiColor.
         initViews()

    }

    private fun applyLanguage(context: Context, language: String) {
        val locale = Locale(language)
        val resources = resources
        val dm = resources.displayMetrics
        Locale.setDefault(locale)
        val config = resources.configuration
        config.setLocale(locale)
        resources.updateConfiguration(config, dm)
    }

    /**
     * Applies the store theme, which it reads from SharedPreference.getInstance().selectedStore.
     * show_related_bool decides whether the related-products strip is shown and requested, and
     * baseStyle colours and animates btn_addtoCart. The method always ends by sending the reviews
     * request. It runs from getArguments, before initViews binds most views, so it only touches
     * views it looks up itself plus btn_addtoCart.
     */
    private fun setUiColor() {

        show_related_bool =
            SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_related_products_bool!!
        text_recently_viewpoduct = findViewById(R.id.text_recently_viewpoduct)
        relatedProdRV = findViewById(R.id.relatedProdRV)

        // Only the value 1 shows the strip and sends the related request; any other value hides
        // both views, and the related response branch in SuccessCallBack is then never reached.
        if (show_related_bool!! == 1) {
            text_recently_viewpoduct!!.visibility = View.VISIBLE
            relatedProdRV!!.visibility = View.VISIBLE
            getAPI_PRODUCT_DETAILS_RELATED()
        } else {
            text_recently_viewpoduct!!.visibility = View.GONE
            relatedProdRV!!.visibility = View.GONE
        }

        Log.e("ShowRelatedBool", show_related_bool.toString())

        // When any level of the theme chain is null, an empty SubscriptionAddOns is used instead,
        // so the field is never null.
        subscription_add_ons = SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons ?: SubscriptionAddOns()


        baseStyle= SharedPreference.getInstance().selectedStore?.theme?.base_style
        // The slide-up animation and the button colours are applied only when the theme has a base
        // style. Both colours go through Helper.colorcodeverify before Color.parseColor turns them
        // into ints.
        if (baseStyle != null) {
            val anim = AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
            btn_addtoCart!!.startAnimation(anim)
            btn_addtoCart!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_color)))

            btn_addtoCart!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
        }

        // The reviews URL embeds product?.id, so it depends on getArguments having read the
        // product from the bundle just before this call.
        getAPI_PRODUCT_DETAILS_REVIEWS()
    }

    private fun getAPI_PRODUCT_DETAILS_RATING() {
        try {

            val url = api!!.API_PRODUCT_DETAILS_RATING
            nc.NetworkAPICall(url, false, Const.GET, JsonObject())
        } catch (exp: Exception) {
            exp.printStackTrace()
        }
    }

    /**
     * Works out whose variations to request and which variation starts selected. A top-level
     * product (parentId null or 0) requests its own variations and preselects
     * ams_default_variation_id, or 0 when that is absent. A variation that was opened directly
     * requests its parent's list and preselects itself. Example: product id 57 with parentId 40
     * requests API_PRODUCT_VARIATION + "40/variations" and sets product_parent_id 40 and
     * selectedVariationID 57.
     */
    private fun callProductVariationApi() {
        try {
            var productId = product?.id
            // product_parent_id starts as the product's own id. proceedToCart later writes it into
            // parentId when it swaps the chosen variation into the product.
            product_parent_id = product?.id!!

            Log.e("ProductIDDDDDDDMAin", "productDetailsParent" + product?.parentId.toString())

            if (product?.parentId == null || product?.parentId == 0) {
                //No Parent ID
                selectedVariationID = product!!.ams_default_variation_id ?: 0

            } else {
                //Parent ID
                productId = product?.parentId
                product_parent_id = product!!.parentId!!
                selectedVariationID = product!!.id!!
            }

            // variation_api is kept in a field because getAPIB and SuccessCallBack identify this
            // call by comparing apitype with it. getAPIB also adds per_page=100 to the query.
            variation_api = api!!.API_PRODUCT_VARIATION + productId + "/variations"
            nc.NetworkAPICall(variation_api, false, Const.GET, JsonObject())
        } catch (exp: Exception) {
            exp.printStackTrace()
        }
    }

    /**
     * Returns every bracketed segment of the text, brackets included, by pairing the n-th '[' with
     * the n-th ']'. Example: "a[x]b[yz]" has opens at 1 and 5 and closes at 3 and 8, giving "[x]"
     * and "[yz]". Nested brackets pair the same way: "[a[b]]" gives "[a[b]" and "[b]]". With more
     * '[' than ']', or a ']' before its '[', the index or substring call throws. The outer catch
     * logs it and the segments collected so far are returned. setupWebView removes the returned
     * segments from the description.
     */
    fun returnsubstring(bodydata: String): java.util.ArrayList<String> {
        var bodylistopen = java.util.ArrayList<Int>()
        var bodylistcolse = java.util.ArrayList<Int>()
        var responseSubstring = java.util.ArrayList<String>()
        try {
            var i: Int = 0
            // A manual counter i tracks the character position, so the stored indices line up with
            // the offsets substring expects.
            for (bodydatas in bodydata) {
                if ((bodydatas.toString()).equals("[")) {
                    try {
                        bodylistopen.add(i)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else if ((bodydatas.toString()).equals("]")) {
                    try {
                        bodylistcolse.add(i)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                i++
            }
            if (bodylistopen.size > 0) {
                for (responseData in 0 until bodylistopen.size) {
                    val response =
                        bodydata.substring(bodylistopen[responseData], bodylistcolse[responseData] + 1)
                    responseSubstring.add(response)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return responseSubstring
    }

    /**
     * Runs every time the screen comes back, for example after the cart screen has changed the
     * saved cart, so the badge is refreshed here rather than only at creation. Any exception in
     * the block is swallowed.
     */
    override fun onResume() {
        super.onResume()
        try {
            setMarker()

            if(SharedPreference.getInstance().selectedStore?.theme!=null){
                // When the store's login/signup module is disabled, adding to cart is hidden.
                // cartLay becomes INVISIBLE rather than GONE, so it keeps its space in the
                // toolbar.
                if(SharedPreference.getInstance().selectedStore?.theme?.app_settings?.general_settings?.disable_login_signup_module==1){
                    addToCart.visibility = View.GONE
                    cartLay.visibility= View.INVISIBLE
                }
            }

            if (webViewDesc!=null)
            // Resumes the description WebView that onPause or onStop paused.
            webViewDesc!!.onResume()
        } catch (exp: Exception) {
        }
    }

    /**
     * The badge counts entries in the saved cart, not units: adding a product that is already in
     * the cart only raises that entry's quantity in validateProduct, so two units of one product
     * still show 1. An empty list hides the badge; a null list leaves it unchanged.
     */
    private fun setMarker() {
        if(SharedPreference.getInstance().cartProductsArrayList!=null){
            val data = SharedPreference.getInstance().cartProductsArrayList
            val quantity = data.size
            if (quantity > 0) {
                marker.visibility = View.VISIBLE
                marker.text = "" + quantity
            } else
                marker.visibility = View.GONE
        }
    }

    /**
     * Sets up api and the NetworkCall, binds btn_addtoCart and reads the launch intent. The
     * product arrives as a Serializable under ProductsActivity.PRODUCT inside the Constants.EXTRAS
     * bundle. "class" and "vari" are plain extras: loadProductProperties treats class "cart"
     * together with the variation id in vari as an opening from the cart, and onClick closes this
     * screen instead of opening a new cart when class is present.
     */
    private fun getArguments() {

        api = API.getInstance()
        nc = NetworkCall(this, this)
        btn_addtoCart = findViewById(R.id.btn_addtoCart)

        val intent = this@NewProductDetailsActivity1.getIntent()
        val bundle = intent.getBundleExtra(Constants.EXTRAS)
        intentedClass = intent.getStringExtra("class")
        intentedVari = intent.getStringExtra("vari")
        Log.e("WhatIsClassVari", intentedVari.toString())
        // title, product, categoryId and imageUrl are only read when the bundle is present;
        // without it, product stays null.
        if (bundle != null) {
            title = bundle.getString(Constants.TITLE)
            product = bundle.getSerializable(ProductsActivity.PRODUCT) as Product
            Log.e("ProductIDDDDDDDBundle", "productDetailsParent" + product?.parentId.toString())
            categoryId = bundle.getString(Constants.CATEGORY_ID)

            // onBackPressed takes the shared-element return path whenever imageUrl is non-null.
            // The field starts as an empty string, so only a bundle that lacks the key (getString
            // then returns null) leads to the plain finish with a slide.
            imageUrl = bundle.getString(ProductsActivity.IMAGE_URL)
        }

        // Clears any selected attributes carried in by the serialized product, so
        // loadselectedAttrubute, which only fills an empty list, builds them again from the
        // current attributes and defaults.
        product?.selected_attributes = ArrayList()
        // setUiColor runs here, before initViews, so the related and reviews requests are already
        // sent before the product views are bound.
        setUiColor()
    }

    /**
     * With imageUrl set, the product data is hidden and the activity finishes after a delay
     * through the shared-element return transition. Otherwise it finishes with a slide-left
     * animation, closes the keyboard and hands over to the default back handling.
     */
    override fun onBackPressed() {
        if(imageUrl!=null){
            productDataLay!!.visibility=View.GONE
            // The 200 ms delay matches the duration that addTransitionListener gives the enter
            // transition.
            Handler().postDelayed({
                supportFinishAfterTransition()
            }, 200)
        }
        else {
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            Helper.closeKeyboard(this)
            super.onBackPressed()
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar's home button takes the same path as the back key.
        if (id == android.R.id.home) {
            onBackPressed()
            Helper.closeKeyboard(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private val priceFormat = NumberFormat.getNumberInstance()

    /**
     * Binds every view, wires the toolbar search and the cart icon, draws what the passed product
     * already holds, then starts the network calls that refine it. Order matters here: views are
     * bound before loadImage and the render methods use them, and productid and
     * selectedVariationID are resolved before productDetailsapi builds its URL.
     */
    @SuppressLint("CutPasteId")
    private fun initViews() {
        userSelectionObjList = java.util.ArrayList()
        // userSelectionObjList and product.userSelectionList start empty; showPopMenuItemClick
        // resets the product's list and adds each chosen value.
        product?.let { it.userSelectionList = java.util.ArrayList() }
        // f prints prices with exactly two decimals and no thousands grouping, so 1234.5 comes out
        // as 1234.50 with the device's decimal separator. numberFormat keeps one decimal for the
        // average rating, so 4.26 shows as 4.3.
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
        f.isGroupingUsed = false
        numberFormat.minimumFractionDigits = 1
        numberFormat.maximumFractionDigits = 1
        productDataLay = findViewById(R.id.productDataLay)
        cartLay = findViewById(R.id.cartLay)
        productName = findViewById(R.id.productName)
        productImage = findViewById(R.id.blogImage)
        productPrice = findViewById(R.id.productPrice)
        productSku = findViewById(R.id.productSku)
        productDiscountPrice = findViewById(R.id.productDiscountPrice)
        viewPager = findViewById(R.id.viewPager)
        saleLabel = findViewById(R.id.saleLabel)

        saleRelate = findViewById(R.id.saleLabelRelate)
        offLabel = findViewById(R.id.offLabel)
        prodRating = findViewById(R.id.prodRating)
        stockStatus = findViewById(R.id.stockStatus)
        fullDescConsLay = findViewById(R.id.fullDescConsLay)
        frequentlyConsLay = findViewById(R.id.frequentlyConsLay)
        frequentProdList = findViewById(R.id.frequentProdList)
        poweredRel = findViewById(R.id.poweredLin)
        poweredImage = findViewById(R.id.poweredImage)
        scrollView = findViewById(R.id.scrollView)
        // These lookups sit in try blocks, so a missing view leaves its field null.
        // initLayoutParams keeps the description WebView's original layout params for
        // destroyWebView to put back.
        try {
            webViewDesc = findViewById(R.id.webViewDesc)
            initLayoutParams = webViewDesc!!.layoutParams
        } catch (e: Exception) {
        }
        try {
            webViewShortDesc = findViewById(R.id.webViewShortDesc)
            webViewvarientDesc = findViewById(R.id.varientDesc)
        } catch (e: Exception) {

        }
        totalRating = findViewById(R.id.totalRating)
        totalReview = findViewById(R.id.totalReview)
        prodReviewCount = findViewById(R.id.prodReviewCount)

        fiveStarProgressBar = findViewById(R.id.fiveStarProgressBar)
        fourStarProgressBar = findViewById(R.id.fourStarProgressBar)
        threeStarProgressBar = findViewById(R.id.threeStarProgressBar)
        twoStarProgressBar = findViewById(R.id.twoStarProgressBar)
        oneStarProgressBar = findViewById(R.id.oneStarProgressBar)

        fiveStarReviewCount = findViewById(R.id.fiveStarReviewCount)
        fourStarReviewCount = findViewById(R.id.fourStarReviewCount)
        threeStarReviewCount = findViewById(R.id.threeStarReviewCount)
        twoStarReviewCount = findViewById(R.id.twoStarReviewCount)
        oneStarReviewCount = findViewById(R.id.oneStarReviewCount)

        fadedLayForAdditionalInfo = findViewById(R.id.fadedLayForAdditionalInfo)
        expandCollapseForAddInfo = findViewById(R.id.expandCollapseForAddInfo)
        additionalLay = findViewById(R.id.additionalLay)
        attributeConsLay = findViewById(R.id.attributeConsLay)
        loadingTxt = findViewById(R.id.loadingTxt)
        snackLinearLayout = findViewById(R.id.snackbar)
        snackText = findViewById(R.id.snackText)
        snackGoToCart = findViewById(R.id.snackGoToCart)
        // The "go to cart" link in the add-to-cart banner opens the cart and closes this screen.
        snackGoToCart.setOnClickListener {
            startActivity(Intent(this@NewProductDetailsActivity1, CartActivity::class.java))
            finish()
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
        priceLay = findViewById(R.id.priceLay)
        expandCollapseShortDesc = findViewById(R.id.readmore_readless_Txt)
        fadedLayShortDesc = findViewById(R.id.fadedLay)
        expandCollapseFullDesc = findViewById(R.id.expandCollapseFullDesc)
        fadedLayFullDesc = findViewById(R.id.fadedLayForFullDesc)
        progress_bar = findViewById(R.id.progress_bar)
        bottomProress = findViewById(R.id.bottomProress)
        addToCart = findViewById(R.id.addToCart)
        // addToCart starts hidden and not clickable. getProductBasicInfo, the simple-product
        // branch below and the variation response decide when it appears and whether it takes
        // clicks.
        addToCart.visibility = View.GONE
        // The review count stays unclickable until the rating branch of SuccessCallBack makes it
        // clickable.
        prodReviewCount!!.isClickable = false
        tableLayout = findViewById(R.id.properties_grid)
        additionalInfoTable = findViewById(R.id.additionalInfoTable)
        sliderDotspanel = findViewById<View>(R.id.SliderDots) as LinearLayout
        addToCart.setOnClickListener(this)
        addBothToCartBtn!!.setOnClickListener(this)
        addToCart.isClickable = false
        marker = findViewById(R.id.marker)
        cart = findViewById(R.id.cart)
        cart.setOnClickListener(this)
        // The cart icon only takes clicks once addFullDesc has finished: it enables the icon at
        // once for an empty description, otherwise its pre-draw listener does so after the page
        // has loaded and been sized.
        cart.isClickable = false
        search = findViewById(R.id.search)
        // Swaps the toolbar for the search field and opens the keyboard; closeSearch reverses
        // this. Other handlers call closeSearch.performClick to leave search mode before showing
        // menus or opening the zoom screen.
        search.setOnClickListener {
            mainToolLay.visibility = View.GONE
            searchEditTextLay.visibility = View.VISIBLE
            searchEditText.requestFocus()
            Helper.showKeyboard(this@NewProductDetailsActivity1)
        }
        searchEditTextLay = findViewById(R.id.searchEditTextLay)
        mainToolLay = findViewById(R.id.mainToolLay)
        closeSearch = findViewById(R.id.closeSearch)
        closeSearch.setOnClickListener {
            Helper.closeKeyboard(this@NewProductDetailsActivity1)
            searchEditTextLay.visibility = View.GONE
            mainToolLay.visibility = View.VISIBLE
        }
        searchEditText = findViewById(R.id.searchEditText)
        // Only the keyboard's search action runs a search; the field is then cleared, and
        // returning true consumes the event. Any other action returns false, so the default
        // handling goes on.
        searchEditText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch()
                searchEditText.setText("")
                return@setOnEditorActionListener true
            }
            false
        }
        // The first product image is shown straight away in productImage, before any request has
        // returned.
        loadImage()
        productDataLay!!.visibility = View.VISIBLE
        slideToTop(productDataLay!!)
        try {
            // With a known type, the passed product is drawn at once. A top-level product gets
            // basic info, attribute selection and a recently viewed entry only when it is simple;
            // a variation always gets them. Every typed product gets the slider and both
            // descriptions, and the pager takes the place of the single image.
            if (product!!.type != null) {
                // A null parentId is not equal to 0, so such a product takes the variation branch.
                if (product?.parentId == 0) {
                    //parent product
                    if (product!!.type == "simple") {
                        getProductBasicInfo()
                        loadselectedAttrubute()
                        addProductInRecentlyViews()
                    }
                } else {
                    //child product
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
                //load single image
                if (Build.VERSION.SDK_INT >= 21) {
                    // addTransitionListener always returns true; it is called first for its side
                    // effect of attaching the listener, and the image is loaded only when imageUrl
                    // is non-empty.
                    if (addTransitionListener() && imageUrl != null && imageUrl != "") {
                        Glide.with(this).load(imageUrl)
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder).into(productImage)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Same id resolution as callProductVariationApi. A variation (non-zero parentId) puts its
        // parent in productid and itself in selectedVariationID; a top-level product uses its own
        // id and its default variation, or 0 when none is set.
        if (product != null) {
            if (product!!.parentId != null && product!!.parentId!! != 0) {
                productid = product!!.parentId!!
                selectedVariationID = product!!.id!!
            } else {
                productid = product!!.id!!
                selectedVariationID = product!!.ams_default_variation_id ?: 0
            }
            // Every type other than "simple", a null type included, goes through the variation
            // request. Simple products are drawn in full right here and the add-to-cart button is
            // shown.
            if (product!!.type != "simple") {
                //call the product variation call
                callProductVariationApi()
            } else {
                //call simple product api
                getProductBasicInfo()
                loadProductProperties()
                addProductInRecentlyViews()
                addToCart.visibility = View.VISIBLE
            }
            // the store's details of the product, then the products bought with it
            productDetailsapi()
        }
        // Looks for the cart-redirect entry in the saved store settings. "yes" makes adding to
        // cart open the cart screen, and "no" keeps the user on this screen with a banner. Any
        // other value, or a missing entry, leaves redirect at its default of false.
        for (item in SharedPreference.getInstance().wooCommerceSettingsList) {
            if (item.id == "woocommerce_cart_redirect_after_add") {
                if (item.value == "yes") {
                    redirect = true
                    Log.e("REDIRECT", "True")
                } else if (item.value == "no") {
                    redirect = false
                    Log.e("REDIRECT", "No")
                }
            }
        }

    }

    /**
     * Requests the details of productid, which is the parent when a variation was opened.
     * prodDetailApi keeps the full URL, so getAPIB and SuccessCallBack can recognise this call by
     * string equality.
     */
    private fun productDetailsapi() {
        prodDetailApi = api!!.API_PRODUCT_DETAILS + productid
        nc.NetworkAPICall(prodDetailApi, false, Const.GET, JsonObject())
    }

    /**
     * Takes the first image's src, or an empty string when the product has no images or the src is
     * empty. Glide shows the placeholder while loading and also as the error image.
     */
    private fun loadImage() {
        val url =
            if (product?.images?.isNotEmpty() == true && product?.images!!.size > 0)
                if (product!!.images!![0].src != "") product!!.images!![0].src else ""
            else
                ""

        Glide.with(this)
            .load(url)
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder)
            .into(productImage)
    }

    /**
     * Sets the shared-element enter transition to 200 ms and attaches a listener that fires once.
     * When the transition ends, configProduct draws the product and the listener removes itself. A
     * cancelled transition only removes the listener, so configProduct does not run.
     */
    private fun addTransitionListener(): Boolean {
        val transition = window.sharedElementEnterTransition!!
        transition.duration = 200
        transition.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {
                // No implementation
            }

            override fun onTransitionEnd(transition: Transition) {
                configProduct()
                transition.removeListener(this)
            }

            override fun onTransitionCancel(transition: Transition) {
                transition.removeListener(this)
            }

            override fun onTransitionPause(transition: Transition) {
                // No implementation
            }

            override fun onTransitionResume(transition: Transition) {
                // No implementation
            }
        })
        return true
    }

    /**
     * Second stage for a product opened without a type: once the enter transition ends, it
     * switches from the single image to the pager and runs the same render steps as initViews'
     * typed path, including the recently viewed entry.
     */
    private fun configProduct() {
        viewPager.visibility = View.VISIBLE
        productImage.visibility = View.GONE
        val url =
            if (product != null)
                if (product!!.images ?: Image("").src != "")
                    product!!.images!![0].src
                else if (product!!.images ?: Image("").src != "")
                    product!!.images!![0].src
                else if (product!!.images ?: Image().src != "")
                    product!!.images!![0].src
                else
                    ""
            else
                ""
        if (url != "")
            Glide.with(this)
                .load(url)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(productImage)


        addProductInRecentlyViews()
        getProductBasicInfo()
        loadImageSlider()

        addShortDesc()
        loadselectedAttrubute()
        addFullDesc()


    }

    /**
     * The view is made visible before the animation starts, so a GONE view animates in instead of
     * staying hidden. slideToRight below does the same with R.anim.right.
     */
    fun slideToTop(view: View) {
        val slide_from_bottom_to_top =
            AnimationUtils.loadAnimation(
                this,
                R.anim.slide_from_bottom_to_top
            )
        view.visibility = View.VISIBLE
        view!!.startAnimation(slide_from_bottom_to_top)
    }

    fun slideToRight(view: View) {
        val slide_from_bottom_to_top =
            AnimationUtils.loadAnimation(this, R.anim.right)
        view.visibility = View.VISIBLE
        view!!.startAnimation(slide_from_bottom_to_top)
    }

    /**
     * Builds the pager from product.images and adds one dot per page to sliderDotspanel. Dots are
     * appended without clearing the panel, so the detail response and a variation change call
     * removeAllViews before calling this. imageArrayList keeps the list for startZoomActitvity and
     * for matching a variation's image.
     */
    private fun loadImageSlider() {

        imageArrayList = product!!.images ?: ArrayList()

        imageUrls = ArrayList<String>()
        for (Image in imageArrayList) {
            if (Image.src != "") {
                imageUrls.add(Image.src!!)

            } else if (Image.src != "") {
                imageUrls.add(Image.src!!)

            } else if (Image.src != "") {
                imageUrls.add(Image.src!!)
            }
        }

        // set adapter
        viewPagerAdapter = ViewPagerAdapter(this, imageUrls, imageArrayList)
        viewPager.adapter = viewPagerAdapter
        // variationimageposition stays 0 until showPopMenuItemClick finds the chosen variation's
        // image in the list; from then on the pager opens on that image.
        viewPager.currentItem = variationimageposition

        // A single image, or none, needs no dots.
        if (imageUrls.size <= 1)
            sliderDotspanel.visibility = View.GONE
        else
            sliderDotspanel.visibility = View.VISIBLE

        // dotscount comes from the adapter's count rather than imageUrls, so there is one dot for
        // each page the pager actually shows.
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
                    val params =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    params.setMargins(0, 0, 0, 0)
                    dots[i]?.setPadding(4, 0, 4, 0)
                    sliderDotspanel.addView(dots[i], params)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The active dot follows variationimageposition once a variation image has been matched,
        // otherwise the first page.
        if (dots.isNotEmpty())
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

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // On each page change every dot is set inactive and then the selected one active. The
            // page is kept in selectedViewPagerPosition, so startZoomActitvity opens on the image
            // being viewed. An out-of-range position is caught and logged.
            override fun onPageSelected(position: Int) {

                try {

                    selectedViewPagerPosition = position

                    if (dotscount > 0) {
                        for (i in 0 until dotscount) {
                            dots[i]?.setImageDrawable(
                                ContextCompat.getDrawable(
                                    applicationContext,
                                    R.drawable.non_active_dot
                                )
                            )
                        }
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

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

    }

    /**
     * trim { it <= ' ' } drops spaces and control characters at both ends. A blank query does
     * nothing; otherwise ProductsActivity opens with the keyword under "searchKeyword".
     */
    private fun performSearch() {
        if (searchEditText.text.toString().trim { it <= ' ' } != "") {
            val intent = Intent(this, ProductsActivity::class.java)
            intent.putExtra("searchKeyword", searchEditText.text.toString().trim { it <= ' ' })
            Helper.closeKeyboard(this)
            startActivity(intent)
        }
    }

    /**
     * Fills two tables from product.attributes: selectable attribute rows (addProperty) and
     * additional-information rows (addPropertyForAdditionalInfo). For a non-simple product with
     * attributes, each variation attribute gets a row showing its default option, "-" when the
     * defaults do not name it, or "Choose an option" when there are no defaults at all. Opened
     * from the cart, only the first attribute of the variation in intentedVari is shown. Visible
     * attributes are listed with their options joined by commas. For variable products it runs
     * after the variation response, because the cart path reads productVariationsArrayList.
     */
    fun loadProductProperties() {
        variableProperties = ArrayList()


        if (product!!.attributes != null && product!!.attributes!!.isNotEmpty() && product!!.type != "simple") {

            slideToRight(attributeConsLay)
            slideToRight(additionalLay)
            val variations = product!!.attributes!!.filter {
                it.variation == true
            }
            val variationVisibleItems = product!!.attributes!!.filter {
                it.variation == true
            }
            val productval = productVariationsArrayList.filter { variation -> variation.id.toString() == intentedVari }
            // Opened from the cart: show the attribute of the chosen variation
            if (intentedClass.equals("cart")) {
                try {
                    if(productval.size > 0) {
                        val attrlabel = productval.first().attributes!![0].name!!
                        val attrvalue = productval.first().attributes!![0].option!!
                        addProperty(attrlabel, attrvalue)
                    }
                }catch (e : Exception)
                {
                    e.printStackTrace()
                }
            }else{

                variations.forEach {
                    if (product?.defaultAttribute != null && product?.defaultAttribute!!.isNotEmpty()) {
                        val defaultAttr =
                            product!!.defaultAttribute!!.filter { variation -> variation.name == it.name }
                                .run {
                                    if (this.isNotEmpty()) first()
                                    else null
                                }
                        // Example: variation attributes Color and Size with defaults holding only
                        // Color=Red give the rows "Color: Red" and "Size: -".
                        addProperty(it.name!!, if (defaultAttr == null) "-" else defaultAttr.option!!)
                    } else {
                        addProperty(it.name!!, "Choose an option")
                    }

                }
            }


            // Between this block and the next, visible attributes are listed once: without
            // defaults only when at least one attribute is a variation attribute, with defaults
            // always.
            if (product?.defaultAttribute == null || !product?.defaultAttribute!!.isNotEmpty()) {
                if (variationVisibleItems.isNotEmpty()) {
                    product!!.attributes!!.forEach {
                        if (it.visible == true) {
                            addPropertyForAdditionalInfo(
                                it.name!!,
                                if (it.options == null) "" else TextUtils.join(",", it.options!!)
                            )
                        }
                    }
                }
            }


            if (product?.defaultAttribute?.isNotEmpty() == true) {
                product!!.attributes!!.forEach {
                    if (it.visible == true)
                        addPropertyForAdditionalInfo(
                            it.name!!,
                            if (it.options == null) "" else TextUtils.join(",", it.options!!)
                        )
                }
            }
        }else {
            // Simple products get no selectable rows; only their visible attributes are listed
            // under additional information.
            if (product?.attributes?.isNotEmpty() == true) {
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

    fun loadProductProperties_() {
        variableProperties = ArrayList()

        if (null != product!!.attributes && product!!.attributes!!.isNotEmpty()) {
            slideToRight(attributeConsLay)
            slideToRight(additionalLay)
            product?.attributes!!.filter { it.variation == true }
                    .forEach { attrib ->
                        val attributeValue = product!!.defaultAttribute!!.filter { it.name == attrib.name }.first()
                        addProperty(attrib.name!!, if (attributeValue == null) "" else attributeValue.option!!)
                    }
        }

    }

    /**
     * A non-empty short description shows its card and loads into its WebView. An empty or null
     * one hides the card and its read-more toggle: null passes the first comparison with "" but
     * fails the null check.
     */
    private fun addShortDesc() {
        try {

            if (product!!.shortDescription != "" && product!!.shortDescription != null) {
                try {
                    descCnsLay.visibility = View.VISIBLE
                    slideToRight(descCnsLay)
                    webViewShortDesc!!.visibility = View.VISIBLE
                } catch (e: Exception) {
                }
                setupWebViewForShort()
            } else {
                descCnsLay.visibility = View.GONE
                expandCollapseShortDesc!!.visibility = View.GONE

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * An empty description hides the card and enables the cart icon at once. Any other value shows
     * the WebView, attaches a pre-draw listener and loads the HTML through setupWebView. The
     * listener waits for onPageFinished to set loadingComplete, then fixes the WebView at full
     * screen width and its measured height, enables the cart icon and detaches itself. A null
     * description does not equal "", so it takes the second path.
     */
    private fun addFullDesc() {
        val addOnPreDrawListener: ViewTreeObserver.OnPreDrawListener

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

            addOnPreDrawListener = object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // measuredHeight is read on every frame until the page has loaded; a height of
                    // 0 means not yet laid out and is skipped.
                    var contentHeight: Int? = null
                    try {
                        contentHeight = webViewDesc!!.measuredHeight

                    } catch (se: java.lang.Exception) {
                    }
                    webViewHeight = contentHeight!!.toFloat()
                    if (contentHeight != 0) {
                        if (loadingComplete) {
                            try {
                                // Pins the measured height so the WebView keeps that size.
                                // loadingComplete goes back to false, so a later load has to
                                // finish again before the next resize.
                                webViewDesc!!.layoutParams = RelativeLayout.LayoutParams(resources.displayMetrics.widthPixels, webViewHeight.toInt())
                                webViewDesc!!.viewTreeObserver.removeOnPreDrawListener(this)
                                cart.isClickable = true
                                loadingComplete = false
                            } catch (e: Exception) {
                            }
                        }
                    }
                    // Returning true lets each frame draw while this listener is attached, until
                    // the page has finished loading and the listener removes itself.
                    return true
                }
            }
            viewTreeObserver.addOnPreDrawListener(addOnPreDrawListener)
            // setupWebView installs the WebViewClient whose onPageFinished sets loadingComplete,
            // the flag this listener waits for.
            setupWebView()
        }
        expandCollapseFullDesc!!.setOnClickListener {
        }

    }

    override fun onStop() {
        try {
            // Pauses the description WebView when the screen leaves view; onResume resumes it.
            webViewDesc!!.onPause()
            super.onStop()
        } catch (se: java.lang.Exception) {

        }

    }

    override fun onPause() {
        try {
            // Same pause as in onStop, on the earlier pause callback.
            webViewDesc!!.onPause()
            super.onPause()
        } catch (se: java.lang.Exception) {

        }
    }

    private fun showFullDescription() {
        try {
            webViewDesc!!.getSettings().setJavaScriptEnabled(true)
            webViewDesc!!.getSettings().domStorageEnabled = true
            webViewDesc!!.overScrollMode = View.OVER_SCROLL_NEVER
            val applyWebViewModification: Float = Helper.getPixelsForDp(resources, 3)
            val descriptionData = "<html><head><style>" +
                    "a{text-decoration:none !important;color: #192F6B;}" +
                    "iframe{" +
                    "width:100% !important;" +
                    "}" +
                    "body{ !important;" +
                    "font-size:" + applyWebViewModification + "px !important;" +
                    "color: #192F6B;" +
                    "}" +
                    "div{" +
                    "max-width: 100%;" +
                    "height: auto;" +
                    "}" +
                    "</style></head>" +
                    "<body>" + product!!.description + "</body>" + "</html>"
            webViewDesc!!.loadDataWithBaseURL(null, descriptionData, "text/html", "UTF-8", null)

        } catch (se: java.lang.Exception) {

        }

    }

    /**
     * Wraps the short description in a full HTML page with inline CSS that fits tables, images,
     * videos and frames to the view width, sets the link and text colour and uses the
     * Montserrat-Light font bundled under android_asset. The body size is
     * Helper.getPixelsForDp(resources, 6) written as a px value. JavaScript is enabled and the
     * text size is set to SMALLER. Any exception is swallowed, leaving the WebView as it was.
     */
    private fun setupWebViewForShort() {
        try {

            webViewShortDesc!!.getSettings().setJavaScriptEnabled(true)
            webViewShortDesc!!.getSettings().textSize = WebSettings.TextSize.SMALLER
            val pixel = Helper.getPixelsForDp(resources, 6)

            var shortDescrip = product!!.shortDescription!!
            val regex = Regex("href")
            // Every "href" becomes "h", so anchors lose their link target and tapping
            // short-description text goes nowhere: <a href="x"> turns into <a h="x">. The word
            // href in ordinary text is changed as well.
            shortDescrip = shortDescrip.replace(regex, "h")
            val descriptionData = "<html><head><style>" +
                    "@font-face{font-family: Montserrat-Light; src: url('file:///android_asset/fonts/Montserrat-Light.ttf');}" +
                    "a{" +
                    "text-decoration:none !important;" +
                    "color: #192f6b;" +
                    "}" +
                    "iframe{" +
                    "width:100% !important;height:auto;" +
                    "}" +
                    "td{" +
                    "max-width: 100% !important; height:auto;" +
                    "}" +
                    "table{" +
                    "max-width: 100% !important; height:auto;" +
                    "}" +
                    "tbody{" +
                    "max-width: 100% !important; height:auto; " +
                    "}" +
                    "img{" +
                    "width:100% !important;" +
                    "height:auto;" +
                    "}" +
                    "image{" +
                    "width:100% !important;height:auto;" +
                    "}" +
                    "video{" +
                    "max-width: 100% !important;height:auto;" +
                    "}" +
                    "object{" +
                    "max-width: 100% !important;height:auto;" +
                    "}" +
                    "body{" +
                    "font-size:" + pixel + "px !important;" +
                    "font-family:Montserrat-Light !important;" +
                    "font-weight: Light;" +
                    "color: #192f6b;" +
                    "}" +
                    "video{" +
                    "width:100px !important;" +
                    "}" +
                    "ul{" +
                    "padding-left:15px!important" +
                    "}" +
                    "div{" +
                    "max-width: 100%;" +
                    "height: auto;" +
                    "}" +
                    "</style></head><body>" +
                    shortDescrip +
                    "</body>" + "</html>"
            webViewShortDesc!!.loadDataWithBaseURL(null, descriptionData, "text/html", "UTF-8", null)
        } catch (se: java.lang.Exception) {

        }

    }

    /**
     * Loads the full description after removing every bracketed segment that returnsubstring
     * finds, so "Intro [note] end" becomes "Intro  end". Videos are sized to a third of the screen
     * width minus 10 px. The client sets loadingComplete for addFullDesc's pre-draw listener, and
     * shouldOverrideUrlLoading returns true, so taps on links inside the page do not navigate
     * anywhere.
     */
    private fun setupWebView() {
        try {
            webViewDesc!!.getSettings().setJavaScriptEnabled(true)
            webViewDesc!!.getSettings().textSize = WebSettings.TextSize.SMALLER;
            webViewDesc!!.setWebViewClient(object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    loadingComplete = true
                    super.onPageFinished(view, url)
                }

                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    return true
                }
            })

            val metrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(metrics)
            // Integer division: a 1080 px wide display gives 1080 / 3 - 10 = 350 px, and a 1440 px
            // display gives 470 px.
            val width = (metrics.widthPixels / 3) - 10
            Log.e("screen width ", width.toString())

            val applyWebViewModification: Float = Helper.getPixelsForDp(resources, 6)

            var description = product!!.description
            // Each segment is removed with String.replace, which drops all its occurrences at
            // once; a segment that appears twice is already gone on its second pass.
            for (tableData in returnsubstring(description!!)) {
                description = description.replace(tableData, "")
            }

            val descriptionData = "<html><head><style>" +
                    "@font-face{font-family: Montserrat-Light; src: url('file:///android_asset/fonts/Montserrat-Light.ttf');}" +
                    ".wp-video-shortcode video{width:" + width + "px !important;}" +
                    "a{" +
                    "text-decoration:none !important;" +
                    "color: #192f6b;" +
                    "}" +
                    " video{" +
                    "width:" + width + "px !important;" +
                    "}" +
                    "td{" +
                    "max-width: 100% !important; height:auto;" +
                    "}" +
                    "table{" +
                    "max-width: 100% !important; height:auto;" +
                    "}" +
                    "tbody{" +
                    "max-width: 100% !important; height:auto; " +
                    "}" +
                    "img{" +
                    "max-width:100% !important;" +
                    "height:auto" +
                    "}" +
                    "image{" +
                    "width:100% !important;height:auto" +
                    "}" +
                    "object{" +
                    "max-width:100%;height:auto" +
                    "}" +
                    "iframe{" +
                    "width:100% !important;" +
                    "}" +
                    "object{" +
                    "max-width: 100% !important;height:auto;" +
                    "}" +
                    "body{" +
                    "font-family:Montserrat-Light !important;" +
                    "font-weight: Light;" +
                    "color: #192f6b;" +
                    "font-size:" + applyWebViewModification + "px !important;" +
                    "}" +
                    "ul{" +
                    "padding-left:15px!important" +
                    "}" +
                    "div{" +
                    "max-width: 100%;" +
                    "height: auto;" +
                    "}" +
                    "</style></head>" +
                    "<body>" + description + "</body>" + "</html>"
            webViewDesc!!.loadDataWithBaseURL(null, descriptionData, "text/html", "UTF-8", null)

        } catch (se: java.lang.Exception) {

        }

    }

    private fun updateWebView() {

        webViewDesc!!.visibility = View.VISIBLE
    }

    /**
     * Meant to be called from page JavaScript; bridge calls arrive on a WebView background thread,
     * so the layout change is posted with runOnUiThread. The height is multiplied by the display
     * density: 500 at density 2.5 gives 1250 px, at full screen width.
     */
    @JavascriptInterface
    fun resize(height: Float) {
        try {
            //invoked from js code
            this@NewProductDetailsActivity1.runOnUiThread(Runnable {


                webViewDesc!!.layoutParams = LinearLayout.LayoutParams(resources.displayMetrics.widthPixels,
                        (height * resources.displayMetrics.density).toInt()
                )


            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Appends one "Title:" line followed by its value to additionalInfoTable. The title is
     * coloured with initialPriceColor; the value goes through Html.fromHtml and is appended as
     * plain text, so entities such as &amp; show as &. Titles "network" and "merchant", in any
     * case, are skipped. Every call also reads the store's show_additional_information_bool again
     * and shows the card for null or 1, hiding it for any other value.
     */
    @SuppressLint("InflateParams")
    private fun addPropertyForAdditionalInfo(propertyTitle: String, propertyValue: String) {
        var showRelatedFromConfigLocally = SharedPreference.getInstance().selectedStore
        // A missing store, theme or settings level leaves additional_info_bool null, which shows
        // the section as below.
        var additional_info_text = showRelatedFromConfigLocally?.theme?.app_settings?.product_settings?.show_additional_information_bool
        additional_info_bool = additional_info_text
        Log.e("ShowRelatedBool1", showRelatedFromConfigLocally?.theme?.app_settings?.product_settings?.show_additional_information_bool.toString())
        if (additional_info_bool == null || additional_info_bool == 1) {

            additionalLay.visibility = View.VISIBLE
        } else if (additional_info_bool != 1) {
            additionalLay.visibility = View.GONE
        }
        // The fade overlay is hidden, so the whole list is visible.
        fadedLayForAdditionalInfo!!.visibility = View.GONE
        val inflator = LayoutInflater.from(this@NewProductDetailsActivity1)
        // The row is inflated with a null parent, so its root layout params from XML are dropped
        // and the table gives it default ones. viewProductRow is a shared field and is overwritten
        // by each call.
        viewProductRow = inflator.inflate(R.layout.additional_info_data, null)
        val viewLine = inflator.inflate(R.layout.underline, null)

        if (propertyTitle.toUpperCase() != "NETWORK" && propertyTitle.toUpperCase() != "MERCHANT") {


            val spannable = SpannableString("$propertyTitle:\n")
            spannable.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(applicationContext, R.color.initialPriceColor)),
                    0,
                    spannable.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            viewProductRow.findViewById<ExpandableTextView>(R.id.value).text = spannable;

            val spannable2 = SpannableString(propertyValue)
            spannable2.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(applicationContext, R.color.varientDescClr)),
                    0,
                    spannable2.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            viewProductRow.findViewById<ExpandableTextView>(R.id.value).append(Html.fromHtml(spannable2.toString(), Html.FROM_HTML_MODE_LEGACY).toString())

            additionalInfoTable.addView(viewProductRow)
        }
    }

    /**
     * Adds one selectable row, key plus current value, to tableLayout, skipping network and
     * merchant. Tapping the value fills valueList with the options to offer and opens showPopMenu.
     * Without defaults, the options come from the variations in variationMapList that leave every
     * other attribute unset. With defaults, they come from variations whose other attributes agree
     * with the defaults. If nothing matches, the attribute's own option list is offered. defKey,
     * defValue and defValue_ hold the last row added; proceedToCart refuses to continue while
     * defValue_ is "Choose an option".
     */
    private fun addProperty(key: String, value: String?) {
        attributeConsLay!!.visibility = View.VISIBLE
        viewProductRow =
            LayoutInflater.from(this@NewProductDetailsActivity1).inflate(R.layout.product_row, null)
        LayoutInflater.from(this@NewProductDetailsActivity1).inflate(R.layout.underline, null)
        // uppercase() makes the network and merchant check case-insensitive.
        when (key.uppercase()) {
            // network and merchant are not shown as rows
            "NETWORK" -> {

            }
            "MERCHANT" -> {

            }
            else -> {
                defKey = key
                defValue = value
                defValue_ = value
                val aview: AppTextViewMedium = viewProductRow.findViewById(R.id.key)
                aview.text = key
                val aview2: AppTextViewMedium = viewProductRow.findViewById(R.id.value)
                aview2.text = value

                // Without defaults, the click handler is attached only when the first attribute
                // has options. The loop runs one pass and breaks, so it acts as that check and the
                // handler is set once.
                if (product!!.defaultAttribute == null || product!!.defaultAttribute!!.isEmpty()) {
                    if (!product!!.attributes!![0].options.isNullOrEmpty()) {
                        for (opt in product!!.attributes!![0].options!!) {
                            val aview1: AppTextViewMedium = viewProductRow.findViewById(R.id.value)
                            aview1.setOnClickListener { v ->
                                Helper.closeKeyboard(this@NewProductDetailsActivity1)
                                // Leaves search mode before the menu opens.
                                closeSearch!!.performClick()
                                selectedValue = v
                                valueList = ArrayList()
                                // Finds which row was tapped by comparing each row's value view
                                // with the tapped view, then reads that row's key text as the
                                // attribute name.
                                val childCount: Int = tableLayout!!.childCount
                                if (childCount > 0) {
                                    for (pos in 0 until childCount) {
                                        if (tableLayout.getChildAt(pos).findViewById<View>(R.id.value) != null)
                                        {
                                            if (tableLayout.getChildAt(pos).findViewById<View>(R.id.value) == selectedValue) {
                                                val selectedItem: String = tableLayout.getChildAt(pos).findViewById<AppTextViewMedium>(R.id.key).text.toString()
                                                // selectedAttribute holds every attribute except the
                                                // tapped one; these are the ones each variation is
                                                // checked against.
                                                val selectedAttribute =
                                                    product?.attributes?.filter { item -> item.name != selectedItem } as ArrayList<Attribute>

                                                val filteredVariations = ArrayList<MutableMap<String, Any>>()
                                                if (variationMapList != null)
                                                    for (map in variationMapList!!) {
                                                        // keeps only variations that leave every other attribute unset
                                                        if (selectedAttribute.all { attr ->
                                                                if (map[attr.name] == null) return@all true
                                                                map[attr.name] as String
                                                                false
                                                            })
                                                            filteredVariations.add(map)
                                                    }
                                                // Collects the tapped attribute's value from each
                                                // kept variation. Duplicates are not removed, so two
                                                // variations sharing a colour list that colour
                                                // twice.
                                                for (mapItem in filteredVariations) {
                                                    if (mapItem[selectedItem] != null) {
                                                        valueList.add(mapItem[selectedItem] as String)
                                                    }
                                                }
                                                // Falls back to every option of the tapped attribute
                                                // when no kept variation names it.
                                                if (valueList.size <= 0) {
                                                    valueList =
                                                        product!!.attributes!!.filter { ch -> ch.name == selectedItem }.first().options!!
                                                }

                                            }
                                        }
                                    }
                                }
                                showPopMenu(v)
                            }
                            break
                        }
                    }
                } else {
                    // With defaults, a variation is kept when each other default attribute is
                    // either absent from its map or equal to the default's option after keeping
                    // only letters and digits. So "Dark-Blue" matches "Dark Blue", but case still
                    // counts. As above, the one-pass loop only attaches the handler once.
                    for (opt in product!!.defaultAttribute!!) {
                        val aview1: AppTextViewMedium = viewProductRow.findViewById(R.id.value)
                        aview1.setOnClickListener { v ->
                            Helper.closeKeyboard(this@NewProductDetailsActivity1)
                            closeSearch!!.performClick()
                            selectedValue = v
                            valueList = ArrayList()
                            val childCount: Int = tableLayout!!.childCount
                            if (childCount > 0) {
                                for (pos in 0 until childCount) {
                                    if (tableLayout.getChildAt(pos).findViewById<View>(R.id.value) != null)
                                    {
                                        if (tableLayout.getChildAt(pos).findViewById<View>(R.id.value) == selectedValue) {
                                            val selectedItem: String = tableLayout.getChildAt(pos).findViewById<AppTextViewMedium>(R.id.key).text.toString()
                                            val selectedAttribute =
                                                product?.defaultAttribute?.filter { item -> item.name != selectedItem } as ArrayList<Attribute>

                                            val filteredVariations = ArrayList<MutableMap<String, Any>>()
                                            if (variationMapList != null)
                                                for (map in variationMapList!!) {
                                                    if (selectedAttribute.all { attr ->
                                                            map[attr.name] == null
                                                                    || (map[attr.name] as String)
                                                                .filter { ch -> ch.isLetterOrDigit() } == attr.option?.filter { ch -> ch.isLetterOrDigit() }
                                                        })
                                                        filteredVariations.add(map)
                                                }
                                            for (mapItem in filteredVariations) {
                                                if (mapItem[selectedItem] != null) {
                                                    valueList.add(mapItem[selectedItem] as String)
                                                }
                                            }
                                            if (valueList.size <= 0) {
                                                valueList =
                                                    product!!.attributes!!.filter { ch -> ch.name == selectedItem }.first().options!!
                                            }

                                        }
                                    }
                                }
                            }
                            showPopMenu(v)
                        }
                        break
                    }
                }

                try {
                    // Every row that is not network or merchant is added to the table, whichever
                    // branch attached its handler.
                    tableLayout!!.addView(viewProductRow)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }

    // Fills the product details on screen: rating, name, price, stock status, sale labels,
    // SKU and variation description.
    private fun getProductBasicInfo() {
        try {
            // The stars show only for a positive average; a null or unparseable average throws
            // into the catch and leaves the bar as it was.
            if (product!!.averageRating!!.toFloat() <= 0.0) {
            } else {
                prodRating!!.visibility = View.VISIBLE
                prodRating!!.rating = product!!.averageRating!!.toFloat()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val productTitle: String
        // fromHtml decodes entities in the name, such as &amp; to &; the flag overload needs API
        // 24, so older devices use the deprecated one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            productTitle = Html.fromHtml(product!!.name, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            productTitle = Html.fromHtml(product!!.name).toString()
        }
        productName!!.text = productTitle
        priceLay!!.visibility = View.VISIBLE
        rating_reviewLay!!.visibility = View.VISIBLE
        // The stock label is shown only for products with managed stock; the branches below may
        // show or hide it again.
        if (product!!.manage_stock == true) {
            stockStatus!!.visibility = View.VISIBLE
        } else {
            stockStatus!!.visibility = View.GONE
        }

        // Decides the add-to-cart button. Not published: "unavailable". Published but not
        // purchasable: "unpurchasable". In stock: unavailable for an empty price, otherwise add to
        // cart. Backorders "notify" or "yes": add to cart, with a Back Order label for notify.
        // Anything else: out of stock with the callClr background. All string comparisons are
        // case-sensitive.
        if (product?.status != getString(R.string.publish)) {
            addToCart.setVisibility(View.VISIBLE)
            addToCart.setText(getString(R.string.product_not_unavailable))
            addToCart.setClickable(false)
        } else {
            if (product?.purchasable == true) {
                if (product?.stock_status.equals(getString(R.string.in_stock), false)) {
                    if (product?.price_.equals("", false)) {
                        addToCart.setVisibility(View.VISIBLE)
                        addToCart.setText(getString(R.string.product_not_unavailable))
                        addToCart.setClickable(false)
                    } else if (product?.price_?.toFloat() == 0.0f) {
                        addToCart.text = getString(R.string.addToCart)
                        addToCart.setClickable(true)
                    } else {
                        addToCart.setVisibility(View.VISIBLE)
                        addToCart.setText(getString(R.string.addToCart))
                        addToCart.setClickable(true)
                    }
                    // In stock, the label gets its text and colour but stays hidden.
                    stockStatus!!.visibility = View.GONE
                    stockStatus!!.text = resources.getString(R.string.instock)
                    stockStatus!!.setTextColor(
                        ContextCompat.getColor(
                            applicationContext, R.color.stock
                        )
                    )
                } else if (product?.backorders.equals("notify", false)) {
                    stockStatus!!.setTextColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.callClr
                        )
                    )
                    addToCart.setVisibility(View.VISIBLE)
                    stockStatus!!.visibility = View.VISIBLE
                    stockStatus!!.text = "Back Order"
                    addToCart.setText(getString(R.string.addToCart))
                    addToCart.setClickable(true)
                } else if (product?.backorders.equals("yes", false)) {
                    stockStatus!!.setTextColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.callClr
                        )
                    )
                    addToCart.setVisibility(View.VISIBLE)
                    stockStatus!!.visibility = View.VISIBLE
                    addToCart.setText(getString(R.string.addToCart))
                    addToCart.setClickable(true)
                } else {
                    stockStatus!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.red))
                    addToCart.setVisibility(View.VISIBLE)
                    stockStatus!!.visibility = View.VISIBLE
                    stockStatus!!.text = resources.getString(R.string.outOfStock)
                    addToCart.setText(getString(R.string.outOfStock))
                    addToCart.setBackgroundColor(resources.getColor(R.color.callClr))
                    addToCart.setClickable(false)
                }
            } else {
                addToCart.setVisibility(View.VISIBLE)
                addToCart.setText(getString(R.string.unpurchasable))
                addToCart.setClickable(false)
            }
        }
        // External products show their own button text; with an empty external URL the button is
        // hidden, otherwise it is shown and clickable.
        if (product!!.type.equals("external", false)) {
            if (product!!.externalUrl.equals("", false)) {
                addToCart.setVisibility(View.GONE)
                addToCart.setText(product!!.buttonText)
            } else {
                addToCart.setClickable(true)
                addToCart.setVisibility(View.VISIBLE)
                addToCart.setText(product!!.buttonText)
            }
        }
        // The review count text is written only when rating data is present, its total is not zero
        // and reviews are enabled; a zero total or disabled reviews hide it. A missing ratingCount
        // prints as 0 reviews.
        if (productRating?.total_star_ratings != null) {
            if (productRating?.total_star_ratings != 0) {
                if (isreviewsenable) {
                    prodReviewCount!!.text =
                        "${(if (product!!.ratingCount != null) product!!.ratingCount else 0)} reviews"

                } else {
                    prodReviewCount!!.visibility = View.GONE
                }
            } else {
                prodReviewCount!!.visibility = View.GONE
            }
        }
        // On sale, the regular price is struck through and productPrice shows the sale price, or
        // price_ when there is no sale price, both formatted by f.
        if (product!!.onSale != null) {
            if (product!!.onSale!!) {
                saleRelate.visibility = View.VISIBLE
                saleLabel.visibility = View.VISIBLE
                // Rounded discount percentage when the store enables it, a plain sale label otherwise
                try {
                    val discountPercentage = product!!.ams_product_discount_percentage
                    if (discountPercentage == null || discountPercentage == "0" || discountPercentage == "") {
                        saleLabel.text = getString(R.string.sale)
                        saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.0f)
                        offLabel.visibility = View.GONE
                    } else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool == 1) {
                        try {
                            val discount = product!!.ams_product_discount_percentage!!.toDouble()
                            // Example: a discount of 33.33 formats as "33", parses back to 33.0,
                            // and removing ".0" leaves "33% \n OFF". A value that does not parse
                            // is caught, and the label keeps its previous text.
                            val roundedDiscount = String.format("%.0f", discount).toDouble()
                            saleLabel.text = roundedDiscount.toString().replace(".0", "") + "% \n OFF"
                            saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0f)
                            offLabel.visibility = View.VISIBLE
                        } catch (e: Exception) {
                        }
                    } else {
                        saleLabel.text = getString(R.string.sale)
                        saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.0f)
                        offLabel.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    saleLabel.text = getString(R.string.sale)
                    saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.0f)
                    offLabel.visibility = View.GONE
                }
                productDiscountPrice!!.visibility = View.VISIBLE
                productDiscountPrice!!.paintFlags =
                    productDiscountPrice!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                if (!product!!.regularPrice_.isNullOrEmpty()) {
                    productDiscountPrice!!.text =
                        Constants.getCurrencySymbol() + f.format((product!!.regularPrice_ ?: "0").toDouble())
                }
                if (!product!!.salePrice_.isNullOrEmpty()) {
                    val salePrice = f.format((product!!.salePrice_ ?: "0").toDouble())
                    // Swapping ',' for '.' undoes a comma decimal separator from the device
                    // locale, so 12,50 is printed as 12.50.
                    productPrice!!.text = Constants.getCurrencySymbol() + salePrice.replace(",", ".")
                } else {
                    val price = f.format((product!!.price_ ?: "0").toDouble())
                    productPrice!!.text = Constants.getCurrencySymbol() + price.replace(",", ".")
                }
            } else {
                saleLabel.visibility = View.GONE
                productDiscountPrice!!.visibility = View.GONE
                // Not on sale: a blank price clears the price text and disables the button, and
                // zero shows the currency symbol with 0.00 and keeps the button clickable.
                if (product?.price_.isNullOrBlank()) {
                    productPrice!!.text = ""
                    productDiscountPrice!!.visibility = View.GONE
                    addToCart.setClickable(false)
                } else if (product?.price_?.toFloat() == 0.0f) {
                    productPrice!!.text = Constants.getCurrencySymbol() + "0.00"
                    productDiscountPrice!!.visibility = View.GONE
                    addToCart.setClickable(true)
                } else {
                    if (!product?.price_.isNullOrBlank()) {
                        val price = f.format((product!!.price_ ?: "0").toDouble())
                        productPrice!!.text = Constants.getCurrencySymbol() + price.replace(",", ".")
                        // Out of stock disables the button and recolours it, as the stock branch
                        // above does.
                        if (product?.stock_status.equals("outofstock", false)) {
                            addToCart.setClickable(false)
                            addToCart.setBackgroundColor(resources.getColor(R.color.callClr))
                        } else {
                            addToCart.setClickable(true)
                        }
                    } else {
                        productPrice!!.text = ""
                        addToCart.setClickable(false)
                    }
                }
            }
        }
        Log.e("SKU", product!!.sku.toString())
        if (product!!.sku != null && product!!.sku != "") {
            productSku!!.visibility = View.VISIBLE
            productSku!!.text = "SKU: " + product!!.sku!!
        }
        // The first call hides the button, whatever the branches above chose. firstInit then stays
        // false, so later calls from the detail or variation response leave the button as they set
        // it.
        if (firstInit) {
            addToCart.setVisibility(View.GONE)
            firstInit = false
        }
        try {
            // A non-empty variation description loads into its own WebView, an empty one loads a
            // blank page to clear earlier text, and a null one leaves the WebView untouched.
            if (product!!.variation_description != null) {
                if (product!!.variation_description != "") {
                    webViewvarientDesc!!.visibility = View.VISIBLE
                    val settings = webViewvarientDesc!!.settings
                    webViewvarientDesc!!.settings.javaScriptEnabled = true
                    settings.textSize = WebSettings.TextSize.SMALLER
                    val pixelsForDp = Helper.getPixelsForDp(resources, 5)
                    val html = "<html><head><style>@font-face{font-family: Montserrat-Light; src: url('file:///android_asset/fonts/Montserrat-Light.ttf');}a{text-decoration:none !important;color: #192f6b;}iframe{width:100% !important; height:auto;}td{max-width: 100% !important; height:auto;}table{max-width: 100% !important; height:auto;}tbody{max-width: 100% !important; height:auto; }img{max-width:100% !important; height:auto}image{max-width: 100%;height:auto}video{max-width: 100% !important;height:auto;}object{max-width: 100% !important;height:auto;}body{ font-family:Montserrat-Light!important!important;font-weight: Light;color: #192f6b;font-size:" +
                            pixelsForDp +
                            "px !important;}ul{padding-left:15px!important}div{max-width: 100%;height: auto;}</style></head><body>" +
                            product!!.variation_description + "</body></html>"
                    webViewvarientDesc!!.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
                    Log.d("webviewHeight", webViewvarientDesc!!.height.toString())
                } else {
                    webViewvarientDesc!!.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A blank price hides the button last, overriding every branch above.
        if (product?.price_.isNullOrBlank()) {
            addToCart.setVisibility(View.GONE)
        }
    }

    /**
     * Fills the frequently-bought card from the given product's frequently_bought_together list.
     * The parameter shadows the field: this.product is the screen's product. Each entry gets
     * default selected attributes, and the list replaces this.product's
     * frequently_bought_together, so addBothToCartBtn carries them into the cart. The total shown
     * is the sum of the entries' prices plus this product's price. Example: entries 10 and 5.5
     * with a product price of 20 give 35.50.
     */
    private fun loadFrequentProducts(product: Product) {

        total_sum = 0.0F
        frequentProdList = findViewById(R.id.frequentProdList)
        frequently_bought_together = ArrayList<Product>()
        val tempFrequentProdList = product.frequently_bought_together

        for (tempFreq in tempFrequentProdList!!) {
            val tempProduct = loadSelectedAttributeForFrequentProd(tempFreq)
            frequently_bought_together!!.add(tempProduct)
        }


        this.product!!.frequently_bought_together = frequently_bought_together

        if (frequently_bought_together != null) {
            if (frequently_bought_together!!.size > 0) {
                frequentlyConsLay!!.visibility = View.VISIBLE
                slideToRight(frequentlyConsLay!!)


                currentProdName!!.text = this.product!!.name ?: ""

                // The first image's src; with no image the src is empty, which skips the Glide load.
                val currentProdImgUrl = this.product!!.images?.firstOrNull()?.src ?: ""
                if (currentProdImgUrl != "") {

                    currentProdImg?.let {
                        Glide.with(this)
                            .load(currentProdImgUrl)
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder)
                            .into(it)
                    }

                }


                for (i in frequently_bought_together!!.indices) {
                    total_sum = total_sum + (frequently_bought_together!![i].price_ ?: "0").toFloat()

                }
                // totalAmount keeps this full total; showRemovedFreq builds on it, while
                // showTotalFrequent starts from the product price.
                totalAmount = total_sum + (this.product!!.price_ ?: "0").toFloat()
                frequentlyBoughtTotalPrice!!.text = Constants.currencySymbol + f.format(totalAmount.toDouble())

                frequentProdListAdapter =
                    FrequentProdListAdapter(this, R.layout.frequent_prod_list_item, frequently_bought_together!!)
                frequentProdList!!.adapter = frequentProdListAdapter

            } else {
                frequentlyConsLay!!.visibility = View.GONE
            }
        } else {
            frequentlyConsLay!!.visibility = View.GONE
        }
    }

    /**
     * Copies the adapter's frequently_bought_togetherList onto product, then runs the usual
     * proceedToCart checks, so the bought-together items go into the cart along with it.
     */
    private fun addFreqToCart() {
        val updatedFreProd = frequentProdListAdapter.frequently_bought_togetherList
        product!!.frequently_bought_together = updatedFreProd
        proceedToCart()
    }

    /**
     * Gives a frequent product a selected-attribute list when it has none. Each attribute that
     * also appears in the defaults (names compared case-insensitively), or every attribute when
     * the defaults are empty, is set to its first option rather than the default's option.
     * Example: attribute Size [S, M] with default Size=M gives selected Size=S. The product is
     * changed in place and returned.
     */
    private fun loadSelectedAttributeForFrequentProd(products: Product): Product {
        var selected_attributes: List<Attribute>? = ArrayList()
        if (products.selected_attributes == null) {
            selected_attributes = ArrayList()
        } else {
            selected_attributes = products.selected_attributes
        }
        if (selected_attributes!!.isEmpty()) {
            products.selected_attributes = ArrayList()
            val tempSelectedAttributes = ArrayList<Attribute>()
            if (products.attributes != null) {
                for (productAttributes in products.attributes!!) {
                    val productselected_attributes = Attribute()

                    for (productDefaultAttribute in products.defaultAttribute!!) {
                        if (productAttributes.name!!.lowercase(Locale.getDefault()) == productDefaultAttribute.name!!.lowercase(Locale.getDefault())) {
                            productselected_attributes.name = productAttributes.name
                            productselected_attributes.option = productAttributes.options!![0]
                            tempSelectedAttributes.add(productselected_attributes)
                            break
                        }
                    }
                    if (products.defaultAttribute!!.isEmpty()) {
                        productselected_attributes.name = productAttributes.name
                        productselected_attributes.option = productAttributes.options!![0]
                        tempSelectedAttributes.add(productselected_attributes)
                    }
                }
            }
            products.selected_attributes = tempSelectedAttributes
        }

        return products
    }

    /**
     * Total for the bought-together section: this product's price plus the given sum. Example:
     * price 20 and total 7.5 show 27.50.
     */
    fun showTotalFrequent(total: Double) {
        totalAmountForFrequentSection = product!!.price_?.toFloat()!! + total
        frequentlyBoughtTotalPrice!!.text = Constants.currencySymbol + f.format(totalAmountForFrequentSection)
    }

    /**
     * Adds the given amount to totalAmount, the full total computed in loadFrequentProducts.
     * Example: totalAmount 35.5 and total 2 show 37.50.
     */
    fun showRemovedFreq(total: Double) {

        totalAmountForFrequentSection = totalAmount + total
        frequentlyBoughtTotalPrice!!.text = Constants.currencySymbol + f.format(totalAmountForFrequentSection)
    }

    /**
     * Shows related products in a horizontal list; a null list hides the strip and its title.
     * SuccessCallBack only calls this with a non-empty list.
     */
    private fun loadRelatedProducts(relatedProdList: ArrayList<Product>?) {

        if (relatedProdList != null) {

            val adapter = RelatedProductAdapter(this,
                relatedProdList)
            relatedProdRV!!.layoutManager = LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL, false
            )
            relatedProdRV!!.adapter = adapter

        } else {
            relatedProdRV!!.visibility = View.GONE
            text_recently_viewpoduct!!.visibility = View.GONE
        }
    }

    private fun getRelatedProducts() {
        val intent = Intent(this, ProductsActivity::class.java)
        val i = Bundle()
        i.putString(Constants.PRODUCT_ID, product!!.id!!.toString())
        intent.putExtra(Constants.RELATEDPROD, i)
        startActivity(intent)
        Helper.closeKeyboard(this)
    }

    private fun loadReview(productreview: ArrayList<ProductReviews>?) {
        Log.e("ReviewList", productreview!!.size.toString())
        reviewListView = findViewById(R.id.reviewListView)
        ll_seeAllReviews = findViewById(R.id.ll_seeAllReviews)
        if (productreview != null && productreview.size > 0) {
            var newArr: ArrayList<ProductReviews>? = null
            // Example: five reviews give newArr holding the first three.
            if (productreview.size > 3) {
                newArr = ArrayList(productreview.subList(0, 3))
            } else {
                newArr = productreview
            }

            // The full list is tested, so the see-all link shows only when more than three reviews
            // came back.
            if (productreview.size <= 3) {
                ll_seeAllReviews!!.visibility = View.GONE
            } else {
                ll_seeAllReviews!!.visibility = View.VISIBLE
            }
        } else {
            reviewListView!!.visibility = View.GONE
        }

    }

    private fun getAllReviews() {
        val intent = Intent(this, AllReviewsActivity::class.java)
        val extras = Bundle()
        var pro: Int?

        if (product != null && product!!.parentId == 0) {
            pro = product!!.id
        } else {
            pro = product!!.parentId
        }
        extras.putSerializable(Constants.PRODUCT_RATING, productRating as Serializable?)
        extras.putString(Constants.PRODUCT_ID, pro!!.toString())
        extras.putString(Constants.AVERAGE_RATING, product!!.averageRating)
        extras.putSerializable(Constants.totalReviews, (product!!.ratingCount ?: 0).toString() as Serializable)


        intent.putExtra(Constants.EXTRAS, extras)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_uppp, R.anim.stay)

        Helper.closeKeyboard(this)

    }

    /**
     * Percentage of stars relative to totalReview_, which loadRating sets to the largest of the
     * five counts, not their sum, so the most common star level fills its bar. Example: counts 8,
     * 4, 0, 0, 2 give totalReview_ 8, and four stars get 4 / 8 × 100 = 50. The division is done in
     * Double: when every count is 0, each bar gets NaN, which toInt turns into 0.
     */
    private fun calculateRating(stars: Int): Int {
        return (stars / totalReview_.toDouble() * 100).toInt()
    }

    /**
     * Leaves search mode, then opens ZoomActivity on the page currently shown. position and the
     * full image list travel in the Constants.EXTRAS bundle. imageArrayList is set by
     * loadImageSlider.
     */
    fun startZoomActitvity() {
        closeSearch.performClick()
        Helper.closeKeyboard(this)

        val intent = Intent(this, ZoomActivity::class.java)
        val extras = Bundle()
        extras.putSerializable("position", selectedViewPagerPosition as Serializable)
        extras.putSerializable(Constants.IMGLIST, imageArrayList as Serializable)

        intent.putExtra(Constants.EXTRAS, extras)
        startActivity(intent)

    }

    /**
     * Wraps the string in a CDATA section, so an XML parser reads it as text; a "]]>" inside the
     * string would end the section early.
     */
    fun convertToHtml(htmlString: String): String {
        return "<![CDATA[$htmlString]]>"

    }

    /**
     * browse is reset to 0 on every click. The cart icon closes this screen when the intent
     * carries a "class" extra and otherwise opens CartActivity.
     */
    override fun onClick(view: View) {
        browse = 0
        when (view.id) {
            R.id.cart -> {
                if (intent.getStringExtra("class") != null) {
                    finish()
                } else {
                    startActivity(Intent(this@NewProductDetailsActivity1, CartActivity::class.java))
                    Helper.closeKeyboard(this)
                }
            }
            R.id.addBothToCartBtn -> addFreqToCart()
            // External products open the link screen with their URL, or do nothing when the URL is
            // empty. Any other product is added when one of these holds: the number of variation
            // attributes equals the number of defaults (names are not compared); every attribute
            // is a variation attribute; it was opened from the cart and the first loaded variation
            // has that many attributes; or it is simple. Otherwise a "choose an option" toast
            // appears. Each add vibrates for 80 ms and clears the bought-together list, so only
            // this product goes in. Any exception is swallowed.
            R.id.addToCart -> try {
                if (product!!.type.equals(
                        "external",
                        ignoreCase = false
                    )
                ) {
                    if (!product!!.externalUrl.equals("", ignoreCase = false)) {
                        val i = Intent(applicationContext, ExternalPRoductsWevView::class.java)
                        val bundle = Bundle()
                        bundle.putString("link", product!!.externalUrl)
                        i.putExtra("extra", bundle)
                        startActivity(Intent(i))
                    }
                } else if ((product?.attributes as ArrayList<Attribute>).count { it.variation == true } == product?.defaultAttribute?.count()) {
                    Log.e("OnClick", "Default")
                    this.getSystemService(VIBRATOR_SERVICE).let { it as Vibrator }
                        .vibrate(80)
                    product!!.frequently_bought_together=null
                    proceedToCart()
                } else if ((product?.attributes as ArrayList<Attribute>).count { it.variation == true } == product?.attributes?.count()) {
                    this.getSystemService(VIBRATOR_SERVICE).let { it as Vibrator }
                        .vibrate(80)
                    product!!.frequently_bought_together=null
                    proceedToCart()
                    Log.e("OnClick", "Attribute")
                } else if ((product?.attributes as ArrayList<Attribute>).count { it.variation == true } == productVariationsArrayList[0].attributes!!.count() && intentedClass == "cart") {
                    this.getSystemService(VIBRATOR_SERVICE).let { it as Vibrator }
                        .vibrate(80)
                    product!!.frequently_bought_together=null
                    proceedToCart()
                    Log.e("OnClick", "Cart")
                } else if (product?.type == "simple") {
                    this.getSystemService(VIBRATOR_SERVICE).let { it as Vibrator }
                        .vibrate(80)
                    product!!.frequently_bought_together=null
                    proceedToCart()
                    Log.e("OnClick", "Simple")
                } else {
                    Toast.makeText(this@NewProductDetailsActivity1, getString(R.string.choose_option), Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception)
            {
            }
        }
    }

    private fun getPictureName(): String
    {
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        return resources.getString(R.string.app_name) + timestamp + ".jpg"

    }

    /**
     * Acts only on RESULT_OK: SELECT_IMAGE (1) goes to the gallery handler and REQUEST_CAMERA_EDIT
     * (2) to the camera handler; cancelled picks do nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_IMAGE) onSelectImageGalleryResult(data!!) else if (requestCode == REQUEST_CAMERA_EDIT) onSelectImageCameraResult(data)
        }
    }

    /**
     * Decodes the chosen image and resolves its file path. browse, 1 to 3, picks which of the
     * three slots gets the path, with the last segment of the URI path as its label.
     */
    private fun onSelectImageGalleryResult(data: Intent) {
        val selectedImage = data.data
        try {
            mainImage = BitmapFactory.decodeStream(contentResolver.openInputStream(selectedImage!!))
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            Toast.makeText(this@NewProductDetailsActivity1, "Unable to open Image", Toast.LENGTH_SHORT).show()
        }
        selectedPath = GetFilePath.getPath(this@NewProductDetailsActivity1, data.data!!)!!
        Log.i("Image File Path", "" + selectedPath)
        if (browse == 1) {
            image1Path = selectedPath
            val s = selectedImage!!.path!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            file1!!.text = s[s.size - 1]
        } else if (browse == 2) {
            image2Path = selectedPath
            val s = selectedImage!!.path!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            file2!!.text = s[s.size - 1]
        } else if (browse == 3) {
            val s = selectedImage!!.path!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            file3!!.text = s[s.size - 1]
            image3Path = selectedPath
        }
    }

    /**
     * Decodes the photo at photoURI, keeps a copy scaled to at most 200 px, and fills the slot
     * chosen by browse with cameraFilePathTemp and the URI's last path segment.
     */
    private fun onSelectImageCameraResult(data: Intent?) {

        try {
            this.mainImage =
                BitmapFactory.decodeStream(contentResolver.openInputStream(photoURI!!))
            scaled = getResizedBitmap(mainImage!!, 200)
            selectedPath = cameraFilePathTemp
            if (browse == 1) {
                image1Path = selectedPath
                val s = photoURI!!.path!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                file1!!.text = s[s.size - 1]
            } else if (browse == 2) {
                val s = photoURI!!.path!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                file2!!.text = s[s.size - 1]
                image2Path = selectedPath
            } else if (browse == 3) {
                val s = photoURI!!.path!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                file3!!.text = s[s.size - 1]
                image3Path = selectedPath
            }


        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            Toast.makeText(this@NewProductDetailsActivity1, "Unable to open Image", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Scales so the longer side equals maxSize and keeps the aspect ratio. Example: 800×400 has
     * ratio 2.0 and becomes 200×100; 300×600 has ratio 0.5 and becomes 100×200. A square image
     * takes the else branch and becomes maxSize×maxSize.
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

    /**
     * valueList is listed only when v is the view the row's click handler has just stored in
     * selectedValue; the comment_menu items are inflated after those entries. Every pick goes to
     * showPopMenuItemClick.
     */
    fun showPopMenu(v: View) {
        selectedView = v
        val w = ContextThemeWrapper(this@NewProductDetailsActivity1, R.style.popupMenuStyle)
        val popup = PopupMenu(w, v)
        if (selectedValue != null && v.id == selectedValue!!.id) {
            if (valueList.size > 0) {
                for (i in 0..valueList.size - 1) {
                    popup.menu.add(valueList[i])
                }
            }
        }
        popup.setOnMenuItemClickListener { item -> showPopMenuItemClick(this, v, item) }
        popup.inflate(R.menu.comment_menu)
        popup.show()
    }

    // Applies a value picked from an attribute's popup menu and switches to the matching variation
    private fun showPopMenuItemClick(
        activity: NewProductDetailsActivity1,
        it: View,
        item: MenuItem
    ): Boolean {

        // combination_found is reset and userSelectionList starts empty on each pick, so the list
        // holds only this choice.
        activity.combination_found = false
        activity.product?.userSelectionList = ArrayList()

        if (activity.valueList.size > 0) {
            if (activity.selectedValue != null && it.id == activity.selectedValue!!.id) {
                for (i in 0 until activity.valueList.size) {
                    // The picked title is matched against valueList by equality; a value listed
                    // twice runs the update once for each copy.
                    if (activity.valueList[i] == item.title) {
                        val exampleTextView = it as AppTextViewMedium
                        exampleTextView.text = activity.valueList[i]
                        //updating Table
                        val childCount = activity.tableLayout.childCount
                        for (childNumber in 0 until childCount) {
                            if (activity.tableLayout.getChildAt(childNumber).findViewById<View>(R.id.value) != null) {
                                if (activity.tableLayout.getChildAt(childNumber)
                                        .findViewById<View>(R.id.value) == it
                                ) {
                                    val _key_tv =
                                        activity.tableLayout.getChildAt(childNumber)
                                            .findViewById<View>(R.id.key) as AppTextViewMedium
                                    val key = _key_tv.text.toString()
                                    val value = exampleTextView.text.toString()
                                    val text = exampleTextView.text
                                    Log.e("WhatisText", "AfterChange$text")
                                    // defValue_ now holds a real value, which lets proceedToCart
                                    // pass its "Choose an option" check.
                                    activity.defValue_ = value
                                    var currentDefaultAttribute:ArrayList<Attribute> = ArrayList()

                                    activity.product?.userSelectionList?.add(value)
                                    var isNewVariationSelected = true
                                    // The pick is merged into defaultAttribute: an entry with the
                                    // same name gets the new option in place, otherwise a new
                                    // entry is appended. Example: with defaults [Color=Red],
                                    // picking Size=M gives [Color=Red, Size=M], and picking
                                    // Color=Blue gives [Color=Blue].
                                    if (activity.product?.defaultAttribute == null) {
                                        // defaultAttribute is null
                                        activity.product?.defaultAttribute = ArrayList()
                                    } else {
                                        // defaultAttribute is not null
                                        currentDefaultAttribute =
                                            activity.product?.defaultAttribute as ArrayList<Attribute>
                                    }

                                    val newAttribute: ArrayList<Attribute> = ArrayList()
                                    for (defaultPojo in currentDefaultAttribute) {
                                        if (defaultPojo.name.equals(key)) {
                                            defaultPojo.option = value
                                            isNewVariationSelected = false
                                        }
                                        newAttribute.add(defaultPojo)
                                    }
                                    if (isNewVariationSelected) {

                                        val pojo = Attribute()
                                        pojo.name = key
                                        pojo.option = value
                                        newAttribute.add(pojo)
                                    }
                                    activity.product!!.defaultAttribute = newAttribute

                                    //check same object id from variations array and selected attributes from dropdown
                                    activity.idList = ""

                                    val listOfProductsId = ArrayList<Map<String, Any>>()
                                    if (activity.variationMapList != null) {
                                        // A variation matches when every chosen attribute present
                                        // in its map equals the choice after keeping only letters
                                        // and digits; attributes absent from its map do not block
                                        // it. Example: Color=Dark Blue with Size=M matches both
                                        // {id=12, Color=DarkBlue} and {id=13, Color=Dark-Blue,
                                        // Size=M}, and the first match in list order wins.
                                        for (item in activity.variationMapList!!) {
                                            Log.e("AfterVariationCahnge", item.toString())
                                            var isMatched = true
                                            for (pair in newAttribute) {
                                                if (item[pair.name] != null) {
                                                    if ((item[pair.name] as String).filter { it.isLetterOrDigit() } != pair.option
                                                            ?.filter { it.isLetterOrDigit() }
                                                    ) {
                                                        isMatched = false
                                                        break
                                                    }
                                                }
                                            }
                                            if (isMatched) {
                                                listOfProductsId.add(item)
                                            }
                                        }
                                    }


                                    if (listOfProductsId.isNotEmpty()) {
                                        // getVariationMatrix stores "id" as a string, hence the
                                        // cast here and the toInt below.
                                        activity.idList = listOfProductsId.first()["id"] as String
                                        try {
                                            activity.product_modelArrayList=ArrayList()
                                            val variationId = activity.idList.toInt()
                                            var selectedProduct: Product? =null
                                            // Looks up the loaded variation with that id; if
                                            // several shared it, the last would be kept.
                                            activity.productVariationsArrayList?.takeIf { it.isNotEmpty() }?.forEach {
                                                if(it.id!=null && it.id==variationId){
                                                    selectedProduct =it
                                                }
                                            }
                                            if (selectedProduct != null) {

                                                // product takes the variation's id while the rest of
                                                // the object stays the parent's. Only the fields
                                                // listed here are copied over, and the descriptions
                                                // only when the variation has non-blank ones of its
                                                // own.
                                                activity.product?.id = selectedProduct!!.id
                                                activity.selectedVariationID = selectedProduct!!.id!!
                                                Log.e("ProductIDDDDDDD", "variationChange" + activity.product?.id)

                                                activity.product?.featured = selectedProduct!!.featured

                                                if (!selectedProduct!!.description.isNullOrBlank()) {
                                                    activity.product?.description = selectedProduct!!.description
                                                }


                                                if (!selectedProduct!!.shortDescription.isNullOrBlank()) {
                                                    activity.product?.shortDescription = selectedProduct!!.shortDescription
                                                }

                                                activity.product?.sku = selectedProduct!!.sku
                                                activity.product?.catalogVisibility = selectedProduct!!.catalogVisibility
                                                activity.product?.price_ = selectedProduct!!.price_
                                                activity.product?.regularPrice_ = selectedProduct!!.regularPrice_
                                                activity.product?.salePrice_ = selectedProduct!!.salePrice_
                                                activity.product?.onSale = selectedProduct!!.onSale
                                                activity.product?.purchasable = selectedProduct!!.purchasable
                                                activity.product?.virtual = selectedProduct!!.virtual
                                                activity.product?.manage_stock = selectedProduct!!.manage_stock
                                                activity.product?.stockQuantity = selectedProduct!!.stockQuantity
                                                activity.product?.stock_status = selectedProduct!!.stock_status

                                                activity.product?.shippingClassId = selectedProduct!!.shippingClassId
                                                activity.product?.parentId = selectedProduct!!.parentId
                                                try {
                                                    // Discount from sale and regular price: sale 15 and
                                                    // regular 20 give 100 − 75 = 25.0, stored as "25". A
                                                    // missing or empty sale or regular price throws,
                                                    // which is caught, and the old percentage stays.
                                                    activity.product?.ams_product_discount_percentage = (
                                                        (100.0 - selectedProduct!!.salePrice_!!.toDouble() / selectedProduct!!.regularPrice_!!.toDouble() * 100.0)
                                                            .toString().removeSuffix(".0")
                                                    )


                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                }

                                                var position = 0
                                                // Looks for the variation's image in the current
                                                // slider list; on a match the slider is rebuilt to
                                                // open on that image.
                                                for (baseImage in activity.imageArrayList) {
                                                    if (baseImage.src.equals(selectedProduct!!.image?.src)) {

                                                        Log.e("getpostion ", position.toString())
                                                        activity.variationimageposition = position
                                                        activity.variationimageenable = true
                                                        activity.loadImageSlider()

                                                    }
                                                    position++
                                                }


                                                activity.product_modelArrayList.add(activity.product!!)



                                            }
                                        } catch (e: JsonParseException) {
                                            e.printStackTrace()
                                            Crashlytics.setString("requestUrl", activity.requestUrl)
                                            Crashlytics.setString("request", activity.request)
                                            Crashlytics.setString(
                                                "reason",
                                                e.message + "---->" + e.cause
                                            )
                                            Crashlytics.logException(e)
                                            activity.startErrorActivity()
                                        }
                                        activity.product = activity.product_modelArrayList[0]
                                        activity.progress_bar!!.visibility = View.GONE
                                        activity.bottomProress!!.visibility = View.GONE
                                        activity.loadingTxt!!.visibility = View.GONE
                                        // After a match the screen redraws from scratch: price
                                        // block, a fresh slider with its dots removed first, both
                                        // descriptions, then a scroll back to the top.
                                        activity.getProductBasicInfo()
                                        activity.viewPager.adapter = null
                                        activity.sliderDotspanel.removeAllViews()
                                        activity.loadImageSlider()
                                        activity.addShortDesc()
                                        activity.addFullDesc()
                                        activity.scrollView!!.smoothScrollTo(0, 0)
                                    }

                                }
                            }
                        }

                    }

                }
            }
        }
        // Returning true marks the menu click as handled.
        return true
    }

    /**
     * Does not destroy the WebView; it puts back the layout params saved in initViews, undoing the
     * fixed height set by addFullDesc's pre-draw listener before a new description loads.
     */
    fun destroyWebView() {
        try {
            webViewDesc!!.setLayoutParams(initLayoutParams)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Builds the Ion request for the call whose URL matches apitype, with a 15-second timeout
     * each, or returns null for any other type. The rating request adds product_id, the related
     * request adds include with the ids from valueParam, and the variation request asks for
     * per_page=100. The detail and reviews URLs are used exactly as stored.
     */
    override fun getAPIB(
        apitype: String,
        method: String,
        apiRequest: JsonObject
    ): Builders.Any.B? {

        if (apitype == prodDetailApi) {
            return Ion.with(this).load(Const.GET, this.prodDetailApi).setTimeout(15000)
        }
        if (apitype == api!!.api_PRODUCT_DETAILS_FREQUENT) {
            return Ion.with(this).load(api!!.api_PRODUCT_DETAILS_FREQUENT).setTimeout(15000)
        }

        if (apitype == productReviewAPi) {
            return Ion.with(this).load(Const.GET, this.productReviewAPi).setTimeout(15000)
        }

        if (apitype == api!!.api_PRODUCT_DETAILS_RATING) {
            return Ion.with(this).load(Const.GET, api!!.api_PRODUCT_DETAILS_RATING)
                .addQuery("product_id", product?.id.toString()).setTimeout(15000)
        }
        if (apitype == api!!.api_PRODUCT_DETAILS_RELATED) {
            return Ion.with(this).load(Const.GET, api!!.api_PRODUCT_DETAILS_RELATED)
                .addQuery(keyParam, valueParam).setTimeout(15000)
        }
        if (apitype == variation_api) {
            return Ion.with(this).load(Const.GET, this.variation_api).addQuery("per_page", "100")
                .setTimeout(15000)
        }
        return null
    }

    /**
     * Comma-joined distinct related ids with a trailing comma: [5, 9, 5] gives "5,9,". With no
     * product or no related ids it is an empty string.
     */
    private val valueParam: String
        get() {
            var ids = ""
            if (product != null && product!!.relatedIds != null) {

                val arrayList = product!!.relatedIds
                val newList = arrayList!!.distinct()

                for (id in newList) {
                    ids += "$id,"
                }
            }

            return ids
        }

    /**
     * Dispatches on apitype by comparing it with each stored request URL. A JsonParseException in
     * any branch sets requestUrl, request and the reason on Crashlytics, logs the exception, opens
     * the error screen and returns.
     */
    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String,jsonArray: JSONArray,apiRequest: JsonObject) {
        // update UI after success get JSON data from call api method
        if (apitype == prodDetailApi) {
            val gson = Helper.getGson(Product::class.java)
            scrollView!!.smoothScrollTo(0, 0)
            // The description WebView gets its original size back before the refreshed description
            // loads.
            destroyWebView()



            try {
                product_modelArrayList = ArrayList()
                val jsonObject = jsonstring
                // Fields are copied one by one into the existing product instead of replacing it,
                // so what only the passed object carries survives, such as selected_attributes,
                // userSelectionList, defaultAttribute and variations. A null name, slug,
                // permalink, type or status becomes an empty string.
                val temp_product = gson.fromJson(jsonObject.toString(), Product::class.java)

                if (temp_product.parentId.toString().isEmpty() && temp_product.parentId != 0)
                {

                    product_parent_id = temp_product.parentId!!
                }


                product?.id = temp_product.id

                Log.e("ProductIDDDDDDD", "productDetails" + product?.id)
                product?.name = temp_product.name ?: ""
                product?.slug = temp_product.slug ?: ""
                product?.permalink = temp_product.permalink ?: ""
                product?.type = temp_product.type ?: ""
                product?.status = temp_product.status ?: ""
                product?.featured = temp_product.featured

                // An empty description from the server keeps the text already shown. A null one
                // still replaces it, because null is not equal to "".
                if (!temp_product.description.equals("")) {
                    product?.description= temp_product.description
                }

                if (!temp_product.shortDescription.equals("")) {
                    product?.shortDescription = temp_product.shortDescription
                }


                product?.sku = temp_product.sku

                product?.price_ = temp_product.price_
                product?.regularPrice_= temp_product.regularPrice_
                product?.salePrice_= temp_product.salePrice_

                product?.priceHtml = temp_product.priceHtml

                product?.onSale = temp_product.onSale
                product?.purchasable = temp_product.purchasable
                product?.totalSales = temp_product.totalSales
                product?.virtual = temp_product.virtual
                product?.downloadable = temp_product.downloadable
                product?.downloads = temp_product.downloads
                product?.downloadLimit = temp_product.downloadLimit
                product?.downloadExpiry = temp_product.downloadExpiry
                product?.externalUrl = temp_product.externalUrl
                product?.buttonText = temp_product.buttonText
                product?.taxClass = temp_product.taxClass
                product?.taxStatus = temp_product.taxStatus
                product?.manage_stock = temp_product.manage_stock
                product?.stockQuantity = temp_product.stockQuantity
                product?.stock_status = temp_product.stock_status
                product?.backorders = temp_product.backorders
                product?.backordersAllowed = temp_product.backordersAllowed
                product?.backordered = temp_product.backordered
                product?.soldIndividually = temp_product.soldIndividually
                product?.weight = temp_product.weight
                product?.dimensions = temp_product.dimensions
                product?.shippingRequired = temp_product.shippingRequired
                product?.shippingTaxable = temp_product.shippingTaxable
                product?.shippingClass = temp_product.shippingClass
                product?.shippingClassId = temp_product.shippingClassId
                product?.reviewsAllowed = temp_product.reviewsAllowed
                product?.averageRating = temp_product.averageRating
                product?.ratingCount = temp_product.ratingCount
                product?.relatedIds = temp_product.relatedIds
                product?.upsellIds = temp_product.upsellIds
                product?.crossSellIds = temp_product.crossSellIds

                product?.parentId = temp_product.parentId

                Log.e("ProductIDDDDDDD", "productDetailsParent" + product?.parentId)
                product?.purchaseNote = temp_product.purchaseNote
                product?.categories = temp_product.categories
                product?.images = temp_product.images
                product?.groupedProducts = temp_product.groupedProducts
                product?.shippingClassId = temp_product.shippingClassId



                product_modelArrayList.add(product!!)

            } catch (e: JsonParseException) {
                e.printStackTrace()
                Crashlytics.setString("requestUrl", requestUrl)
                Crashlytics.setString("request", request)
                Crashlytics.setString("reason", "${e.message}---->${e.cause}")
                Crashlytics.logException(e)
                startErrorActivity()
                return
            }
            product = product_modelArrayList[0]

            progress_bar!!.visibility = View.GONE

            bottomProress!!.visibility = View.GONE
            loadingTxt!!.visibility = View.GONE

            getProductBasicInfo()


            // remove previous pager
            viewPager.adapter = null
            sliderDotspanel.removeAllViews()
            loadImageSlider()
            addShortDesc()
            loadselectedAttrubute()
            addFullDesc()
            // The bottom progress bar and loading text are shown again while the frequently-bought
            // request runs.
            bottomProress!!.visibility = View.VISIBLE
            loadingTxt!!.visibility = View.VISIBLE
            getAPI_PRODUCT_DETAILS_FREQUENT()

            // hide add to cart when the store setting resolves to 1
            if ((SharedPreference.getInstance().selectedStore ?: StoreData().theme) != null) {
                val disableLoginSignup = SharedPreference.getInstance().selectedStore!!.theme
                    ?.app_settings?.general_settings?.disable_login_signup_module ?: 0
                if (disableLoginSignup == 1) {
                    addToCart.visibility = View.GONE
                }
            }

        } else if (apitype == api!!.API_PRODUCT_DETAILS_FREQUENT) {
            val gson = Helper.getGson(Product::class.java)
            // The body has to report Const.SUCCESS as Const.TRUE; otherwise its message goes to
            // ErrorCallBack.
            if (jsonstring.optString(Const.SUCCESS) == Const.TRUE) {
                val array = jsonstring.getJSONArray(Const.DATA)

                val alFeatProducts = ArrayList<Product>()
                val arrayCount = array.length()
                if (arrayCount > 0) {
                    for (i in 0 until arrayCount) {
                        try {
                            val jsonObject = array.get(i).toString()


                            val productList = gson.fromJson(jsonObject, Product::class.java)
                            alFeatProducts.add(productList)
                        }catch (e: JsonParseException) {
                            e.printStackTrace()
                            Crashlytics.setString("requestUrl", requestUrl)
                            Crashlytics.setString("request", request)
                            Crashlytics.setString("reason", "${e.message}---->${e.cause}")
                            Crashlytics.logException(e)
                            startErrorActivity()
                            return
                        }
                    }
                }
                // Only the first parsed product of the frequent list is passed on. The rest are
                // parsed and then dropped; an empty list passes nothing on.
                val product = alFeatProducts.firstOrNull()


                progress_bar!!.visibility = View.GONE


                if (product != null) loadFrequentProducts(product)

                bottomProress!!.visibility = View.VISIBLE
                loadingTxt!!.visibility = View.VISIBLE

            } else {
                val message = jsonstring.optString(Constants.MESSAGE)
                ErrorCallBack(message, apitype)
            }


        }

        else if (apitype == productReviewAPi) {
            val gson = Helper.getGson(Product::class.java)
            // Parses the top-level JSON array into reviews; an empty array still reaches
            // loadReview, which then hides the list.
            productReviewArrayList = ArrayList()
            val arrayCount = jsonArray.length()
            if (arrayCount > 0) {
                for (i in 0 until arrayCount) {
                    try {
                        val jsonObject = jsonArray.get(i).toString()

                        val productList = gson.fromJson(jsonObject, ProductReviews::class.java)
                        productReviewArrayList.add(productList)
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        Crashlytics.setString("requestUrl", requestUrl)
                        Crashlytics.setString("request", request)
                        Crashlytics.setString("reason", "${e.message}---->${e.cause}")
                        Crashlytics.logException(e)
                        startErrorActivity()
                        return
                    }
                }
            }
            loadReview(productReviewArrayList)
        }

        else if (apitype == api!!.API_PRODUCT_DETAILS_RATING) {
            val gson = Helper.getGson(Product::class.java)

            try {
                val jsonObject = jsonstring
                 productRating = gson.fromJson(jsonObject.toString(), ReviewsData::class.java)
            } catch (e: JsonParseException) {
                e.printStackTrace()
                Crashlytics.setString("requestUrl", requestUrl)
                Crashlytics.setString("request", request)
                Crashlytics.setString("reason", "${e.message}---->${e.cause}")
                Crashlytics.logException(e)
                startErrorActivity()
                return
            }

            // Once the rating data has parsed, the review count becomes clickable and loadRating
            // draws the star breakdown.
            progress_bar!!.visibility = View.GONE
            prodReviewCount!!.isClickable = true
            loadRating(productRating)
            bottomProress!!.visibility = View.VISIBLE
            loadingTxt!!.visibility = View.VISIBLE
        }

        else if (apitype == api!!.API_PRODUCT_DETAILS_RELATED) {
            val gson = Helper.getGson(Product::class.java)
            product_modelArrayList = ArrayList()
            val arrayCount = jsonArray.length()
            if (arrayCount > 0) {
                for (i in 0 until arrayCount) {
                    try {
                        val jsonObject = jsonArray.get(i).toString()
                        productRelated = gson.fromJson(jsonObject, Product::class.java)
                        product_modelArrayList.add(productRelated!!)
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        Crashlytics.setString("requestUrl", requestUrl)
                        Crashlytics.setString("request", request)
                        Crashlytics.setString("reason", "${e.message}---->${e.cause}")
                        Crashlytics.logException(e)
                        startErrorActivity()
                        return
                    }
                }
            }
            // show_related_bool null counts as enabled here, the same as 1.
            if (product_modelArrayList.size > 0 && ((show_related_bool !=null && show_related_bool == 1) || show_related_bool == null)) {
                loadRelatedProducts(product_modelArrayList)
            }
        }

        else if (apitype == variation_api) {
            val gson = Helper.getGson(Product::class.java)
            // Rebuilds the variation list, then: getVariationMatrix turns it into id-plus-options
            // maps, getToChangeProductData applies the preselected variation to product, and the
            // price block and attribute rows are drawn from the result. The button is then shown;
            // external products get their own text, and the store setting can hide the button
            // again.
            productVariationsArrayList = ArrayList()
            val arrayCount = jsonArray.length()
            if (arrayCount > 0) {
                for (i in 0 until arrayCount) {
                    try {
                        val jsonObject = jsonArray.get(i).toString()
                        productVariations = gson.fromJson(jsonObject, Product::class.java)
                        productVariationsArrayList.add(productVariations!!)
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        Crashlytics.setString("requestUrl", requestUrl)
                        Crashlytics.setString("request", request)
                        Crashlytics.setString("reason", "${e.message}---->${e.cause}")
                        Crashlytics.logException(e)
                        startErrorActivity()
                        return
                    }
                }

            }
            Log.e("checkselectedID",productVariationsArrayList.size.toString())

            getVariationMatrix()
            isMatrixAvailable = true
            getToChangeProductData()
            getProductBasicInfo()
            loadProductProperties()
            addProductInRecentlyViews()
            progress_bar!!.visibility = View.GONE
            bottomProress!!.visibility = View.GONE
            loadingTxt!!.visibility = View.GONE

            addToCart.visibility = View.VISIBLE
            if (product!!.type.equals("external")) {
                if (product!!.externalUrl.equals("")) {
                    addToCart.visibility = View.GONE
                    addToCart.text = product!!.buttonText
                } else {
                    addToCart.isClickable=true
                    addToCart.visibility = View.VISIBLE
                    addToCart.text = product!!.buttonText
                }
            }

            // hide add to cart when the store setting resolves to 1
            if ((SharedPreference.getInstance().selectedStore ?: StoreData().theme) != null) {
                val disableLoginSignup = SharedPreference.getInstance().selectedStore!!.theme
                    ?.app_settings?.general_settings?.disable_login_signup_module ?: 0
                if (disableLoginSignup == 1) {
                    addToCart.visibility = View.GONE
                }
            }
        }
    }

    /**
     * One map per loaded variation: "id" to the id as a string, plus each variation attribute's
     * name to that variation's option. An attribute missing from a variation's list is left out of
     * its map, and the matchers skip missing keys. Example: product attributes Color and Size,
     * both variation attributes, and variation 12 with [Color=Red] give {id="12", Color="Red"}.
     */
    private fun getVariationMatrix() {
        // Collect attributes that are variations
        val attrs = product?.attributes?.filter {
            it.variation == true
        }!!

        variationMapList = ArrayList()
        productVariationsArrayList.forEach { variation ->
            variationMap = mutableMapOf()
            variationMap!!["id"] = "${variation.id}"

            attrs.forEach { productAttr ->
                variation.attributes!!.forEach { varAttr ->
                    if (varAttr.name == productAttr.name) {
                        variationMap!![varAttr.name.toString()] = varAttr.option!!
                    }
                }
            }
            variationMapList?.add(variationMap!!)
        }
        variationMapList?.forEach { map ->
            Log.e("RRRR",map.toString())
        }
    }

    /**
     * For a variable product, a top-level one with variations gets the preselected variation
     * (selectedVariationID) copied in: parentId becomes the old id, id becomes the variation id,
     * and price, stock, sale state, image and descriptions follow, with the variation's attributes
     * as defaultAttribute. When no loaded variation has that id, or the product is already a
     * variation, defaults are cleared, so the rows start at "Choose an option". Other types are
     * left alone.
     */
    private fun getToChangeProductData() {
        if (product?.type == "variable") {
            Log.e("ProductIDDDDDDDTestUp", "variable${product?.parentId}")
            if(product?.parentId == 0 && (product?.variations!!.size) > 0) {
                Log.e("ParentIF", "if")
                idList = selectedVariationID.toString()
                val list = productVariationsArrayList.filter { it.id.toString() == selectedVariationID.toString() }
                if (list.isNotEmpty()) {
                    product?.parentId = product?.id
                    Log.e("ProductIDDDDDDDTest", "variable${product?.parentId}")
                    if(product?.id!=null) {
                        product?.id = list.first().id
                        Log.e("ProductIDDDDDDD", "variable${product?.id}")
                        Log.e("ProductIDDDDDDD", "variable1${list.first().id}")
                    }
                    product?.price_ = list.first().price_
                    product?.salePrice_ = list.first().salePrice_
                    product?.regularPrice_ = list.first().regularPrice_
                    product?.sku = list.first().sku
                    product?.purchasable = list.first().purchasable
                    product?.virtual = list.first().virtual
                    product?.manage_stock = list.first().manage_stock
                    product?.stockQuantity = list.first().stockQuantity
                    product?.onSale = list.first().onSale
                    product?.stock_status = list.first().stock_status
                    Log.e("stock_status", "${list.first().stock_status}")
                    product?.defaultAttribute = list.first().attributes
                    try {
                        // Example: sale 30 and regular 40 give 100 − 75 = 25.0, stored as "25". A
                        // missing price throws, and the catch keeps the old value.
                        product?.ams_product_discount_percentage = ((100.0 - ((list.get(0).salePrice_?.toDouble()!! /list.get(0).regularPrice_?.toDouble()!!)*100.0))).toString().removeSuffix(".0")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (list.first().attributes!!.isNotEmpty()) {
                        product?.userSelectionList?.add(list.first().attributes!![0].option!!)
                    }
                    if (list.first().image != null) {
                        // The slider then shows only the variation's image, because
                        // loadImageSlider reads product.images.
                        product?.images?.clear()
                        product?.images?.add(list.first().image!!)
                    }
                    if (list.first().description != null && list.first().description != "") {
                        product?.description = list.first().description
                    }

                    if (list.first().shortDescription != null && list.first().shortDescription != "") {
                        product?.shortDescription = list.first().shortDescription
                    }
                    loadselectedAttrubute()
                } else {
                    Log.e("checkselectedID", "selectedID1 $selectedVariationID")
                    Log.e("checkselectedID", "selectedID1 $idList")
                    product?.defaultAttribute = null

                    idList = selectedVariationID.toString()
                    loadselectedAttrubute()
                }
            } else {
                Log.e("checkselectedID", "selectedID2 $selectedVariationID")
                Log.e("checkselectedID", "selectedID2 $idList")
                Log.e("ParentIF", "else")
                product?.defaultAttribute = null

                idList = selectedVariationID.toString()

                loadselectedAttrubute()
            }
        }
    }

    /**
     * Writes the average with one decimal, the five star counts and one bar per star level scaled
     * by calculateRating. Each bar reads its count back from the text just written. The card is
     * hidden when every count is 0.
     */
    private fun loadRating(productRating: ReviewsData?) {
        slideToRight(reviewRatingLay!!)
        totalRating.text =
            numberFormat.format(product?.averageRating?.toDouble())

        if (isreviewsenable) {
            totalReview!!.text = "${product!!.ratingCount ?: 0} reviews"
        }
        fiveStarReviewCount!!.text = "${productRating?.rating5}"
        fourStarReviewCount!!.text = "${productRating?.rating4}"
        threeStarReviewCount!!.text = "${productRating?.rating3}"
        twoStarReviewCount!!.text = "${productRating?.rating2}"
        oneStarReviewCount!!.text = "${productRating?.rating1}"

        var valuesList = ArrayList<Int>()
        valuesList.add(productRating?.rating5!!)
        valuesList.add(productRating.rating4!!)
        valuesList.add(productRating.rating3!!)
        valuesList.add(productRating.rating2!!)
        valuesList.add(productRating.rating1!!)

        // Highest star count first; all zero means there are no ratings to show
        Collections.sort(valuesList, Collections.reverseOrder())
        // totalReview_ is the largest single count, the divisor calculateRating uses.
        totalReview_ = valuesList[0]
        if (totalReview_ == 0) {
            reviewRatingLay!!.visibility = View.GONE
        }

        fiveStarProgressBar!!.progress =
            calculateRating(fiveStarReviewCount!!.text.toString().toInt())

        fiveStarProgressBar!!.progressTintList =
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.star_5
                )
            )

        fourStarProgressBar!!.progress =
            calculateRating(fourStarReviewCount!!.text.toString().toInt())

        fourStarProgressBar!!.progressTintList =
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.star_4
                )
            )

        threeStarProgressBar!!.progress =
            calculateRating(threeStarReviewCount!!.text.toString().toInt())

        threeStarProgressBar!!.progressTintList =
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.star_3
                )
            )

        twoStarProgressBar!!.progress =
            calculateRating(twoStarReviewCount!!.text.toString().toInt())

        twoStarProgressBar!!.progressTintList =
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.star_2
                )
            )

        oneStarProgressBar!!.progress =
            calculateRating(oneStarReviewCount!!.text.toString().toInt())

        oneStarProgressBar!!.progressTintList =
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.star_1
                )
            )

    }

    /**
     * Sent as POST with an empty JSON object.
     */
    private fun getAPI_PRODUCT_DETAILS_FREQUENT() {
        nc.NetworkAPICall(
            api!!.API_PRODUCT_DETAILS_FREQUENT,
            false,
            Const.POST,
            JsonObject()
        )
    }

    /**
     * Asks for 4 reviews per page for product?.id. The whole URL, query included, goes into
     * productReviewAPi, so getAPIB and SuccessCallBack can recognise the call.
     */
    private fun getAPI_PRODUCT_DETAILS_REVIEWS() {
        productReviewAPi = "${api!!.API_PRODUCT_DETAILS_REVIEWS}?per_page=4&product_id=${product?.id}"

        nc.NetworkAPICall(
            productReviewAPi,
            false,
            Const.GET,
            JsonObject()
        )
    }

    /**
     * The URL carries no product data; getAPIB adds include with the related ids.
     */
    private fun getAPI_PRODUCT_DETAILS_RELATED() {
        nc.NetworkAPICall(
            api!!.API_PRODUCT_DETAILS_RELATED,
            false,
            Const.GET,
            JsonObject()
        )
    }

        /**
         * Builds product.selected_attributes only when it is empty, and only when the first
         * attribute is a variation attribute. Each variation attribute contributes its first
         * option, added once for each default checked, or once when there are no defaults. When
         * defaults is an empty list, every attribute is added again; otherwise only those named by
         * a default are added. distinctBy then keeps the first entry per name. Example: Color
         * [Red, Blue] and Size [S, M] with default Color=Blue give [Color=Red, Size=S]: the first
         * option is used, not the default's.
         */
        private fun loadselectedAttrubute() {
            if (product!!.selected_attributes == null || product!!.selected_attributes!!
                    .size == 0
            ) {
                product!!.selected_attributes = ArrayList()
                selected_attribute = ArrayList()
                if (!product?.attributes!!.isNullOrEmpty() && product?.attributes!![0].variation == true) {
                    if (product?.attributes != null) {
                        for (attribs in product?.attributes!!.filter { attribute -> attribute.variation == true }) {
                            val attribute = Attribute()
                            if (product?.defaultAttribute != null) {
                                for (defAttribute in product?.defaultAttribute!!) {
                                if (attribs.name!!.lowercase(Locale.getDefault()) == defAttribute.name!!.lowercase(Locale.getDefault())) {
                                    attribute.name = attribs.name
                                    attribute.option = attribs.options!![0]
                                    attribute.slug = attribs.slug
                                    attribute.options = attribs.options
                                    selected_attribute?.add(attribute)
                                }
                                else{
                                    attribute.name = attribs.name
                                    attribute.option = attribs.options!![0]
                                    attribute.slug = attribs.slug
                                    attribute.options = attribs.options
                                    selected_attribute?.add(attribute)
                                }
                                }
                            }
                            if (product!!.defaultAttribute.isNullOrEmpty()) {
                                attribute.name = attribs.name
                                attribute.option = attribs.options!![0]
                                selected_attribute?.add(attribute)
                            }
                        }
                        for (attribs in product!!.attributes!!) {
                            val attribute = Attribute()
                            if (product?.defaultAttribute != null) {
                                for (defAttribute in product!!.defaultAttribute!!) {
                                    if (attribs.name!!.lowercase(Locale.getDefault()) == defAttribute.name!!.lowercase(Locale.getDefault())) {
                                        attribute.name = attribs.name
                                        attribute.option = attribs.options!![0]
                                        attribute.slug = attribs.slug
                                        attribute.options = attribs.options
                                        selected_attribute?.add(attribute)
                                        break
                                    }
                                }

                                if (product!!.defaultAttribute!!.size == 0) {
                                    attribute.name = attribs.name
                                    if (!attribs.options.isNullOrEmpty()) {
                                        attribute.option = attribs.options!![0]
                                    }
                                    selected_attribute?.add(attribute)
                                }
                            }
                        }
                        // distinctBy keeps the first entry for each name, collapsing the repeats
                        // that the loops add.
                        product!!.selected_attributes = ArrayList(selected_attribute.distinctBy { it.name })
                    }
                }
            }
        }

        /**
         * The database work runs on a new thread that is joined at once, so the caller waits until
         * the write ends. The stored row is deleted and inserted again with the new list. Example:
         * stored [7, 3, 9] and product 3 give [3, 7, 9]. A list already at ten entries drops its
         * tenth before the insert, so it stays at ten.
         */
        private fun addProductInRecentlyViews(){
            if(product != null){
                // Moves this product to the front of the stored recently viewed list
                val thread = Thread {
                    val tempRecentlyViewedProducts = AppDataBase.getAppDatabase(this).recentlyViewedDao().getRecentlyViewedProducts()
                    if(tempRecentlyViewedProducts != null){
                        AppDataBase.getAppDatabase(this).recentlyViewedDao().delete(tempRecentlyViewedProducts)
                        val list = tempRecentlyViewedProducts.recentlyViewedProducts

                        if (list != null) {
                            var i = 0
                            while (i <= list.size - 1) {
                                if (list[i].id == product!!.id) {
                                    list.removeAt(i)
                                    break
                                }
                                i++
                            }
                            if (list.size < 10) {
                                list.add(0, product!!)
                            } else {
                                list.removeAt(9)
                                list.add(0, product!!)
                            }
                            val tempProduct = RecentlyViewedProducts()
                            tempProduct.recentlyViewedProducts = list
                            AppDataBase.getAppDatabase(this).recentlyViewedDao().insert(tempProduct)
                        }
                    }else{
                        val tempProduct = RecentlyViewedProducts()
                        val tempList = ArrayList<Product>()
                        tempList.add(product!!)
                        tempProduct.recentlyViewedProducts = tempList
                        AppDataBase.getAppDatabase(this).recentlyViewedDao().insert(tempProduct)
                    }
                }
                thread.start()
                try {
                    thread.join()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Opens ErrorActivity and closes this screen.
         */
        private fun startErrorActivity() {
            startActivity(Intent(this, ErrorActivity::class.java))
            finish()
        }

        /**
         * Stops with a toast while the row value is still "Choose an option". For a variable
         * top-level product, the selected variation (selectedVariationID) is swapped in first: id
         * becomes the variation id and parentId the remembered product_parent_id, so the cart
         * entry refers to the variation. validateProduct then adds it.
         */
        private fun proceedToCart() {

            Log.e("WhatisText", defValue_)
            if (defValue_ == "Choose an option") {
                Toast.makeText(this, getString(R.string.choose_option), Toast.LENGTH_SHORT).show()
            } else {
                if (product?.type.equals("variable")
                    && (product?.parentId == 0 || product?.parentId == null)
                ) {
                    Log.e("IfMai", "yes")
                    idList = selectedVariationID.toString()
                    val tempList = productVariationsArrayList.filter { it.id.toString() == idList }

                    if (tempList.isNotEmpty()) {
                        product?.parentId = product_parent_id
                        product?.id = tempList.first().id
                        Log.e("ProductIDDDDDDD", "proceedToCart" + tempList.first().id)
                        product?.price_ = tempList.first().price_
                        product?.salePrice_ = tempList.first().salePrice_

                        product?.regularPrice_ = tempList.first().regularPrice_
                        product?.sku = tempList.first().sku
                        product?.purchasable = tempList.first().purchasable
                        product?.virtual = tempList.first().virtual
                        product?.manage_stock = tempList.first().manage_stock

                        product?.stockQuantity = tempList.first().stockQuantity

                        // Set Onsale or Not
                        product?.onSale = tempList.first().onSale

                        product?.stock_status = tempList.first().stock_status

                        product?.defaultAttribute = tempList.first().attributes

                        try {
                            val directPrice =
                                100 - ((tempList.first().salePrice_?.toDouble()!!.div(tempList.first().regularPrice_?.toDouble()!!).times(100)))
                            // Only a trailing ".0" is removed, so a value such as 33.33333 is stored
                            // with all its decimals.
                            product?.ams_product_discount_percentage = directPrice.toString().removeSuffix(".0")


                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }

                        // The cart entry carries only the variation's image when it has one.
                        if (tempList.first().image != null) {
                            product?.images?.clear()
                            product?.images?.add(tempList.first().image!!)
                        }

                        if (tempList.first().description != null && tempList.first().description != "") {
                            product?.description = tempList.first().description
                        }

                        if (tempList.first().shortDescription != null && tempList.first().shortDescription != "") {
                            product?.shortDescription = tempList.first().shortDescription

                        }

                    }
                }
            validateProduct()
            }
        }

        @Throws(IOException::class)
        private fun getDefaultProductId(): String {
            var defKeya = defKey
            var defValuea = defValue
            val defaultAttribute = product?.defaultAttribute as ArrayList<Attribute>

        val attributeList = ArrayList<Attribute>()
        var i = 1
        for (attribute in defaultAttribute) {
            if (attribute.name == defKeya) {
                attribute.option = defValuea
                i = 0
            }
            attributeList.add(attribute)
        }
        if (i == 1) {
            val updatedAttribute = Attribute()
            updatedAttribute.name = defKeya
            updatedAttribute.option = defValuea
            attributeList.add(updatedAttribute)
        }
        product!!.defaultAttribute = attributeList

             idList = ""
            // Keep the variations whose values match every selected attribute option
            val hashMapList = ArrayList<Map<String, Any>>()
            variationMapList?.forEach {
                val hashMap =  it
                var isFound = true
                for (attribute in attributeList) {
                    if (hashMap[attribute.name] != null) {

                        val hashAttributeKeyString = hashMap[attribute.name] as String
                        val attributeOptionString = attribute.option?.filter { it.isLetterOrDigit() }
                        if (hashAttributeKeyString.filter { it.isLetterOrDigit() }
                                .lowercase(Locale.getDefault()) == attributeOptionString?.filter { it.isLetterOrDigit() }!!
                                .lowercase(Locale.getDefault())
                        ) {
                        } else {
                            isFound = false
                            break
                        }
                    }
                }
                if (isFound) {
                    hashMapList.add(hashMap)
                }
            }
            if (hashMapList.isNotEmpty()) {
                idList = hashMapList.first()["id"] as String
            }
            // The first variation id is returned in any case
            idList = product?.variations!![0].toString()
            return idList

        }

    /**
     * Cancels and purges the timer when one is set, then destroys the description WebView.
     */
    override fun onDestroy() {
        if (timer != null) {
            timer!!.cancel()
            timer!!.purge()
        }
        try {
            webViewDesc!!.destroy()
            super.onDestroy()
        } catch (ignored: Exception) {
        }
    }

    // Adds the product to the saved cart, honouring stock and sold-individually limits,
    // or opens the cart directly when redirect is set.
    private fun validateProduct() {
        val cartProductsArrayList = SharedPreference.getInstance().cartProductsArrayList
        // With managed stock, the product is checked against the saved cart. Already there and
        // sold individually: the button is only disabled. Already there with a cart quantity below
        // stock: it may be added. Already there at stock: a "Not in stock" toast. Not there: it
        // may be added when stock is above 0. Example: stock 3 with 3 in the cart shows the toast
        // and adds nothing; with 2 in the cart, the quantity becomes 3.
        if (product?.manage_stock == true) {
            if (!cartProductsArrayList.isEmpty()) {
                val stockQuantity = product?.stockQuantity ?: 0
                var isInCart = false
                var isSoldIndividually = false
                var isQuantityAvailable = false
                for (cartProduct in cartProductsArrayList) {
                    if (cartProduct.id == product?.id) {
                        Log.e("ProductIDDDDDDD", "localsave" + product?.id)
                        Log.e("ParentKiIdIf", product?.parentId.toString())
                        if (cartProduct.soldIndividually == true) {
                            isInCart = true
                            isSoldIndividually = true
                            continue
                        }
                        if (cartProduct.quantity!! < product?.stockQuantity!!) {
                            isInCart = true
                            isQuantityAvailable = true
                            continue
                        }
                        Toast.makeText(this, "Not in stock", Toast.LENGTH_SHORT).show()
                        isInCart = true
                    }
                }
                // A null stock quantity counts as 0 here, so such a product is not added.
                if (!isInCart && stockQuantity > 0) {
                    isQuantityAvailable = true
                }
                if (isSoldIndividually) {
                    addToCart.isClickable = false
                } else if (isQuantityAvailable) {
                    // With redirect, the product is handed to CartActivity and nothing is saved
                    // here.
                    if (redirect) {
                        Log.e("CartRedirect", "Log1")
                        val intent = Intent(this, CartActivity::class.java)
                        intent.putExtra(ProductsActivity.PRODUCT, product)
                        startActivity(intent)
                        finish()
                    } else {
                        cartProducts = SharedPreference.getInstance().cartProductsArrayList
                        if (product != null) {
                            // Adds one unit: an entry with the same id gets quantity + 1,
                            // otherwise the product is appended with quantity 1; reaching the last
                            // index without a match means it is new. Ids are compared, so a
                            // variation and its parent make separate entries.
                            if (cartProducts.size > 0) {
                                for (i in 0 until cartProducts.size) {
                                    if (cartProducts[i].id == product!!.id) {
                                        cartProducts[i].quantity = cartProducts[i].quantity!! + 1
                                        break
                                    }
                                    if (cartProducts.size - 1 == i) {
                                        product!!.quantity = 1
                                        cartProducts.add(product!!)
                                        break
                                    }
                                }
                            } else {
                                product!!.quantity = 1
                                cartProducts.add(product!!)
                            }
                            // The whole list is written back to SharedPreference; then the badge
                            // is refreshed and the confirmation banner slides up and fades out
                            // after 3 seconds.
                            SharedPreference.getInstance().setCartProductsArrayList(cartProducts)
                        }
                        setMarker()
                        val animSlideUp = AnimationUtils.loadAnimation(this, R.anim.bottom_up)
                        snackLinearLayout.startAnimation(animSlideUp)
                        snackLinearLayout.visibility = View.VISIBLE
                        snackLinearLayout.postDelayed({
                            val animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout)
                            snackLinearLayout.startAnimation(animFadeOut)
                            snackLinearLayout.visibility = View.INVISIBLE
                        }, 3000)
                    }
                }
            } else if (redirect) {
                Log.e("CartRedirect", "Log2")
                val intent = Intent(this, CartActivity::class.java)
                intent.putExtra(ProductsActivity.PRODUCT, product)
                startActivity(intent)
                finish()
            } else {
                cartProducts = SharedPreference.getInstance().cartProductsArrayList
                if (product != null) {
                    if (cartProducts.size > 0) {
                        for (i in 0 until cartProducts.size) {
                            if (cartProducts[i].id == product!!.id) {
                                cartProducts[i].quantity = cartProducts[i].quantity!! + 1
                                break
                            }
                            if (cartProducts.size - 1 == i) {
                                product!!.quantity = 1
                                cartProducts.add(product!!)
                                break
                            }
                        }
                    } else {
                        product!!.quantity = 1
                        cartProducts.add(product!!)
                    }
                    SharedPreference.getInstance().setCartProductsArrayList(cartProducts)
                }
                setMarker()
                val animSlideUp = AnimationUtils.loadAnimation(this, R.anim.bottom_up)
                snackLinearLayout.startAnimation(animSlideUp)
                snackLinearLayout.visibility = View.VISIBLE
                snackLinearLayout.postDelayed({
                    val animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout)
                    snackLinearLayout.startAnimation(animFadeOut)
                    snackLinearLayout.visibility = View.INVISIBLE
                }, 3000)
            }
        } else if (!cartProductsArrayList.isEmpty()) {
            var isSoldIndividually = false
            for (cartProduct in cartProductsArrayList) {
                if (cartProduct.id == product?.id) {
                    Log.e("ProductIDDDDDDD", "localelse" + product?.id)
                    Log.e("ParentKiIdElse", product?.parentId.toString())
                    if (cartProduct.soldIndividually == true) {
                        isSoldIndividually = true
                    }
                }
            }
            if (isSoldIndividually) {
                addToCart.isClickable = false
            } else if (redirect) {
                Log.e("CartRedirect", "Log3")
                val intent = Intent(this, CartActivity::class.java)
                intent.putExtra(ProductsActivity.PRODUCT, product)
                startActivity(intent)
                finish()
            } else {
                cartProducts = SharedPreference.getInstance().cartProductsArrayList
                if (product != null) {
                    if (cartProducts.size > 0) {
                        for (i in 0 until cartProducts.size) {
                            if (cartProducts[i].id == product!!.id) {
                                cartProducts[i].quantity = cartProducts[i].quantity!! + 1
                                break
                            }
                            if (cartProducts.size - 1 == i) {
                                product!!.quantity = 1
                                cartProducts.add(product!!)
                                break
                            }
                        }
                    } else {
                        product!!.quantity = 1
                        cartProducts.add(product!!)
                    }
                    SharedPreference.getInstance().setCartProductsArrayList(cartProducts)
                }
                setMarker()
                val animSlideUp = AnimationUtils.loadAnimation(this, R.anim.bottom_up)
                snackLinearLayout.startAnimation(animSlideUp)
                snackLinearLayout.visibility = View.VISIBLE
                snackLinearLayout.postDelayed({
                    val animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout)
                    snackLinearLayout.startAnimation(animFadeOut)
                    snackLinearLayout.visibility = View.INVISIBLE
                }, 3000)
            }
        } else if (redirect) {
            Log.e("CartRedirect", "Log4")
            val intent = Intent(this, CartActivity::class.java)
            intent.putExtra(ProductsActivity.PRODUCT, product)
            startActivity(intent)
            finish()
        } else {
            cartProducts = SharedPreference.getInstance().cartProductsArrayList
            if (product != null) {
                if (cartProducts.size > 0) {
                    for (i in 0 until cartProducts.size) {
                        if (cartProducts[i].id == product!!.id) {
                            cartProducts[i].quantity = cartProducts[i].quantity!! + 1
                            break
                        }
                        if (cartProducts.size - 1 == i) {
                            product!!.quantity = 1
                            cartProducts.add(product!!)
                            break
                        }
                    }
                } else {
                    product!!.quantity = 1
                    cartProducts.add(product!!)
                }
                SharedPreference.getInstance().setCartProductsArrayList(cartProducts)
            }
            setMarker()
            val animSlideUp = AnimationUtils.loadAnimation(this, R.anim.bottom_up)
            snackLinearLayout.startAnimation(animSlideUp)
            snackLinearLayout.visibility = View.VISIBLE
            snackLinearLayout.postDelayed({
                val animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout)
                snackLinearLayout.startAnimation(animFadeOut)
                snackLinearLayout.visibility = View.INVISIBLE
            }, 3000)
        }
    }

    private fun validateProductFromCart(savedCartProductsList: ArrayList<Product>) {
        var manageStockFlag = false
        if (product != null) manageStockFlag = product!!.manage_stock == true
        if (manageStockFlag) {
            if (!savedCartProductsList.isEmpty()) {
                var isInCart = false
                var isQuantityAvailable = false
                for (i in savedCartProductsList.indices) {
                    if (savedCartProductsList[i].id == product?.id) {
                        if (savedCartProductsList[i].soldIndividually == true) isInCart = true else if (savedCartProductsList[i].stockQuantity!! > product?.stockQuantity!!) isQuantityAvailable =
                                true else Toast.makeText(this, "Not in stock", Toast.LENGTH_SHORT)
                                .show()
                    }
                }
                if (isInCart) {
                    addToCart.isClickable = false
                } else if (isQuantityAvailable) {
                    setResult(
                            RESULT_OK, Intent().putExtra(
                            ProductsActivity.PRODUCT, product
                    )
                    )
                    finish()
                }
            } else {
                setResult(RESULT_OK, Intent().putExtra(ProductsActivity.PRODUCT, product))
                finish()
            }
        } else {
            if (!savedCartProductsList.isEmpty()) {
                var isInCart = false
                for (i in savedCartProductsList.indices) {
                    if (savedCartProductsList[i].id == product?.id) {
                        if (savedCartProductsList[i].soldIndividually == true) isInCart = true
                    }
                }
                if (isInCart) {
                    addToCart.isClickable = false
                } else {
                    setResult(
                            RESULT_OK, Intent().putExtra(
                            ProductsActivity.PRODUCT, product
                    )
                    )
                    finish()
                }
            } else {
                setResult(RESULT_OK, Intent().putExtra(ProductsActivity.PRODUCT, product))
                finish()
            }
        }
    }

    /**
     * Failures chain on: a failed rating request starts the reviews request when reviews are
     * enabled, and a failed reviews request starts the related request. After any error, the store
     * setting can hide the add-to-cart button.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        Log.e("ERROR", jsonstring)
        if (jsonstring == "No internet connection") {
        }
        if (apitype == api!!.API_PRODUCT_DETAILS_RATING) {
            if (isreviewsenable) {
                getAPI_PRODUCT_DETAILS_REVIEWS()
            }
        }

        if (apitype == productReviewAPi) {
            getAPI_PRODUCT_DETAILS_RELATED()
        }
        if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.general_settings?.disable_login_signup_module == 1)
            addToCart.visibility = View.GONE


    }

    /**
     * Query key that getAPIB pairs with valueParam on the related request.
     */
    private val keyParam: String
        private get() = "include"

    private fun loadFullSizeImage() {}

    // Adds a line break after lists and a bullet before each list item in HTML text.
    inner class UlTagHandler : Html.TagHandler {

        override fun handleTag(opening: Boolean, tag: String,
                               output: Editable, xmlReader: XMLReader) {
            StyleSpan(Typeface.BOLD)
            if (tag == "ul" && !opening) {
                output.append("\n")
            }
            if (tag == "li" && opening) {
                output.append("<b> \n\t\u2022 </b>")
            }
        }
    }

    /**
     * Shared names for intent extras and shared-element transition views.
     */
    companion object {
        var IMAGE_URL: String = "image_url"
        val VIEW_NAME_HEADER_IMAGE: String = "detail:header:image"
        val VIEW_NAME_HEADER_TITLE: String = "detail:header:title"

        /**
         * Divides by densityDpi / 160: 300 px at 480 dpi gives 300 / 3 = 100 dp.
         */
        fun convertPixelsToDp(px: Float, context: Context): Float {
            val resources = context.resources
            return px / (resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
        }
    }

    lateinit var viewPagerAdapter: ViewPagerAdapter

    internal lateinit var sliderDotspanel: LinearLayout
    /**
     * One dot view per slider page; loadImageSlider rebuilds the array each time it runs.
     */
    lateinit var dots: Array<ImageView?>
    private var dotscount: Int = 0
    lateinit var imageUrls: ArrayList<String>
    lateinit var mainImage: Bitmap
    internal lateinit var productImage: ImageView
    internal var title: String? = null
    internal var description: String? = null

    private var productName: TextView? = null
    private var productDiscountPrice: TextView? = null
    private var productRating: ReviewsData? = null

    /**
     * The product on screen. The detail and variation handlers write into this same object, and a
     * chosen variation replaces its id, price and stock. This object is what goes into the cart
     * and the recently viewed list.
     */
    internal var product: Product? = null
    private var productRelated: Product? = null
    /**
     * Variation id as a string, last matched from the chosen options or taken from the
     * preselection.
     */
    private var idList = ""
    /**
     * Full request URLs, kept so responses can be matched to their call by string equality.
     */
    private var productReviewAPi: String = ""
    private var prodDetailApi: String = ""

    private var totalReview: AppTextViewRegular? = null
    lateinit var productReviewArrayList: ArrayList<ProductReviews>

    lateinit var userSelectionObjList: ArrayList<String>
    internal lateinit var viewPager: ViewPager

    internal lateinit var tableLayout: TableLayout
    lateinit var viewProductRow: View
    internal lateinit var valueList: java.util.ArrayList<String>


    internal lateinit var mainToolLay: RelativeLayout
    internal lateinit var cart: ImageView
    internal lateinit var cartLay: FrameLayout
    /**
     * Image slot, 1 to 3, that a picked image fills; onClick sets it to 0.
     */
    private var browse: Int = 0

    internal lateinit var snackLinearLayout: RelativeLayout

    internal lateinit var saleRelate: RelativeLayout
    internal lateinit var snackText: AppTextViewSemiBold
    internal lateinit var snackGoToCart: AppTextViewSemiBold
    /**
     * Set from the cart-redirect store setting in initViews; true opens the cart screen instead of
     * saving the product here.
     */
    var redirect: Boolean = false
    lateinit var fadedLayFullDesc: LinearLayout
    lateinit var fadedLayShortDesc: LinearLayout

    private var productSku: AppTextViewMedium? = null

    private var productPrice: TextView? = null
    private var stockStatus: TextView? = null

    private var frequentlyBoughtTotalPrice: AppTextViewMedium? = null
    /**
     * Total of the bought-together items plus this product, computed in loadFrequentProducts.
     */
    private var totalAmount: Float = 0.toFloat()
    internal lateinit var addToCart: AppTextViewMedium

    private var addBothToCartBtn: AppTextViewMedium? = null
    private var btn_addtoCart: Button? = null
    private var frequentProdList: CustomListView? = null
    lateinit var frequentProdListAdapter: FrequentProdListAdapter
    private var frequently_bought_together: ArrayList<Product>? = null
    private var relatedProdRV: RecyclerView? = null

    private var relatedProdLay: LinearLayout? = null
    private var frequentlyConsLay: CardView? = null
    private var fullDescConsLay: CardView? = null
    internal lateinit var descCnsLay: RelativeLayout
    private var priceLay: RelativeLayout? = null

    private var webViewDesc: WebView? = null
    private var webViewvarientDesc:WebView? =null
    private var webViewShortDesc: WebView? = null
    private var viewAllRelatedProducts: AppTextViewMedium? = null
    private var expandCollapseFullDesc: AppTextViewMedium? = null
    private var expandCollapseShortDesc: AppTextViewMedium? = null
    private var total_sum: Float = 0.toFloat()
    private var totalAmountForFrequentSection: Double = 0.0

    /**
     * Largest of the five star counts, set in loadRating and used as calculateRating's divisor.
     */
    private var totalReview_: Int = 0

    private var defValue: String? = ""
    /**
     * Value of the last attribute row added or picked; proceedToCart blocks while it equals
     * "Choose an option".
     */
    private var defValue_: String? = ""
    private var defKey = ""
    lateinit var viewTreeObserver: ViewTreeObserver

    lateinit var selected_attribute: ArrayList<Attribute>

    private var selectedViewPagerPosition: Int = 0
    private var webViewHeight: Float = 0.toFloat()
    private var viewAllReviewVtn: TextView? = null
    private var ll_seeAllReviews: LinearLayout? = null
    private var ll_writeReview: LinearLayout? = null
    private var rating_reviewLay: RelativeLayout? = null
    private var averageRatingLay: RelativeLayout? = null
    private var prodRating: RatingBar? = null
    /**
     * Starts false; gates the review count texts and the review request that follows a failed
     * rating request.
     */
    private var isreviewsenable: Boolean = false


    private var reviewListView: CustomListView? = null

    /**
     * Id used for the detail request: the parent's id when a variation was opened.
     */
    private var productid: Int = 0

    lateinit var imageArrayList: ArrayList<Image>

    var progress_bar: ProgressBar? = null
    lateinit var nc: NetworkCall

    private var combination_found: Boolean = false

    /**
     * Preselected or chosen variation id; 0 when there is none.
     */
    private var selectedVariationID: Int = 0
    private var ll_stockstatus: LinearLayout? = null
    private var productDataLay: LinearLayout? = null
    private var prodReviewCount: AppTextViewRegular? = null
    private var oneStarProgressBar: ProgressBar? = null
    private var twoStarProgressBar: ProgressBar? = null
    private var threeStarProgressBar: ProgressBar? = null
    private var fourStarProgressBar: ProgressBar? = null
    private var fiveStarProgressBar: ProgressBar? = null
    private var oneStarReviewCount: AppTextViewRegular? = null
    private var twoStarReviewCount: AppTextViewRegular? = null
    private var threeStarReviewCount: AppTextViewRegular? = null
    private var fourStarReviewCount: AppTextViewRegular? = null
    private var fiveStarReviewCount: AppTextViewRegular? = null
    private var fadedLayForAdditionalInfo: LinearLayout? = null
    private var fadedLayForReviewRV: LinearLayout? = null
    lateinit var totalRating: AppTextViewRegular

    private var scrollView: ScrollView? = null
    private var text_recently_viewpoduct: TextView? = null

    lateinit var searchEditText: EditText

    private var mNetworkReceiver: BroadcastReceiver? = null

    private var productVariations: Product? = null
    /**
     * Assigned only when the variation response arrives; loadProductProperties' cart path, onClick
     * and proceedToCart read it.
     */
    internal lateinit var productVariationsArrayList: ArrayList<Product>

    private var poweredRel: RelativeLayout? = null
    private var poweredImage: ImageView? = null

    internal lateinit var cartProducts: ArrayList<Product>

    lateinit var selectedView: View
    internal lateinit var marker: TextView

    internal lateinit var search: ImageView
    lateinit var closeSearch: ImageView
    internal lateinit var searchEditTextLay: LinearLayout

    private var reviewRatingLay: CardView? = null

    /**
     * Both formatters use the default locale, so decimal separators follow the device
     * settings. Fraction digits are set in initViews, where grouping is turned off for f.
     */
    val f: NumberFormat = NumberFormat.getNumberInstance()
    val numberFormat: NumberFormat = NumberFormat.getNumberInstance()

    private var mCurrentPosition: Int = 0

    internal var timer: Timer? = null
    internal var selectedValue: View? = null
    private var variationMap: MutableMap<String, Any>? = null

    /**
     * One map per variation, built by getVariationMatrix and searched by the attribute popups.
     */
    private var variationMapList: ArrayList<MutableMap<String, Any>>? = null
    internal lateinit var offLabel: AppTextViewSemiBold
    internal lateinit var saleLabel: AppTextViewSemiBold

    private var loadingTxt: AppTextViewLight? = null
    /**
     * Set by the description page's onPageFinished and cleared by the pre-draw listener once it
     * has sized the WebView.
     */
    private var loadingComplete: Boolean = false

    private var isMatrixAvailable: Boolean = false
    /**
     * Set when a chosen variation's image is found in the slider; loadImageSlider then opens on
     * that page and marks its dot.
     */
    private var variationimageenable: Boolean = false
    private var variationimageposition: Int = 0

    private var request: String = ""
    private var requestUrl: String = ""
    private var categoryId: String? = ""
    private var currentProdImg: ImageView? = null
    private var currentProdName: AppTextViewRegular? = null

    lateinit var variableProperties: java.util.ArrayList<String>
    internal lateinit var additionalInfoTable: LinearLayout
    private var expandCollapseForAddInfo: AppTextViewMedium? = null
    internal lateinit var additionalLay: CardView
    internal lateinit var attributeConsLay:CardView

    private lateinit var api: API
    private var baseStyle: BaseStyle? = null

    lateinit var product_modelArrayList: ArrayList<Product>

    private var file1: TextView? = null
    private var file2: TextView? = null
    private var file3: TextView? = null

    private var image1Path: String? = ""
    private var image2Path: String? = ""
    private var image3Path: String? = ""

    private var uri: Uri? = null
    /**
     * Request codes that onActivityResult compares with the result's request code.
     */
    private var SELECT_IMAGE = 1
    private var REQUEST_CAMERA_EDIT = 2
    private var pictureName = ""
    private var selectedPath: String? = ""
    private var cameraFilePathTemp: String? = ""
    private var photoURI: Uri? = null
    /**
     * Parent id remembered by callProductVariationApi and callback code; proceedToCart writes it
     * into parentId.
     */
    private var product_parent_id: Int = 0

    lateinit var scaled: Bitmap
    private var imageUrl: String? = ""
    /**
     * Lets the first getProductBasicInfo call hide the add-to-cart button.
     */
    private var firstInit = true
    private var bottomProress: ProgressBar? = null
    /**
     * 1 or null counts as showing related products; setUiColor sets it from the store theme.
     */
    private var show_related_bool: Int? = 0
    private var additional_info_bool: Int? = 0
    private var variation_api: String = ""
    private var subscription_add_ons = SubscriptionAddOns()
    /**
     * "cart" when the screen was opened from the cart; read by loadProductProperties and onClick.
     */
    private var intentedClass: String? = ""
    private var intentedVari: String? = ""
    /**
     * Original layout params of the description WebView, saved in initViews and put back by
     * destroyWebView.
     */
    private var initLayoutParams: ViewGroup.LayoutParams? = null
    private var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList<WooCommerceSettings>()
    private var currencyposition: String? = "left"
}
