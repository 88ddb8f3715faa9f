package com.obvomex.wishapos.Home.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.ScrollView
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
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import java.text.NumberFormat

class NewProductDetailsActivity1 : AppCompatActivity(), NetworkCall.MyNetworkCallBack,
    View.OnClickListener {
    private var poweredRel: RelativeLayout? = null
    private var poweredImage: ImageView? = null
    private var prodDetailApi: String = ""
    private var currentProdImg: ImageView? = null
    private var currentProdName: AppTextViewRegular? = null
    private var frequentlyBoughtTotalPrice: AppTextViewMedium? = null
    private var addBothToCartBtn: AppTextViewMedium? = null
    private var rating_reviewLay: RelativeLayout? = null
    private var priceLay: RelativeLayout? = null
    private var viewAllReviewVtn: TextView? = null
    private var averageRatingLay: RelativeLayout? = null
    private var reviewRatingLay: CardView? = null
    private var reviewListView: RecyclerView? = null
    internal lateinit var snackGoToCart: AppTextViewSemiBold
    internal lateinit var snackText: AppTextViewSemiBold
    private var twoStarReviewCount: AppTextViewRegular? = null
    private var oneStarReviewCount: AppTextViewRegular? = null
    private var threeStarReviewCount: AppTextViewRegular? = null
    private var fourStarReviewCount: AppTextViewRegular? = null
    private var fiveStarReviewCount: AppTextViewRegular? = null
    private var oneStarProgressBar: ProgressBar? = null
    private var twoStarProgressBar: ProgressBar? = null
    private var threeStarProgressBar: ProgressBar? = null
    private var fourStarProgressBar: ProgressBar? = null
    private var fiveStarProgressBar: ProgressBar? = null
    private var frequentlyConsLay: CardView? = null
    private var frequentProdList: CustomListView? = null
    private var totalReview: AppTextViewRegular? = null
    private var prodReviewCount: AppTextViewRegular? = null
    private var prodRating: RatingBar? = null
    private var stockStatus: TextView? = null
    private var fullDescConsLay: CardView? = null
    private var expandCollapseFullDesc: AppTextViewMedium? = null
    private var initLayoutParams: ViewGroup.LayoutParams? = null
    private val priceFormat = NumberFormat.getNumberInstance()
    private val numberFormat = NumberFormat.getNumberInstance()
    internal lateinit var saleLabel: AppTextViewSemiBold
    internal lateinit var offLabel: AppTextViewSemiBold
    internal lateinit var additionalLay: CardView
    internal lateinit var attributeConsLay: CardView
    internal lateinit var additionalInfoTable: LinearLayout
    private var fadedLayForAdditionalInfo: LinearLayout? = null
    private var fadedLayForReviewRV: LinearLayout? = null
    private var expandCollapseForAddInfo: AppTextViewMedium? = null
    private var loadingTxt: AppTextViewLight? = null
    private var api: API? = null
    private var bottomProress: ProgressBar? = null
    internal lateinit var cartLay: FrameLayout
    internal lateinit var descCnsLay: RelativeLayout
    private var expandCollapseShortDesc: AppTextViewMedium? = null
    private var product: Product? = null
    private var productDataLay: LinearLayout? = null
    private var productDiscountPrice: TextView? = null
    private var productName: TextView? = null
    private var productPrice: TextView? = null
    private var productSku: AppTextViewMedium? = null
    private var productid = 0
    private var progress_bar: ProgressBar? = null
    private var redirect = false
    private var scrollView: ScrollView? = null
    private var selectedVariationID = 0
    internal lateinit var totalRating: AppTextViewRegular
    internal lateinit var viewPager: ViewPager
    private var webViewDesc: WebView? = null
    private var webViewShortDesc: WebView? = null
    private var webViewvarientDesc: WebView? = null
    private var imageUrl: String? = ""

    @SuppressLint("CutPasteId")
    private fun initViews() {
        // Both the screen's selection list and the product's list start empty on every init, so
        // attribute choices never carry over from an earlier product.
        setUserSelectionObjList(java.util.ArrayList())
        product?.let { it.userSelectionList = java.util.ArrayList() }
        // Prices always show exactly two decimals, e.g. 5 becomes "5.00"; other numbers show
        // exactly one, e.g. 4 becomes "4.0".
        priceFormat.minimumFractionDigits = 2
        priceFormat.maximumFractionDigits = 2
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
        // A missing or mistyped view leaves webViewDesc null; the !! then throws and the catch
        // swallows it, so initLayoutParams stays null and the screen still loads.
        try {
            webViewDesc = findViewById(R.id.webViewDesc)
            initLayoutParams = webViewDesc!!.layoutParams
        } catch (e: Exception) {
        }
        // Same pattern as above: a failed lookup here leaves these web views null and is ignored,
        // so later code that touches them must tolerate null.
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
        // Going to the cart also finishes this screen, so pressing back from the cart does not
        // return to this product.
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
        // Add-to-cart starts hidden and not clickable; for a "simple" product it is shown further
        // down in this method.
        addToCart.visibility = View.GONE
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
        cart.isClickable = false
        search = findViewById(R.id.search)
        // Opening search swaps the toolbar for the search field; the close button below reverses
        // this and hides the keyboard.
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
        // Only the keyboard's search action runs a search and clears the field; every other editor
        // action returns false so the system handles it.
        searchEditText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch()
                searchEditText.setText("")
                return@setOnEditorActionListener true
            }
            false
        }
        loadImage()
        productDataLay!!.visibility = View.VISIBLE
        slideToTop(productDataLay!!)
        // Any exception while filling the basic info, attributes, slider or descriptions is
        // printed and dropped, so the id setup and requests below still run even if part of the
        // screen failed to fill.
        try {
            // A product with a type goes through the full info and slider path; one without a type
            // only shows a single image, and only from API 21 up.
            if (product!!.type != null) {
                // A parent product fills its basic info here only when it is "simple"; a parent of
                // any other type waits for its variation data. A child product always fills it.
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
                // Once the slider is filled, the single image view is hidden so only the pager
                // shows.
                productImage.visibility = View.GONE
                viewPager.visibility = View.VISIBLE
            } else {
                //load single image
                if (Build.VERSION.SDK_INT >= 21) {
                    // The single image loads only when the transition listener was added and
                    // imageUrl is neither null nor empty; otherwise the view keeps whatever it
                    // had.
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

        // The ids set here decide which request follows: for a child product productid becomes the
        // parent and the child's own id is the selected variation, e.g. parentId 40 and id 52 give
        // productid 40 and selectedVariationID 52.
        if (product != null) {
            if (product!!.parentId != null && product!!.parentId!! != 0) {
                productid = product!!.parentId!!
                selectedVariationID = product!!.id!!
            } else {
                productid = product!!.id!!
                // A parent product with no default variation id gets 0, meaning no variation is
                // selected yet.
                selectedVariationID = product!!.ams_default_variation_id ?: 0
            }
            // Every type other than "simple", including a null type, goes through the variation
            // request; only "simple" products fill in their details locally and show the
            // add-to-cart button here.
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
        }
        // The cart redirect flag follows the store setting "woocommerce_cart_redirect_after_add":
        // "yes" turns it on, "no" turns it off, and any other value or a missing entry leaves it
        // as it was, false by default.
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


    private fun productDetailsapi() {
        // The details endpoint is the base path followed directly by productid, which for a
        // variation is its parent's id.
        prodDetailApi = api!!.API_PRODUCT_DETAILS + productid
        nc.NetworkAPICall(prodDetailApi, false, Const.GET, JsonObject())
    }

    companion object {
        // Converts a pixel value to dp for the device's screen density
        fun convertPixelsToDp(px: Float, context: Context): Float {
            // Android's baseline density is 160 dpi, so dp equals px divided by densityDpi/160;
            // for example 320 px at 480 dpi gives 320 / 3 ≈ 106.7 dp.
            return px / (context.resources.displayMetrics.densityDpi.toFloat() / 160)
        }
    }

}
