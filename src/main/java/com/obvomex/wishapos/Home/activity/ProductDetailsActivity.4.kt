package com.obvomex.wishapos.Home.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.viewpager.widget.ViewPager

import com.obvomex.wishapos.CustomViews.AppTextViewLight
import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.CustomViews.AppTextViewRegular
import com.obvomex.wishapos.CustomViews.AppTextViewSemiBold
import com.obvomex.wishapos.CustomViews.CustomListView
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.bumptech.glide.Glide
import java.text.NumberFormat

/**
 * Product details screen; it handles its own view clicks and receives NetworkCall results through
 * MyNetworkCallBack.
 */
class ProductDetailsActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack {

    //cart view
    internal lateinit var cartLay: FrameLayout

    //layout views
    private var productDataLay: LinearLayout? = null

    //product views
    internal lateinit var productName: AppTextViewMedium
    private var productSku: AppTextViewMedium? = null
    internal lateinit var productPrice: AppTextViewMedium
    internal lateinit var productDiscountPrice: AppTextViewMedium
    internal lateinit var viewPager: ViewPager
    internal lateinit var saleLabel: AppTextViewSemiBold
    internal lateinit var offLabel: AppTextViewSemiBold

    internal lateinit var stockStatus: AppTextViewMedium
    private var fullDescConsLay: CardView? = null
    private var frequentlyConsLay: CardView? = null
    private var frequentProdList: CustomListView? = null
    private var poweredRel: RelativeLayout? = null
    private var poweredImage: ImageView? = null
    private var scrollView: ScrollView? = null

    //reviews
    private var averageRatingLay: RelativeLayout? = null
    private var prodRating: RatingBar? = null
    internal lateinit var totalRating: AppTextViewRegular
    private var totalReview: AppTextViewRegular? = null
    private var reviewRatingLay: CardView? = null
    private var reviewListView: CustomListView? = null
    private var prodReviewCount: AppTextViewRegular? = null
    private var fadedLayForReviewRV: LinearLayout? = null
    private var fiveStarProgressBar: ProgressBar? = null
    private var fourStarProgressBar: ProgressBar? = null
    private var threeStarProgressBar: ProgressBar? = null
    private var twoStarProgressBar: ProgressBar? = null
    private var oneStarProgressBar: ProgressBar? = null
    private var fiveStarReviewCount: AppTextViewRegular? = null
    private var fourStarReviewCount: AppTextViewRegular? = null
    private var threeStarReviewCount: AppTextViewRegular? = null
    private var twoStarReviewCount: AppTextViewRegular? = null
    private var oneStarReviewCount: AppTextViewRegular? = null
    private var viewAllReviewVtn: TextView? = null

    //website layout column
    private var webViewDesc: WebView? = null
    private var webViewShortDesc: WebView? = null
    private var webViewvarientDesc: WebView? = null

    private var fadedLayForAdditionalInfo: LinearLayout? = null
    private var expandCollapseForAddInfo: AppTextViewMedium? = null
    internal lateinit var additionalLay: CardView
    internal lateinit var additionalInfoTable: LinearLayout

    internal lateinit var attributeConsLay: CardView
    private var addBothToCartBtn: AppTextViewMedium? = null

    /**
     * f is set to exactly two fraction digits in initViews, so 12.5 formats as "12.50".
     */
    private val f = NumberFormat.getNumberInstance()
    /**
     * numberFormat is set to exactly one fraction digit in initViews, so a rating of 4.25 formats
     * with a single decimal.
     */
    private val numberFormat = NumberFormat.getNumberInstance()
    /**
     * Holds the description WebView's layout params as read at init; this stays null if that
     * lookup throws.
     */
    private var initLayoutParams: ViewGroup.LayoutParams? = null
    private var product: Product? = null

    //website
    private var currentProdImg: ImageView? = null
    private var currentProdName: AppTextViewRegular? = null
    private var frequentlyBoughtTotalPrice: AppTextViewMedium? = null

    internal lateinit var descCnsLay: RelativeLayout
    private var priceLay: RelativeLayout? = null

    private var expandCollapseShortDesc: AppTextViewMedium? = null

    private var expandCollapseFullDesc: AppTextViewMedium? = null

    //bottom progress bar
    private var progress_bar: ProgressBar? = null
    private var bottomProress: ProgressBar? = null

    // SnackBar
    internal lateinit var snackText: AppTextViewSemiBold
    internal lateinit var snackGoToCart: AppTextViewSemiBold
    /**
     * For a variation product this takes the product's own id; otherwise it takes
     * ams_default_variation_id, or 0 when that is null.
     */
    private var selectedVariationID=0
    /**
     * Holds the parent id when the product is a variation, so requests target the parent product
     * rather than the variation.
     */
    private var productid=0
    private var imageUrl: String? = ""

    /**
     * Set from the woocommerce_cart_redirect_after_add setting at the end of initViews; it stays
     * false when the setting is missing or has any value other than "yes".
     */
    private var redirect = false

    private var loadingTxt: AppTextViewLight? = null
    private var rating_reviewLay: RelativeLayout? = null

    companion object{
        /**
         * Divides by densityDpi / DENSITY_DEFAULT (160), so on a 480 dpi screen 300 px becomes 100
         * dp.
         */
        fun convertPixelsToDp(px: Float, context: Context): Float {
            val resources = context.resources
            val metrics = resources.displayMetrics
            return px / (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
        }
    }

    /**
     * Binds views and fills the screen from product. The lists are reset first so selections from
     * an earlier product are not carried over.
     */
    private fun initViews() {
        userSelectionObjList=ArrayList()
        // With a null product this does nothing, and the later product blocks are skipped.
        product?.userSelectionList=ArrayList()
        // Sets both the minimum and maximum fraction digits to the same value, which fixes the
        // number of decimals shown.
        f.setMinimumFractionDigits(2)
        f.setMaximumFractionDigits(2)
        numberFormat.setMinimumFractionDigits(1)
        numberFormat.setMaximumFractionDigits(1)
        context = this@ProductDetailsActivity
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
        // A failure here is swallowed, leaving webViewDesc and initLayoutParams null; later uses
        // must allow for that.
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

        // The add-to-cart button stays hidden and unclickable until the simple-product path or the
        // variation call makes it usable.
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
        search.setOnClickListener {
            searchEditTextLay.setVisibility(View.VISIBLE)
            mainToolLay.setVisibility(View.GONE)
            searchEditText.requestFocus()
            // getSystemService runs only when a view has focus. With no focus the cast of null to
            // InputMethodManager throws.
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
        searchEditText.setOnEditorActionListener(OnEditorActionListener { _, actionId, _ ->
            if (searchEditText.text.toString().trim { it <= ' ' } != "") {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE
                ) {
                    searchProduct()
                    return@OnEditorActionListener true
                }
            } else {
                showToast("Enter text to search")
            }
            // Returning false lets the editor handle any action other than search or done.
            false
        })
        loadImage()
        productDataLay!!.visibility = View.VISIBLE
        slideToTop(productDataLay!!)
        try {
            // A non-null type means the full product was passed in. A null type takes the lighter
            // path that shows only the image.
            if (product!!.type != null) {
                // A top-level product of a non-simple type loads neither basic info nor selected
                // attributes here; those wait for the variation call.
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
                // The shared-element transition listener needs API 21. The image is loaded only
                // when addTransitionListener returns true and imageUrl is not empty.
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

        if (product != null) {
            // A null parentId and a parentId of 0 are both treated as a top-level product.
            if (product!!.parentId == null) {
                // A top-level product without an id throws here, because this block is outside the
                // try.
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

            // Every non-simple type, including a null type, fetches variations. Only "simple"
            // shows add-to-cart right away.
            if (product!!.type != "simple") {
                callProductVariationApi()
            } else {
                // On the full-product path, a simple product reaches getProductBasicInfo and
                // addProductInRecentlyViews a second time here.
                getProductBasicInfo()
                loadProductProperties()
                addProductInRecentlyViews()
                addToCart.visibility = View.VISIBLE
            }

        }

        // Throws when the preference instance or the settings list is null. If the key appears
        // more than once, the last "yes" or "no" decides.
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
}
