/*
 * Shows one store product and lets the shopper pick a variation and add it to a cart kept in
 * SharedPreference. onCreate places an optional banner, initViews binds views and reads store
 * settings, and getArguments either reads the product from the intent bundle or, for type "menu",
 * fetches it by id. NetworkCall sends each request: getAPIB builds the Ion request, and
 * SuccessCallBack dispatches on the request URL, chaining variations, reviews, rating and related
 * products. The shared product object is rewritten in place as options are picked, with its id
 * swapped to the variation and parentId set, and displayValue, proceedToCart and validateProduct
 * all read that state.
 */
package com.obvomex.wishapos.Home.activity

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
import com.obvomex.wishapos.CustomViews.FrequentProdListAdapter
import com.obvomex.wishapos.ModelClasses.RedeemPointsSettings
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
import com.google.android.gms.ads.AdView
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Timer
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import com.obvomex.wishapos.NewScreens.Fragments.CartReplacementActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.MobileAds
import java.util.Locale
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.WindowManager
import android.view.animation.AnimationUtils
import androidx.core.graphics.drawable.DrawableCompat
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.Theme
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.newactivity.Activity_WriteAReview
import com.google.gson.JsonObject
import android.os.Build
import android.os.Vibrator
import android.text.Html
import com.obvomex.wishapos.ModelClasses.StoreModel.AppSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.GeneralSettings
import com.obvomex.wishapos.constants.Constants
import com.bumptech.glide.Glide
import android.util.TypedValue
import android.graphics.Paint
import androidx.core.content.ContextCompat
import android.text.TextUtils
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebViewClient
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.obvomex.wishapos.CustomViews.RelatedProductAdapter
import com.example.trypbuddy.Adapter.NewReviewListViewAdapter
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.crashlytics.android.Crashlytics
import com.google.gson.JsonParseException
import org.json.JSONArray
import org.json.JSONObject
import android.widget.Toast
import com.obvomex.wishapos.ModelClasses.RecentlyViewedProducts
import com.obvomex.wishapos.RoomDatabase.AppDataBase
import com.google.android.material.bottomsheet.BottomSheetDialog
import android.view.ContextThemeWrapper
import androidx.appcompat.widget.PopupMenu
import java.net.URLDecoder
import android.graphics.Typeface
import android.text.Editable
import android.text.style.StyleSpan
import org.xml.sax.XMLReader

/**
 * The activity is its own click listener for the cart icon and the add-both button, and
 * NetworkCall calls back into it both to build each request and to deliver the result or the
 * error.
 */
class NewProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {

    internal lateinit var snackLinearLayout: RelativeLayout

    internal lateinit var snackText: AppTextViewSemiBold

    private var oneStarReviewCount: AppTextViewRegular? = null
    private var twoStarReviewCount: AppTextViewRegular? = null
    private var threeStarReviewCount: AppTextViewRegular? = null
    private var fourStarReviewCount: AppTextViewRegular? = null
    private var fiveStarReviewCount: AppTextViewRegular? = null
    internal var SELECT_IMAGE = 1
    private var REQUEST_CAMERA_EDIT = 2

    private var relatedProdRV: RecyclerView? = null
    private var writeReview_text: TextView? = null
    private var seereviews: TextView? = null
    private var seereviewsArrow: ImageView? = null
    private var text_additional: TextView? = null
    private var text_desc: TextView? = null
    internal var description: String? = null
    private var text_ratingvalue: TextView? = null
    private var reviews_text: TextView? = null
    private var totalReview: AppTextViewRegular? = null
    lateinit var totalRating: AppTextViewRegular
    var totalReview_:Int=0
    private var prodReviewCount: AppTextViewRegular? = null
    private var productSku: AppTextViewMedium? = null
    private var text_sku: TextView? = null
    /**
     * Rating summary parsed from the rating response; it is kept for the bundle that opens the
     * all-reviews screen.
     */
    private var productRating: ReviewsData? =null
    /**
     * Starts at zero and is only read by showRemovedFreq, which adds the passed total to it.
     */
    private var totalAmount=0f
    internal var selectedValue: View? = null
    private var total_sum = 0f
    /**
     * Price of this product plus the frequently bought items, written by showTotalFrequent and
     * showRemovedFreq just before it is shown.
     */
    private var totalAmountForFrequentSection=0.0
    internal var title: String? = null
    private var text_recently_viewpoduct: TextView? = null
    /**
     * Sent as product_id with the rating request. It is the product's own id when parentId is 0
     * and the parent id otherwise, so a variation shows its parent's rating.
     */
    private var ratingId: Int = 0
    lateinit var scaled: Bitmap
    lateinit var mainImage: Bitmap
    private var browse: Int = 0
    private var back: ImageView? = null
    private var iv_back: ImageView? = null
    private var ll_back: LinearLayout? = null
    private var card_toolbar: CardView? = null
    private var prodRating: RatingBar? = null
    private var ratingrectionbar: RatingBar?=null
    private var rating_reviewLay: RelativeLayout? = null
    private var text_productName: TextView? = null
    private var currentProdName: AppTextViewRegular? = null
    private var productImage: ImageView? = null
    private var productDiscountPrice: TextView? = null
    private var productPrice: TextView? = null
    private var stockStatus: TextView? = null
    private var productid: Int = 0
    /**
     * Parent product id found by callProductVariationApi: the product's id for a parent, its
     * parentId for a variation. proceedToCart writes it back into product.parentId when it swaps
     * in a variation.
     */
    private var product_parent_id: Int = 0
    /**
     * Variation currently chosen. It starts as the opened variation's id or the parent's
     * ams_default_variation_id (0 when absent), and the option popup replaces it; displayValue and
     * proceedToCart look it up in productVariationsArrayList.
     */
    private var selectedVariationID: Int = 0

    private var combination_found = false
    private var progress_bar:ProgressBar?=null

    lateinit var selected_attribute: ArrayList<Attribute>
    /**
     * Page index of the image slider, updated on each page change and handed to the zoom screen so
     * it opens on the same image.
     */
    private var selectedViewPagerPosition: Int = 0
    private var scrollView: ScrollView? = null
    private var reviewListView: RecyclerView? = null
    private var productRelated: Product? = null
    private var productVariations: Product? = null
    private var seeAllReviews_text: TextView? = null
    private var btn_addtoCart: Button? = null
    internal lateinit var nc: NetworkCall
    private var expandCollapseFullDesc: AppTextViewMedium? = null
    private lateinit var expandCollapseShortDesc: AppTextViewMedium
    lateinit var fadedLayFullDesc: LinearLayout
    lateinit var fadedLayShortDesc: LinearLayout

    private var fullDescConsLay: CardView? = null


    private var additionalInfoTable: LinearLayout? = null
    private var ll_firstAdditional: LinearLayout? = null
    private var ll_firstAdditionals: LinearLayout? = null
    private var tableLayout: TableLayout? = null
    /**
     * Variations from the variation response, appended on each response; on the "menu" path its
     * first entry is the fetched product itself. Several methods filter it by id to find the
     * chosen variation's data.
     */
    internal lateinit var productVariationsArrayList: ArrayList<Product>
    private var sliderDotspanel: LinearLayout? = null
    lateinit var productReviewArrayList: ArrayList<ProductReviews>
    lateinit var viewPagerAdapter: ViewPagerAdapter
    lateinit var dots: Array<ImageView?>
    /**
     * Number of slider dots, taken from the adapter count; the page-change listener loops up to
     * it.
     */
    private var dotscount: Int = 0
    internal lateinit var marker: TextView
    private lateinit var viewPager: ViewPager
    private var ll_uperreviewsection: LinearLayout? = null
    private var ll_reviewsection: LinearLayout? = null
    private var ll_writeReview: LinearLayout? = null
    private var ll_seeAllReviews: LinearLayout? = null


    private var viewAllRelatedProducts: AppTextViewMedium? = null


    private var loadingTxt: AppTextViewLight? = null
    private var ll_stockstatus: RelativeLayout? = null
    private var bottomProress: ProgressBar? = null
    /**
     * first and second hold the two sides of the points-earning ratio, split at ':' in
     * displayValue.
     */
    private var first: String? = null
    /**
     * first_ and second_ hold the stored language code split at '-', set in onResume.
     */
    private var first_: String? = null

    private var second: String? = null
    private var second_: String? = null

    /**
     * defKey and defValue_ keep the key and value of the most recent row added by addProperty, and
     * the popup overwrites defValue_ with the chosen option. proceedToCart refuses to add while
     * defValue_ still equals the choose-an-option text and names defKey in its toast.
     */
    private var defValue: String = ""
    private var defValue_: String = ""
    private var defKey: String = ""


    /**
     * Holds one variation id as a string, compared against variation ids through toString().
     */
    private var idList: String = ""
    private var lan: String? = null
    internal lateinit var imageUrls: ArrayList<String>
    /**
     * Set to true by the description WebView's client when a page finishes loading.
     */
    private var loadingComplete: Boolean=false


    private var webViewDesc: WebView? = null
    private lateinit var webViewShortDesc: WebView
    /**
     * The reviews, detail and variation URLs last built; getAPIB and SuccessCallBack compare the
     * incoming apitype with them to tell the requests apart.
     */
    private var productReviewAPi: String=""
    private var prodDetailApi: String=""
    private var variation_api: String=""
    private var request: String=""
    private var requestUrl: String=""
    var categoryId: String? = ""
    internal var image1Path: String =""
    internal var image2Path: String =""
    internal var image3Path: String =""

    internal var file1: TextView? = null
    internal var file2: TextView? =null
    internal var file3: TextView?=null
    private var webViewHeight: Float = 0.toFloat()
    /**
     * Layout params of the description WebView as inflated, kept so destroyWebView can put them
     * back.
     */
    private var initLayoutParams: ViewGroup.LayoutParams? = null
    private var viewTreeObserver: ViewTreeObserver? = null
    private var photoURI: Uri?=null
    private var uri: Uri?=null
    private var pictureName: String = ""
    private var selectedPath: String = ""
    private var cameraFilePathTemp:String=""
    private var reviewRatingLay: CardView? = null
    private var poweredRel: RelativeLayout?=null


    private var poweredImage: ImageView?=null
    /**
     * The formatter follows the device's default locale, so the decimal separator varies by
     * device, for example 1234.5 versus 1234,5; it groups no thousands.
     */
    private val numberFormat = NumberFormat.getNumberInstance().apply { isGroupingUsed = false }
    private var saleLabel: TextView? = null
    private var offLabel: TextView? = null
    private var webViewvarientDesc: WebView? = null
    lateinit var mAdView: AdView

    internal lateinit var additionalLay: CardView
    internal lateinit var descCnsLay: RelativeLayout
    internal lateinit var viewProductRow: View
    internal lateinit var viewProductRow1: View
    private var saleRelate: RelativeLayout? = null
    private var frequentlyConsLay: CardView? = null
    private var frequentlyBoughtTotalPrice: AppTextViewMedium?=null
    internal lateinit var imageArrayList: ArrayList<Image>
    lateinit var product_modelArrayList: ArrayList<Product>
    lateinit var frequentProdListAdapter: FrequentProdListAdapter
    private var frequently_bought_together: ArrayList<Product>? = null


    lateinit var context: Context
    private var imageUrl: String? = ""
    private var id_var: String? = ""
    private var type_var: String? = ""
    /**
     * When true, loadImageSlider marks the dot at variationimageposition instead of the first dot.
     * The option popup sets both after picking a variation whose image is in the list.
     */
    private var variationimageenable: Boolean = false
    private lateinit var api: API
    /**
     * Built by getVariationMatrix: one map per variation, holding "id" plus each variation
     * attribute's name mapped to that variation's option. Both option-filtering paths match
     * against these maps.
     */
    private var variationMapList: ArrayList<MutableMap<String, Any>>? = null
    private lateinit var variationMap: MutableMap<String, Any>
    private var isreviewsenable: Boolean = false
    private var isMatrixAvailable: Boolean = false
    private var rewardScreen: String?=null
    private var rv_reward: RelativeLayout? = null
    private var variationimageposition: Int = 0
    lateinit var selectedView: View
    private var firstInit: Boolean=true
    internal var product: Product? = null
    /**
     * Mirrors woocommerce_cart_redirect_after_add. When true, a successful add opens the cart
     * replacement screen and closes this one; when false, a bottom sheet confirms the add and the
     * user stays here.
     */
    var redirect: Boolean = false
    internal var timer: Timer? = null
    /**
     * Related-products switch from the product settings; 1 shows the section and starts its
     * request.
     */
    private var show_related_bool: Int?=0
    /**
     * Holds the additional-information setting; addPropertyForAdditionalInfo reads the setting
     * again on each call, so this starting value matters only until then.
     */
    private var additional_info_bool: Int?=show_related_bool
    private var subscription_add_ons: SubscriptionAddOns = SubscriptionAddOns()
    /**
     * Values of the "class" and "vari" intent extras. With class "cart", loadProductProperties
     * shows the attribute of the variation whose id equals vari. Any class value makes the cart
     * buttons finish this screen instead of opening the cart.
     */
    private var intentedClass: String? = ""
    private var intentedVari: String? = ""
    private var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()

    /**
     * Currency placement from woocommerce_currency_pos, lowercased; it stays "left" when the
     * setting is missing or not a string.
     */
    private var currencyposition: String = "left"
    internal lateinit var mainToolLay:RelativeLayout
    internal lateinit var searchEditTextLay:LinearLayout
    internal lateinit var searchEditText: EditText
    internal lateinit var search:ImageView
    private var priceLay: RelativeLayout? = null
    private var rv_ratinglayout: RelativeLayout? = null
    internal lateinit var attributeConsLay: CardView
    /**
     * Options offered by the attribute popup, rebuilt on each tap of a value cell.
     */
    internal lateinit var valueList: ArrayList<String>
    lateinit var userSelectionObjList:ArrayList<String>
    lateinit var variableProperties:ArrayList<String>
    internal lateinit var addToCart:AppTextViewMedium
    private var addBothToCartBtn: AppTextViewMedium? = null
    private var baseStyle: BaseStyle? = null
    var cartLay: FrameLayout? = null
    internal lateinit var cart:ImageView
    /**
     * Working copy of the stored cart list; validateProduct merges the product into it and writes
     * it back.
     */
    internal lateinit var cartProducts:ArrayList<Product>
    private var rewardRatio: String?=null
    private var text_rewards :TextView? = null
    private var redeemPointsSettings: RedeemPointsSettings? =null
    /**
     * True once the plugin name the initViews loop checks is found among the store's active
     * plugins; gates the rewards message.
     */
    private var wooRewardsPoints: Boolean?=false

    private val f = NumberFormat.getNumberInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.n_activity_product_details)
        MobileAds.initialize(this) {}
        try {
            // Banner placement reads only the first entry of product_detail_page_ads: "top" puts
            // an AdView into adViewTop, "bottom" into adViewBottom, and any other position adds
            // none. A null anywhere in the settings chain, or an empty ad list, throws and is
            // caught, so the page opens without a banner.
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization != null) {
                if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.product_detail_page_toggle == 1) {
                    if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!
                            .product_detail_page_ads!![0].ad_position == "top"
                    ) {
                        val mAdViewTop = AdView(this)
                        mAdViewTop.setAdSize(AdSize.BANNER)
                        mAdViewTop.adUnitId = SharedPreference.getInstance()!!.selectedStore!!
                            .theme!!.app_monetization!!.android!!.product_detail_page_ads!![0].ad_unit_id
                        val adLayoutTop = findViewById<RelativeLayout>(R.id.adViewTop)
                        adLayoutTop.addView(mAdViewTop)
                        val adRequestTop = AdRequest.Builder().build()
                        mAdViewTop.loadAd(adRequestTop)
                    } else if (SharedPreference.getInstance()!!.selectedStore!!
                            .theme!!.app_monetization!!.android!!.product_detail_page_ads!![0].ad_position == "bottom"
                    ) {
                        val mAdViewBottom = AdView(this)
                        mAdViewBottom.setAdSize(AdSize.BANNER)
                        mAdViewBottom.adUnitId = SharedPreference.getInstance()!!.selectedStore!!
                            .theme!!.app_monetization!!.android!!.product_detail_page_ads!![0].ad_unit_id
                        val adLayoutBottom = findViewById<RelativeLayout>(R.id.adViewBottom)
                        adLayoutBottom.addView(mAdViewBottom)
                        val adRequestBottom = AdRequest.Builder().build()
                        mAdViewBottom.loadAd(adRequestBottom)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // initViews must run first, because getArguments and setUiColor use the views and settings
        // it fills in.
        initViews()
        getArguments()
    }

    private fun initViews() {
        context = this
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
        // The plugin check stops at the first exception, such as a null list or a null plugin
        // name, but a match found before that stays set.
        val list = SharedPreference.getInstance().selectedStore?.active_plugins
        try {
            for (pl in list!!) {
                if (pl.name!! == "WooCommerce Points and Rewards") {
                    wooRewardsPoints = true
                }
            }
        } catch (ne: Exception) {
        }
        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
        // Only a String value is used. For example, "Right_Space" becomes "right_space", which
        // displayValue matches exactly.
        for (wooSts in wooCommerceSettingsList) {
            if (wooSts.id == "woocommerce_currency_pos") {
                if (wooSts.value is String) {
                    currencyposition = (if (wooSts.value == null) "" else wooSts.value.toString()).lowercase(Locale.ROOT)
                }
            }
        }
        for (wooCommerceSettings in SharedPreference.getInstance().wooCommerceSettingsList) {

            // Only "yes" and "no" change redirect; any other value leaves it as it was, which is
            // false at first.
            if (wooCommerceSettings.id == "woocommerce_cart_redirect_after_add") {
                if (wooCommerceSettings.value == "yes") {
                    redirect = true
                    Log.e("REDIRECT", "True")
                } else if (wooCommerceSettings.value == "no") {
                    redirect = false
                    Log.e("REDIRECT", "No")
                }
            }
        }


        rewardScreen = "Complete your order and earn <b>202 Points</b> Points for a discount on a future purchase."

        viewPager = findViewById(R.id.viewPager)
        ll_reviewsection = findViewById(R.id.ll_reviewsection)
        reviews_text = findViewById(R.id.reviews_text)
        reviews_text!!.setText(R.string.reviews)
        ratingrectionbar = findViewById(R.id.ratingrectionbar)
        cartLay = findViewById(R.id.cartLay)
        // enable_cart_badge 0 hides the cart icon and its counter. This chain sits outside any
        // try, so the selected store must carry theme, app_settings and product_settings, or
        // opening the screen fails.
        if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!
                .product_settings!!.enable_cart_badge == 0) {
            cartLay!!.visibility = View.GONE
        }
        // The cart opens on ACTION_DOWN, not on a full click. When the screen was opened with a
        // "class" extra it just finishes and returns to the caller; otherwise it starts
        // CartReplacementActivity with "iv_back" = "yes" in the "extra" bundle. Returning the
        // view's own onTouchEvent result lets the view still process the gesture.
        cartLay!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        if (intent.getStringExtra("class") != null) {
                            finish()
                        } else {
                            val intent =
                                Intent(context, CartReplacementActivity::class.java)
                            val homeToCartBundle = Bundle()
                            homeToCartBundle.putString("iv_back", "yes")
                            intent.putExtra("extra", homeToCartBundle)
                            startActivity(intent)
                            Helper.closeKeyboard(this@NewProductDetailsActivity)

                        }
                    }
                }

                return v?.onTouchEvent(event) ?: true

            }
        })
        this.prodRating = findViewById(R.id.prodRating)
        this.rv_reward = findViewById(R.id.rv_reward)
        this.text_rewards = findViewById(R.id.text_rewards)
        this.poweredRel = findViewById(R.id.poweredLin)
        this.ll_uperreviewsection = findViewById(R.id.ll_uperreviewsection)
        this.rv_ratinglayout = findViewById(R.id.rv_ratinglayout)
        this.ll_stockstatus = findViewById(R.id.ll_stockstatus)
        this.text_additional = findViewById(R.id.text_additional)
        this.tableLayout = findViewById(R.id.properties_grid)
        this.text_ratingvalue = findViewById(R.id.text_ratingvalue)
        this.ratingrectionbar = findViewById(R.id.ratingrectionbar)
        this.ll_writeReview = findViewById(R.id.ll_writeReview)
        this.writeReview_text = findViewById(R.id.writeReview_text)
        writeReview_text!!.setText(R.string.writeareview)
        this.sliderDotspanel = findViewById(R.id.SliderDots)
        this.ll_back = findViewById(R.id.ll_back)
        this.iv_back = findViewById(R.id.iv_back)
        offLabel = findViewById(R.id.offLabel)
        saleLabel = findViewById(R.id.saleLabel)
        saleRelate = findViewById(R.id.saleLabelRelate)
        this.webViewDesc = findViewById(R.id.webViewDesc)
        // The WebView's original layout params are saved before anything resizes it.
        initLayoutParams = (this.webViewDesc)!!.layoutParams
        this.text_desc = findViewById(R.id.text_desc)
        this.ll_firstAdditionals = findViewById(R.id.ll_firstAdditionals)
        this.ll_firstAdditional = findViewById(R.id.ll_firstAdditional)
        this.productImage = findViewById(R.id.blogImage)
        this.stockStatus = findViewById(R.id.stockStatus)
        this.card_toolbar = findViewById(R.id.card_toolbar)
        this.back = findViewById(R.id.back)
        cart = findViewById(R.id.cart)
        // The cart icon's click goes to onClick, which repeats the touch handler's choice between
        // finishing and opening the cart.
        cart.setOnClickListener(this)
        marker = findViewById(R.id.cartMarker)
        text_sku = findViewById(R.id.text_sku)
        productPrice = findViewById(R.id.productPrice)
        productDiscountPrice = findViewById(R.id.productDiscountPrice)
        webViewShortDesc = findViewById(R.id.webViewShortDesc)
        additionalInfoTable = findViewById(R.id.additionalInfoTable)
        ll_writeReview!!.setOnClickListener { view -> openWriteReview(view) }
        // Starts empty, so the simple-product path and the id filters in displayValue and
        // loadProductProperties can run before any variation response arrives.
        productVariationsArrayList = ArrayList()
    }

    /**
     * Reviews are filed under the parent: a non-zero parentId is sent, while parentId 0 or null
     * sends the product's own id. For example, variation 120 with parentId 57 sends "57", and
     * product 57 with parentId 0 also sends "57". The slide-up transition is requested before the
     * review screen starts.
     */
    private fun openWriteReview(view: View) {
        val pro_id = when {
            product!!.parentId == null || product!!.parentId != 0 -> {
                if (product!!.parentId != null) {
                    product!!.parentId.toString()
                } else {
                    product!!.id.toString()
                }
            }
            else -> {
                product!!.id.toString()
            }
        }
        val intent = Intent(this@NewProductDetailsActivity, Activity_WriteAReview::class.java)
        overridePendingTransition(R.anim.slide_uppp, R.anim.stay)
        val bundle = Bundle()
        bundle.putString("product_id", pro_id)
        intent.putExtra("extra", bundle)
        startActivity(intent)
    }

    private fun applyLanguage(context: Activity?, lang: String?) {
        val locale = Locale(lang)
        val res = resources
        val dm = res.displayMetrics
        val config = res.configuration
        Locale.setDefault(locale)
        config.setLocale(locale)
        res.updateConfiguration(config, dm)
        initViews()
    }

    private fun setUiColor() {
        try {
            // Each missing level of the store settings is replaced by a default object, so this
            // read does not throw.
            subscription_add_ons =
                ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).subscription_add_ons
                    ?: SubscriptionAddOns()
            // The powered-by strip shows only when the white-label status is exactly 0; any other
            // value, including null, hides it.
            if (subscription_add_ons.white_label_feature?.status == 0) poweredRel?.visibility =
                View.VISIBLE else poweredRel?.visibility = View.GONE
            // The !! makes a null related-products setting throw. The outer catch then skips every
            // step below, including the button colours and the review-section checks.
            show_related_bool =
                SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_related_products_bool!!
            text_recently_viewpoduct = findViewById(R.id.text_recently_viewpoduct) as TextView
            text_recently_viewpoduct!!.setText(R.string.realateTxt)
            relatedProdRV = findViewById<View>(R.id.relatedProdRV) as RecyclerView

            // The related request is sent from here and needs nc, so getArguments creates nc
            // before calling this method.
            if (show_related_bool == 1) {
                text_recently_viewpoduct!!.visibility = View.VISIBLE
                relatedProdRV!!.visibility = View.VISIBLE
                getAPI_PRODUCT_DETAILS_RELATED()
            } else {
                text_recently_viewpoduct!!.visibility = View.GONE
                relatedProdRV!!.visibility = View.GONE
            }

            Log.e("ShowRelatedBool", show_related_bool.toString())
            subscription_add_ons = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).subscription_add_ons ?: SubscriptionAddOns()
            baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style
            // The button styling uses btn_addtoCart, which getArguments looks up before calling
            // this method.
            if (baseStyle != null) {
                val shape = GradientDrawable()
                shape.shape = GradientDrawable.RECTANGLE
                shape.cornerRadius = 10f
                // Like the later calls, this one is passed through Helper.colorcodeverify before
                // Color.parseColor.
                shape.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_color)))
                val slide_up = AnimationUtils.loadAnimation(
                    this@NewProductDetailsActivity,
                    R.anim.add_to_cart_slide_up
                )
                btn_addtoCart!!.startAnimation(slide_up)
                btn_addtoCart!!.background = shape
                btn_addtoCart!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
                val window = window
                // Drawing the system bar background and dropping the translucent flag let the
                // status bar take the header colour set next.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
                card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                back!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                cart!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                // The badge background colour is parsed without colorcodeverify. Any parse failure
                // is ignored and the badge keeps its layout colour.
                try {
                    val bg = marker.background
                    DrawableCompat.setTint(
                        DrawableCompat.wrap(bg),
                        Color.parseColor(SharedPreference.getInstance().selectedStore!!
                            .theme!!.app_settings!!.product_settings!!.cart_badge_counter_bg_colour)
                    )
                    marker.setTextColor(Color.parseColor(
                        Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!
                            .product_settings!!.cart_badge_counter_text_colour)))
                } catch (ignored: Exception) {

                }
            }
            val wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
            // woocommerce_enable_reviews "no" hides the rating and all review sections. Any other
            // value keeps them and shows the write-review entry unless
            // woocommerce_review_rating_verification_required is "yes".
            for (obj in wooCommerceSettingsList) {
                if (obj.id == "woocommerce_enable_reviews") {
                    if (obj.value!! == "no") {
                        rv_ratinglayout!!.visibility = View.GONE
                        ll_reviewsection!!.visibility = View.GONE
                        ll_uperreviewsection!!.visibility = View.GONE
                        ll_writeReview!!.visibility = View.GONE
                    } else {
                        for (wooCommerceSettings in wooCommerceSettingsList) {
                            if (wooCommerceSettings.id == "woocommerce_review_rating_verification_required") {
                                if (wooCommerceSettings.value!! == "yes") {
                                    ll_writeReview!!.visibility = View.GONE
                                } else {
                                    ll_writeReview!!.visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                }
            }
        } catch (ignored: Exception) {

        }
    }

    /**
     * getAPIB adds product_id = ratingId to this request, so getAPI_PRODUCT_DETAILS_REVIEWS must
     * set ratingId first. This is called after the reviews response or the reviews error.
     */
    private fun getAPI_PRODUCT_DETAILS_RATING() {
        try {
            nc.NetworkAPICall(api!!.API_PRODUCT_DETAILS_RATING, false, Const.GET, JsonObject())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Variations are fetched from the parent. A product with a non-zero parentId is itself a
     * variation: the parent is parentId and the selected variation is the product's id. Otherwise
     * the product is the parent and the selected variation is its ams_default_variation_id, or 0.
     * Example: id 120 with parentId 57 requests .../57/variations and selects 120.
     */
    private fun callProductVariationApi() {
        try {
            var productDetailsParent = product?.id
            product_parent_id = product!!.id!!
            Log.e("ProductIDDDDDDDMAin", "productDetailsParent" + product?.parentId)
            if (product?.parentId != null) {
                if (product == null || product?.parentId != 0) {
                    productDetailsParent = product?.parentId
                    product_parent_id = product!!.parentId!!
                    selectedVariationID = product!!.id!!
                } else {
                    selectedVariationID = product!!.ams_default_variation_id ?: 0
                }
            } else {
                selectedVariationID = product!!.ams_default_variation_id ?: 0
            }
            // getAPIB adds per_page=100 to this URL, asking for up to 100 variations in one
            // response.
            variation_api =
                api!!.API_PRODUCT_VARIATION + productDetailsParent + "/" + "variations"
            nc.NetworkAPICall(variation_api, false, Const.GET, JsonObject())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Returns every "[...]" segment of bodydata, pairing the n-th '[' with the n-th ']'.
    fun returnsubstring(bodydata: String): ArrayList<String> {
        var openIndexes = ArrayList<Int>()
        var closeIndexes = ArrayList<Int>()
        var orders = ArrayList<String>()
        try {
            for ((i, element) in bodydata.withIndex()){
                if (element.toString() == "[") {
                    try {
                        openIndexes.add(i)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (element.toString() == "]") {
                    try {
                        closeIndexes.add(i)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // Example: "a[b]c[d]" gives "[b]" and "[d]". Brackets pair by count, not by nesting,
            // so "[a[b]]" gives "[a[b]" and "[b]]". With more '[' than ']' the index lookup
            // throws, and only the segments built before that are returned.
            if (openIndexes.size > 0) {
                for (i in openIndexes.indices) {
                    orders.add(bodydata.substring(openIndexes[i], closeIndexes[i] + 1))
                }
            }
        } catch (err: Exception) {
            err.printStackTrace()
        }
        return orders
    }

    override fun onResume() {
        super.onResume()
        try {
            // A code such as "en-US" sets first_ "en" and second_ "US". A code without '-' makes
            // the second index throw, and first_ then keeps the whole code.
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            val lan_split = lan!!.split("-")
            first_ = lan_split[0]
            second_ = lan_split[1]

        }catch (e: Exception) {
            first_ = lan

        }
        try {
            // The badge is refreshed on each resume so it shows items added on other screens.
            setMarker()
            if ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme != null) {
                // disable_login_signup_module 1 hides the cart and the add button, and this runs
                // again on every resume.
                if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme())
                                .app_settings ?: AppSettings())
                                .general_settings ?: GeneralSettings())
                                .disable_login_signup_module ?: 0) == 1) {
                    cartLay!!.visibility = View.GONE
                    btn_addtoCart!!.visibility = View.GONE
                }
            }
        }catch (e: Exception) {
        }
    }

    /**
     * Shows the number of cart entries on the badge, or hides the badge when the cart is empty.
     */
    private fun setMarker() {
        if (SharedPreference.getInstance().cartProductsArrayList != null) {
            // The badge counts entries, not quantities: two entries with quantity 3 each show "2".
            val mCartItemCount = SharedPreference.getInstance().cartProductsArrayList.size
            if (mCartItemCount > 0) {
                marker.visibility = View.VISIBLE
                marker.text = "" + mCartItemCount
            } else {
                marker.visibility = View.GONE
            }
        }
    }

    /**
     * Reads the launch extras and wires the add button. The "menu" type loads by id; any other
     * type expects a full Product in the bundle and draws it at once.
     */
    private fun getArguments() {
        try {
            // api and nc are created before setUiColor, which may already send the
            // related-products request.
            api = API.getInstance()
            nc = NetworkCall(this, this)
            btn_addtoCart = findViewById(R.id.btn_addtoCart)
            // The add button stays disabled until displayValue or getProductBasicInfo finds the
            // product purchasable.
            btn_addtoCart!!.isClickable = false
            btn_addtoCart!!.isEnabled = false
            text_productName = findViewById(R.id.text_productName)
            id_var = intent.getStringExtra("var_id")
            type_var = intent.getStringExtra("type")
            setUiColor()
            if (type_var == null) {
                type_var = ""
            }
            // The "menu" path starts with only the var_id extra; productDetailsapi loads the
            // product, and SuccessCallBack draws it.
            if (type_var.equals("menu")) {
                product?.userSelectionList = arrayListOf()
                productDetailsapi(id_var!!)
            } else {
                Log.e("jkzczcj", "jkz")
                // The bundle under Constants.EXTRAS is required. Without it the !! throws, the
                // outer catch swallows the error, and the page keeps only what initViews and
                // setUiColor drew.
                val bundle = intent.getBundleExtra(Constants.EXTRAS)!!
                product = bundle.getSerializable(ProductsActivity.PRODUCT) as Product
                userSelectionObjList = ArrayList()
                product?.userSelectionList = ArrayList()
                intentedClass = intent.getStringExtra("class")
                intentedVari = intent.getStringExtra("vari")
                title = bundle.getString(Constants.TITLE)
                product = bundle.getSerializable(ProductsActivity.PRODUCT) as Product
                categoryId = bundle.getString(Constants.CATEGORY_ID)
                imageUrl = bundle.getString(ProductsActivity.IMAGE_URL)
                product?.selected_attributes = ArrayList()
                loadImage()
                val name = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    Html.fromHtml(product!!.name, Html.FROM_HTML_MODE_LEGACY).toString()
                else
                    Html.fromHtml(product!!.name).toString()
                text_productName!!.setText(name)

                imageUrl =bundle.getString(ProductsActivity.IMAGE_URL)
                // A non-empty IMAGE_URL from the caller replaces the image that loadImage set from
                // the product's first image.
                if (imageUrl!=null && imageUrl!!.isNotEmpty()) {
                    Glide.with(this)
                        .load(imageUrl)
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .into(productImage!!)
                }
                loadImageSlider()

                // Simple products are drawn at once. Other types wait for the variation response,
                // whose SuccessCallBack branch calls displayValue and loadProductProperties with
                // the variations in hand.
                if (product!!.type.equals("simple")) {
                    displayValue()
                    loadProductProperties()
                } else {

                    callProductVariationApi()
                }

                addProductInRecentlyViews(this)


                back!!.setOnClickListener {
                    finish()

                }


                ll_back!!.setOnClickListener {
                    finish()
                }
            }
            btn_addtoCart!!.setOnClickListener {
                try {
                    // External products open their URL in ExternalPRoductsWevView and are not
                    // added to the cart; an empty URL does nothing.
                    if (product!!.type.equals("external")) {
                        if (!product!!.externalUrl.equals("")) {
                            val intent = Intent(applicationContext, ExternalPRoductsWevView::class.java)
                            val b = Bundle()
                            b.putString("link", product!!.externalUrl)
                            intent.putExtra("extra", b)
                            startActivity(Intent(intent))
                        }
                    } else {
                        val v = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                        // A normal add vibrates for 80 ms and clears frequently_bought_together,
                        // so only this product goes to the cart.
                        v.vibrate(80)
                        product!!.frequently_bought_together = null
                        proceedToCart()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {

        }
        // ll_back also finishes on ACTION_DOWN. This listener is set even when the argument
        // reading above failed.
        ll_back!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> finish()
                }
                return v?.onTouchEvent(event) ?: true
            }
        })
    }

    /**
     * Redraws name, stock, rating, prices, rewards, badges and the add button from the current
     * product, so every path that changes product calls it again. For a parent variable product it
     * first folds the selected variation's data into product.
     */
    private fun displayValue() {
        var stringvalue: String? = ""
        stringvalue = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(product!!.name, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            Html.fromHtml(product!!.name).toString()
        }
        text_productName!!.setText(stringvalue)
        // The stock row shows only when the product manages stock; the add-button section below
        // may show it again for back orders or out-of-stock.
        if (product!!.manage_stock == true) {
            stockStatus!!.visibility = View.VISIBLE
            ll_stockstatus!!.visibility = View.VISIBLE
        } else {
            stockStatus!!.visibility = View.GONE
            ll_stockstatus!!.visibility = View.GONE
        }
        //Product rating in top
        try {
            // Both branches show the rating, but only a positive average sets the stars. The
            // rating and reviews settings can then hide parts again. A null or non-numeric average
            // throws and is caught, which skips these setting checks.
            if (product?.averageRating!!.toFloat() <= 0) {
                prodRating!!.visibility = View.VISIBLE
                rv_ratinglayout!!.visibility = View.VISIBLE
            } else {
                prodRating!!.visibility = View.VISIBLE
                rv_ratinglayout!!.visibility = View.VISIBLE
                prodRating!!.rating = product?.averageRating!!.toFloat()

                val wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
                for (wooCommerceSettings in wooCommerceSettingsList) {
                    if (wooCommerceSettings.id == "woocommerce_enable_review_rating") {
                        if (wooCommerceSettings.value!! == "yes") {
                            prodRating!!.visibility = View.VISIBLE
                            ratingrectionbar!!.visibility = View.VISIBLE
                        } else {
                            prodRating!!.visibility = View.GONE
                            ratingrectionbar!!.visibility = View.GONE
                        }
                    }
                }
                for (wooCommerceSettings in wooCommerceSettingsList) {
                    if (wooCommerceSettings.id == "woocommerce_enable_reviews") {
                        if (wooCommerceSettings.value!! == "no") {
                            rv_ratinglayout!!.visibility = View.GONE
                            ll_reviewsection!!.visibility = View.GONE
                            ll_uperreviewsection!!.visibility = View.GONE
                        }
                    }
                }
            }
        } catch (exceptionRating: Exception) {
            exceptionRating.printStackTrace()
        }

        //Check if product is variable then find first selected variable's details
        if (product?.type == "variable") {
            Log.e("ProductIDDDDDDDTestUp","variable"+product?.parentId)
            // Only a parent (parentId 0) with variations is resolved here. On a match, product
            // takes the variation's data, its new parentId is the old id, and its id becomes the
            // variation id; for example, parent 57 with selection 120 ends as id 120, parentId 57.
            // Later calls then skip this block.
            if (product?.parentId == 0) {
                if (product!!.variations!!.size > 0) {
                    Log.e("ParentIF","if")
                    idList = selectedVariationID.toString()

                    val filteredProduct =
                        productVariationsArrayList.filter { it.id.toString() == selectedVariationID.toString() }
                    if (filteredProduct.size > 0) {

                        product?.parentId = product?.id

                        Log.e("ProductIDDDDDDDTest","variable"+product?.parentId)
                        if (product?.id!=null){
                            product?.id = filteredProduct.first().id
                            Log.e("ProductIDDDDDDD","variable"+product?.id)
                            Log.e("ProductIDDDDDDD","variable1"+filteredProduct.first().id)
                        }


                        product?.price_ = filteredProduct.first().price_
                        product?.salePrice_ = filteredProduct.first().salePrice_
                        product?.regularPrice_ = filteredProduct.first().regularPrice_
                        product?.sku = filteredProduct.first().sku
                        product?.purchasable = filteredProduct.first().purchasable
                        product?.virtual = filteredProduct.first().virtual
                        product?.manage_stock = filteredProduct.first().manage_stock
                        product?.stockQuantity = filteredProduct.first().stockQuantity

                        product?.onSale = filteredProduct.first().onSale
                        product?.stock_status = filteredProduct.first().stock_status
                        Log.e("stock_status",filteredProduct.first().stock_status.toString())
                        product?.defaultAttribute = filteredProduct.first().attributes
                        try {
                            // The discount percentage is truncated: sale 30 on regular 40 gives
                            // 100 - 75 = 25, and sale 33 on 40 gives 17.5, stored as "17". Missing
                            // or non-numeric prices throw and keep the previous value.
                            val p = (100 - filteredProduct.first().salePrice_?.toDouble()!! /
                                    filteredProduct.first().regularPrice_?.toDouble()!! * 100).toInt()
                            product?.ams_product_discount_percentage = p.toString().replace(".0", "")
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }

                        if (filteredProduct.first().attributes!!.isNotEmpty()) {
                            product?.userSelectionList?.add(filteredProduct.first().attributes!![0].option!!)
                        }

                        // The variation image goes to the front of imageArrayList, which is the
                        // product's own images list when loadImageSlider took it from there.
                        if (filteredProduct.first().image != null) {
                            imageArrayList.add(0, filteredProduct.first().image!!)
                        }
                        if (filteredProduct.first().description != null && filteredProduct.first().description != "") {
                            product?.description=filteredProduct.first().description
                        }

                        if (filteredProduct.first().shortDescription != null && filteredProduct.first().shortDescription != "") {
                            product?.shortDescription=filteredProduct.first().shortDescription
                        }
                    } else {
                        Log.e("checkselectedID","selectedID1 $selectedVariationID")
                        Log.e("checkselectedID","selectedID1 $idList")
                        idList = selectedVariationID.toString()
                    }
                } else {
                    Log.e("checkselectedID","selectedID2 $selectedVariationID")
                    Log.e("checkselectedID","selectedID2 $idList")
                    Log.e("ParentIF","else")
                    idList = selectedVariationID.toString()
                }
            } else {
                Log.e("checkselectedID","selectedID2 $selectedVariationID")
                Log.e("checkselectedID","selectedID2 $idList")
                Log.e("ParentIF","else")
                idList = selectedVariationID.toString()
            }
        }

        //Show/Hide RegularPrice and ProductSalePrice
        try {
            // A missing or empty sale price shows price_; otherwise salePrice_ is the main price.
            // A null value counts as "0". Example: price_ "1234.5" with symbol "$" and right_space
            // gives "1234.5 $".
            if (product!!.salePrice_.isNullOrEmpty()) {
                // currencyposition picks the symbol placement: left, right, right_space or
                // left_space; any other value is treated like left. After formatting, a decimal
                // comma is replaced with a period, so 1234,5 becomes 1234.5.
                if (currencyposition == "left") {
                    productPrice!!.text =
                        Constants.currencySymbol + numberFormat.format(
                            (product!!.price_ ?: "0").toDouble()
                        )
                            .replace(",", ".")
                } else if (currencyposition == "right") {
                    productPrice!!.text =
                        numberFormat.format((product!!.price_ ?: "0").toDouble())
                            .replace(",", ".") + Constants.currencySymbol
                } else if (currencyposition == "right_space") {
                    productPrice!!.text =
                        numberFormat.format((product!!.price_ ?: "0").toDouble())
                            .replace(
                                ",",
                                "."
                            ) + " " + Constants.currencySymbol
                } else if (currencyposition == "left_space") {
                    productPrice!!.text =
                        Constants.currencySymbol + " " + numberFormat.format(
                            (product!!.price_ ?: "0").toDouble()
                        )
                            .replace(",", ".")
                } else {
                    productPrice!!.text =
                        Constants.currencySymbol + numberFormat.format(
                            (product!!.price_ ?: "0").toDouble()
                        )
                            .replace(",", ".")
                }
            } else {
                if (currencyposition == "left") {
                    productPrice!!.text =
                        Constants.currencySymbol + numberFormat.format(
                            (product!!.salePrice_ ?: "0").toDouble()
                        )
                            .replace(",", ".")
                } else if (currencyposition == "right") {
                    productPrice!!.text =
                        numberFormat.format((product!!.salePrice_ ?: "0").toDouble())
                            .replace(",", ".") + Constants.currencySymbol
                } else if (currencyposition == "right_space") {
                    productPrice!!.text =
                        numberFormat.format((product!!.salePrice_ ?: "0").toDouble())
                            .replace(
                                ",",
                                "."
                            ) + " " + Constants.currencySymbol
                } else if (currencyposition == "left_space") {
                    productPrice!!.text =
                        Constants.currencySymbol + " " + numberFormat.format(
                            (product!!.salePrice_ ?: "0").toDouble()
                        )
                            .replace(",", ".")
                } else {
                    productPrice!!.text =
                        Constants.currencySymbol + numberFormat.format(
                            (product!!.salePrice_ ?: "0").toDouble()
                        )
                            .replace(",", ".")
                }
            }

            // The struck-through regular price shows only when onSale is true.
            if (product!!.onSale == false || product!!.onSale == null) {
                productDiscountPrice!!.visibility = View.GONE
            } else {
                productDiscountPrice!!.visibility = View.VISIBLE
                productDiscountPrice!!.paintFlags =
                    productDiscountPrice!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                if (!product!!.regularPrice_.isNullOrEmpty()) {
                    if (currencyposition == "left") {
                        productDiscountPrice!!.text =
                            Constants.currencySymbol + numberFormat.format(
                                (product!!.regularPrice_ ?: "0").toDouble()
                            )
                                .replace(",", ".")
                    } else if (currencyposition == "right") {
                        productDiscountPrice!!.text =
                            numberFormat.format((product!!.regularPrice_ ?: "0").toDouble())
                                .replace(",", ".") + Constants.currencySymbol
                    } else if (currencyposition == "right_space") {
                        productDiscountPrice!!.text =
                            numberFormat.format((product!!.regularPrice_ ?: "0").toDouble())
                                .replace(
                                    ",",
                                    "."
                                ) + " " + Constants.currencySymbol
                    } else if (currencyposition == "left_space") {
                        productDiscountPrice!!.text =
                            Constants.currencySymbol + " " + numberFormat.format(
                                (product!!.regularPrice_ ?: "0").toDouble()
                            )
                                .replace(",", ".")
                    } else {
                        productDiscountPrice!!.text =
                            Constants.currencySymbol + numberFormat.format(
                                (product!!.regularPrice_ ?: "0").toDouble()
                            )
                                .replace(",", ".")
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        //Show Rewards layout
        try {
            // Points = price / (second / first) from the "first:second" ratio, rounded down for
            // "floor" and up otherwise. Example: ratio "1:2" and price 25 give 12.5, shown as "12"
            // or "13" once ".0" is stripped. A missing price or a ratio without ':' throws after
            // the layout became visible, and the catch leaves the old text.
            if (wooRewardsPoints == true) {
                rv_reward!!.visibility = View.VISIBLE
                text_rewards!!.visibility = View.VISIBLE
                redeemPointsSettings = SharedPreference.getInstance().redeemPointsSettings
                rewardRatio = redeemPointsSettings!!.wcPointsRewardsEarnPointsRatio
                val parts = rewardRatio!!.split(":")
                first = parts[0]
                second = parts[1]
                var messageString = Html.fromHtml(
                    redeemPointsSettings!!.wcPointsRewardsSingleProductMessage.toString(),
                    Html.FROM_HTML_MODE_LEGACY
                ).toString()
                var getPoints = (product!!.price_!!.toFloat() / (second!!.toDouble() / first!!.toDouble()))
                if (redeemPointsSettings!!.wcPointsRewardsEarnPointsRounding == "floor") {
                    getPoints = kotlin.math.floor(getPoints)
                } else {
                    getPoints = kotlin.math.ceil(getPoints)
                }
                // The template's {points} and {points_label} placeholders are replaced with bold
                // green HTML before rendering.
                messageString = messageString.replace(
                    "{points}",
                    "<font color=\"#58D16C\"><b>${getPoints.toString().replace(".0", "")}</b> </font>"
                )
                messageString = messageString.replace(
                    "{points_label}",
                    "<font color=\"#58D16C\"><b>points</b></font>"
                )
                text_rewards!!.text = messageString
                // The second assignment wins, so the rendered HTML is shown rather than raw tags.
                text_rewards!!.text = Html.fromHtml(messageString)
            } else {
                rv_reward!!.visibility = View.GONE
                text_rewards!!.visibility = View.GONE
            }
        } catch (exceptionReward: Exception) {
            exceptionReward.printStackTrace()
        }

        // A null SKU leaves the SKU line's visibility as it was; an empty SKU hides it.
        if (product!!.sku != null) {
            if (product!!.sku != "") {
                text_sku!!.visibility = View.VISIBLE
                text_sku!!.text = this.getString(R.string.sku) + product!!.sku!!
            } else {
                text_sku!!.visibility = View.GONE
            }
        }

        if (product!!.onSale != null && product!!.onSale!!) {
            //Show Product discount
            val selectedStore = SharedPreference.getInstance().selectedStore
            // The badge shows only with enable_discount_badge 1. Its colours are applied either
            // way, and a colour that fails to parse is ignored.
            if (selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_discount_badge != null
                && selectedStore.theme!!.app_settings!!.product_settings!!.enable_discount_badge == 1
            ) {
                saleRelate!!.visibility = View.VISIBLE
                saleLabel!!.visibility = View.VISIBLE
            }
            try {
                val shape = GradientDrawable()
                shape.shape = GradientDrawable.OVAL
                shape.cornerRadius = 10f
                shape.setColor(Color.parseColor(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_bg_colour))
                saleRelate!!.background = shape
                saleLabel!!.setTextColor(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.discount_badge_text_colour)))
            } catch (ex: Exception) {

            }
            try {
                if (product!!.ams_product_discount_percentage!!.equals(null) && product!!.ams_product_discount_percentage == "0" && product!!.ams_product_discount_percentage == "") {
                    saleLabel!!.text = "%"
                    offLabel!!.visibility = View.GONE
                } else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool == 1) {
                    // With show_discount_percentage_bool 1, a stored "0" is first recomputed from
                    // the prices. The text rounds with "%.0f" and strips ".0", so "25" becomes
                    // "25%" and "17.6" becomes "18%". Any failure, or another setting value,
                    // leaves just "%".
                    try {
                        if (product!!.ams_product_discount_percentage == "0") {
                            val p = (100 - product!!.salePrice_?.toDouble()!! /
                                    product!!.regularPrice_?.toDouble()!! * 100).toInt()
                            product?.ams_product_discount_percentage =
                                p.toString().replace(".0", "")

                            val percentage =
                                String.format("%.0f", product!!.ams_product_discount_percentage!!.toDouble()).toDouble()
                            saleLabel!!.text = percentage.toString().replace(".0","") + "%"
                            saleLabel!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6.0f)
                            offLabel!!.visibility = View.GONE
                            offLabel!!.setText(R.string.off)
                        } else {
                            val percentage =
                                String.format("%.0f", product!!.ams_product_discount_percentage!!.toDouble()).toDouble()
                            saleLabel!!.text = percentage.toString().replace(".0","") + "%"
                            saleLabel!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6.0f)
                            offLabel!!.visibility = View.GONE
                            offLabel!!.setText(R.string.off)
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                } else {
                    saleLabel!!.text = "%"
                    offLabel!!.visibility = View.GONE
                }
            } catch (exception: Exception) {
                saleLabel!!.text = "%"
                offLabel!!.visibility = View.GONE
            }
        }
        // External products: no URL hides the button, and a URL enables it with the store's button
        // text.
        if (product!!.type == "external") {
            if (product!!.externalUrl == "") {
                btn_addtoCart!!.visibility = View.GONE
                btn_addtoCart!!.text = product!!.buttonText
            } else {
                btn_addtoCart!!.isClickable = true
                btn_addtoCart!!.isEnabled = true
                btn_addtoCart!!.visibility = View.VISIBLE
                btn_addtoCart!!.text = product!!.buttonText
            }
        }

        // The regular-price text is set again here whatever onSale says; its visibility stays as
        // the onSale check above left it.
        productDiscountPrice!!.paintFlags =
            productDiscountPrice!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        if (!product!!.regularPrice_.isNullOrEmpty()) {
            if (currencyposition == "left") {
                productDiscountPrice!!.text =
                    Constants.currencySymbol + numberFormat.format(
                        (product!!.regularPrice_ ?: "0").toDouble()
                    )
                        .replace(",", ".")
            } else if (currencyposition == "right") {
                productDiscountPrice!!.text =
                    numberFormat.format((product!!.regularPrice_ ?: "0").toDouble())
                        .replace(",", ".") + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                productDiscountPrice!!.text =
                    numberFormat.format((product!!.regularPrice_ ?: "0").toDouble())
                        .replace(
                            ",",
                            "."
                        ) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                productDiscountPrice!!.text =
                    Constants.currencySymbol + " " + numberFormat.format(
                        (product!!.regularPrice_ ?: "0").toDouble()
                    )
                        .replace(",", ".")
            } else {
                productDiscountPrice!!.text =
                    Constants.currencySymbol + numberFormat.format(
                        (product!!.regularPrice_ ?: "0").toDouble()
                    )
                        .replace(",", ".")
            }
        }
        //Stock status
        if (product?.status != "publish") {
            // Button state: unpublished or not purchasable shows a disabled "not available". In
            // stock with an empty price does the same. In stock with a price, or on back order
            // with backorders "notify", is enabled and styled. Anything else is a disabled
            // out-of-stock button.
            btn_addtoCart!!.visibility = View.VISIBLE
            btn_addtoCart!!.text = this.getString(R.string.product_not_unavailable)
            btn_addtoCart!!.isClickable = false
            btn_addtoCart!!.isEnabled = false
        } else {
            if (product?.purchasable == true) {
                if (product?.stock_status == "instock") {
                    if (product!!.price_ == "") {
                        btn_addtoCart!!.visibility = View.VISIBLE
                        btn_addtoCart!!.text =
                            this.getString(R.string.product_not_unavailable)
                        btn_addtoCart!!.isClickable = false
                        btn_addtoCart!!.isEnabled = false
                    } else {
                        // Both price branches style the button the same way. price_ must parse as
                        // a float here, because this part has no catch.
                        if (product?.price_?.toFloat() == 0.0f) {
                            val anim =
                                AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
                            baseStyle =
                                ((SharedPreference.getInstance().selectedStore
                                    ?: StoreData()).theme
                                    ?: Theme()).base_style
                            val draw = GradientDrawable()
                            draw.shape =
                                GradientDrawable.RECTANGLE
                            draw.cornerRadius = 10f
                            // baseStyle comes from the stored store, or from a default StoreData
                            // or Theme when that is missing. If base_style is null, this line
                            // throws, and nothing here catches it.
                            draw.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_color)))
                            btn_addtoCart!!.startAnimation(anim)
                            btn_addtoCart!!.background =
                                draw

                            btn_addtoCart!!.setTextColor(
                                Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color))
                            )
                            btn_addtoCart!!.text =
                                this.getString(R.string.add_to_cart)
                            btn_addtoCart!!.isClickable =
                                true
                            btn_addtoCart!!.isEnabled =
                                true
                        } else {
                            val anim =
                                AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
                            baseStyle =
                                ((SharedPreference.getInstance().selectedStore
                                    ?: StoreData()).theme
                                    ?: Theme()).base_style
                            val draw = GradientDrawable()
                            draw.shape =
                                GradientDrawable.RECTANGLE
                            draw.cornerRadius = 10f
                            draw.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_color)))
                            btn_addtoCart!!.startAnimation(anim)
                            btn_addtoCart!!.background =
                                draw

                            btn_addtoCart!!.setTextColor(
                                Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color))
                            )
                            btn_addtoCart!!.visibility = View.VISIBLE
                            btn_addtoCart!!.text =
                                this.getString(R.string.add_to_cart)
                            btn_addtoCart!!.isClickable =
                                true
                            btn_addtoCart!!.isEnabled =
                                true
                        }
                    }
                    ll_stockstatus!!.background =
                        resources.getDrawable(R.drawable.n_rectangle)
                    stockStatus!!.text = this.getString(R.string.instock)
                    stockStatus!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.stock))
                } else {
                    Log.e("Back Orders", product?.backorders.toString())
                    // Items with backorders "notify" can still be added, under a back-order label.
                    if (product?.backorders == "notify") {
                        stockStatus!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.callClr))
                        btn_addtoCart!!.visibility = View.VISIBLE
                        stockStatus!!.visibility = View.VISIBLE
                        ll_stockstatus!!.visibility = View.VISIBLE
                        ll_stockstatus!!.background =
                            resources.getDrawable(R.drawable.n_rectangle)
                        stockStatus!!.text = this.getString(R.string.back_order)
                        val anim =
                            AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
                        baseStyle =
                            ((SharedPreference.getInstance().selectedStore
                                ?: StoreData()).theme
                                ?: Theme()).base_style
                        val draw = GradientDrawable()
                        draw.shape =
                            GradientDrawable.RECTANGLE
                        draw.cornerRadius = 10f
                        draw.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_color)))
                        btn_addtoCart!!.startAnimation(anim)
                        btn_addtoCart!!.background =
                            draw

                        btn_addtoCart!!.setTextColor(
                            Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color))
                        )

                        btn_addtoCart!!.text =
                            this.getString(R.string.add_to_cart)
                        btn_addtoCart!!.isClickable =
                            true
                        btn_addtoCart!!.isEnabled =
                            true
                    } else {
                        // Other stock states disable the button and colour it with callClr.
                        stockStatus!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.red))
                        btn_addtoCart!!.visibility = View.VISIBLE
                        stockStatus!!.visibility = View.VISIBLE
                        ll_stockstatus!!.visibility = View.VISIBLE
                        stockStatus!!.text = this.getString(R.string.outOfStock)
                        val anim =
                            AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
                        btn_addtoCart!!.setTextColor(
                            Color.parseColor(
                                Helper.colorcodeverify(
                                    baseStyle?.button_text_color
                                )
                            )
                        )
                        btn_addtoCart!!.text = this.getString(R.string.outOfStock)
                        ll_stockstatus!!.background =
                            resources.getDrawable(R.drawable.n_rectangle)
                        btn_addtoCart!!.setBackgroundColor(resources.getColor(R.color.callClr))
                        baseStyle =
                            ((SharedPreference.getInstance().selectedStore
                                ?: StoreData()).theme
                                ?: Theme()).base_style
                        val draw = GradientDrawable()
                        draw.shape =
                            GradientDrawable.RECTANGLE
                        draw.cornerRadius = 10f
                        draw.setColor(resources.getColor(R.color.callClr))
                        btn_addtoCart!!.startAnimation(anim)
                        btn_addtoCart!!.background =
                            draw
                        btn_addtoCart!!.isClickable =
                            false
                        btn_addtoCart!!.isEnabled =
                            false
                    }
                }
            } else {
                btn_addtoCart!!.visibility = View.VISIBLE
                btn_addtoCart!!.text = this.getString(R.string.product_not_unavailable)
                btn_addtoCart!!.isClickable = false
                btn_addtoCart!!.isEnabled = false
            }
        }
        try {
            // The short-description WebView is shown and filled only when there is text.
            if (product!!.shortDescription != "" && product!!.shortDescription != null) {
                try {
                    slideToRight(webViewShortDesc!!)
                    webViewShortDesc!!.visibility = View.VISIBLE
                } catch (e: Exception) {
                }
                setupWebViewForShort()
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // Reviews are requested only when woocommerce_enable_reviews is "yes"; their response
        // later triggers the rating request.
        for (wooCommerceSettings in SharedPreference.getInstance().wooCommerceSettingsList) {
            if (wooCommerceSettings.id == "woocommerce_enable_reviews") {
                if (wooCommerceSettings.value!! == "yes") {
                    getAPI_PRODUCT_DETAILS_REVIEWS()
                } else {
                    rv_ratinglayout!!.visibility = View.GONE
                    ll_reviewsection!!.visibility = View.GONE
                    ll_uperreviewsection!!.visibility = View.GONE
                }
            }
        }
        // Loads the full description, and that method then runs getProductBasicInfo.
        SetJavaScriptEnabled()
    }

    override fun onBackPressed() {

        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        finish()
    }

    private fun productDetailsapi(Id: String) {
        // The URL is kept in prodDetailApi so getAPIB and SuccessCallBack can recognise this
        // request.
        prodDetailApi = api.API_PRODUCT_DETAILS + Id

        nc.NetworkAPICall(prodDetailApi, false, Const.GET, JsonObject())
    }

    private fun loadImage() {
        // Uses the first image's src. No images, or an empty src, gives "", and Glide then shows
        // the placeholder set below.
        val productimage: String? = if (product?.images == null || product?.images!!.isEmpty()) {
            ""
        } else {
            if (product?.images!!.size > 0) {
                if (product?.images!![0].src == "") {
                    ""
                } else {
                    product?.images!![0].src
                }
            } else {
                ""
            }
        }

        Glide.with(this)
            .load(productimage)
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder)
            .into(productImage!!)
    }

    /**
     * The view is made visible before the animation starts, so the slide is seen.
     */
    fun slideToTop(view: View) {
        val animation = AnimationUtils.loadAnimation(this, R.anim.slide_from_bottom_to_top)
        view.visibility = View.VISIBLE
        view.startAnimation(animation)
    }

    /**
     * Same as slideToTop but with the right-side animation; used for the short description.
     */
    fun slideToRight(view: View) {
        val animation = AnimationUtils.loadAnimation(this, R.anim.right)
        view.visibility = View.VISIBLE
        view.startAnimation(animation)
    }

    private fun loadImageSlider() {
        try {
            viewPager.visibility = View.VISIBLE
            // imageArrayList refers to product.images when that exists, so inserts made through it
            // by displayValue and the popup also change the product's images.
            imageArrayList = product!!.images ?: ArrayList()
            imageUrls = ArrayList()

            // Only images with a non-empty src become slider URLs. A null src throws on !!, and
            // the catch then skips the rest of the slider setup.
            for (image in imageArrayList) {
                if (image.src != "") {
                    imageUrls.add(image.src!!)
                } else if (image.src != "") {
                    imageUrls.add(image.src!!)
                } else if (image.src != "") {
                    imageUrls.add(image.src!!)
                }
            }

            viewPagerAdapter =
                ViewPagerAdapter(this, imageUrls, imageArrayList)


            viewPager.adapter = viewPagerAdapter
            // The slider opens on variationimageposition, which stays 0 until a variation image is
            // chosen.
            viewPager.currentItem = variationimageposition

            // With one image or none, the dot row is hidden.
            if (imageUrls.size <= 1) {
                sliderDotspanel!!.visibility = View.GONE
            } else {
                sliderDotspanel!!.visibility = View.VISIBLE
            }

            dotscount = viewPagerAdapter.count
            // One dot is added per adapter page. The response handlers clear sliderDotspanel
            // before calling again so the row does not grow.
            dots = arrayOfNulls(dotscount)

            try {
                if (dotscount > 0) {
                    (0 until dotscount).forEach { i ->
                        dots[i] = ImageView(this)
                        dots[i]!!.setImageDrawable(
                            ContextCompat.getDrawable(
                                applicationContext,
                                R.drawable.non_active_dot
                            )
                        )
                        val params = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        params.setMargins(0, 0, 0, 0)
                        dots[i]!!.setPadding(4, 0, 4, 0)
                        sliderDotspanel!!.addView(dots[i], params)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (dots.isNotEmpty()) {
                // The active dot is the variation image's index when one was picked, otherwise the
                // first.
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

                // Each page change resets every dot, marks the new page, and records the page for
                // the zoom screen.
                override fun onPageSelected(position: Int) {

                    try {
                        selectedViewPagerPosition = position

                        for (j in 0 until dotscount) {
                            dots[j]?.setImageDrawable(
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

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Fills two tables from the product's attributes: tableLayout gets selectable rows through
     * addProperty, and additionalInfoTable gets read-only rows through
     * addPropertyForAdditionalInfo. Nothing is drawn when the product has no attributes.
     */
    fun loadProductProperties() {

        variableProperties = ArrayList()
        // the product's answer and then its variations' answer each build the rows anew
        tableLayout?.removeAllViews()
        additionalInfoTable?.removeAllViews()

        if (product!!.attributes != null && !product!!.attributes!!.isEmpty()) {
            if (product!!.type != "simple") {

                val nonVariationAttribute =
                    product!!.attributes!!.filter { it.variation == true }

                val variationAttribute = product!!.attributes!!.filter { it.variation == true }

                val filteredArrayList =
                    productVariationsArrayList.filter { it.id.toString() == intentedVari }


                // Opened from the cart: only the first attribute of the variation whose id matches
                // the "vari" extra is shown, as a fixed row.
                if (intentedClass == "cart") {
                    if (filteredArrayList.isNotEmpty()) {
                        try {
                            val name = filteredArrayList.first().attributes!![0].name!!
                            val option =
                                filteredArrayList.first().attributes!![0].option!!

                            addProperty(name, option)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                } else {
                    if (nonVariationAttribute.isNotEmpty()) {
                        for (attribute in nonVariationAttribute) {

                            // With default attributes, each row shows the matching default option,
                            // or "-" when that attribute has no default.
                            if ((product?.defaultAttribute != null) && product?.defaultAttribute!!.isNotEmpty()) {
                                val variroOptions = product!!.defaultAttribute!!.firstOrNull {
                                    it.name == attribute.name
                                }
                                addProperty(
                                    attribute.name!!,
                                    if (variroOptions == null) "-" else variroOptions.option!!
                                )
                            } else {
                                // Without defaults the row shows the choose-an-option text, which
                                // proceedToCart treats as not yet chosen.
                                try {
                                    addProperty(
                                        attribute.name!!,
                                        getString(R.string.choose_an_option)
                                    )
                                } catch (e: Exception) {
                                }
                            }
                        }


                    }

                }

                // Together the next two blocks list every visible attribute with its options
                // joined by commas; for example, ["S","M"] gives "S,M". They run when defaults
                // exist, or when none exist but some attribute is a variation attribute.
                if ((product?.defaultAttribute == null || product?.defaultAttribute!!.isEmpty()) && variationAttribute.isNotEmpty()) {
                    for (attribute in product!!.attributes!!) {
                        if (attribute.visible == true) {
                            addPropertyForAdditionalInfo(
                                attribute.name!!,
                                if (attribute.options == null) ""
                                else TextUtils.join(",", attribute.options!!)
                            )

                        }
                    }
                }

                if ((product?.defaultAttribute != null && product?.defaultAttribute!!.isNotEmpty())) {
                    for (attribute in product!!.attributes!!) {
                        if (attribute.visible == true) {
                            addPropertyForAdditionalInfo(
                                attribute.name!!,
                                if (attribute.options == null) ""
                                else TextUtils.join(",", attribute.options!!)
                            )
                        }
                    }

                }

            } else {
                // Simple products list only their visible attributes.
                try {
                    if (product?.attributes != null && product?.attributes!!.isNotEmpty()) {
                        for (attribute in product!!.attributes!!) {
                            if (attribute.visible == true) {
                                addPropertyForAdditionalInfo(
                                    attribute.name!!,
                                    if (attribute.options == null) ""
                                    else TextUtils.join(",", attribute.options!!)
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                }

            }
        }
        variableProperties = ArrayList()

    }

    private fun addShortDesc() {
        try {
            if (product!!.shortDescription == "" || product!!.shortDescription == null) {
                descCnsLay.visibility = View.GONE
                expandCollapseShortDesc.visibility = View.GONE

            } else {
                try {
                    descCnsLay.visibility = View.VISIBLE
                    slideToRight(descCnsLay)
                    webViewShortDesc.visibility = View.VISIBLE

                } catch (e: Exception) {
                }
                setupWebViewForShort()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun addFullDesc() {
        if (product!!.description != "") {
            try {
                webViewDesc!!.visibility = View.VISIBLE
                text_desc!!.visibility = View.VISIBLE
                text_desc!!.setText(R.string.description)
                viewTreeObserver = webViewDesc!!.viewTreeObserver
            } catch (e: Exception) {

            }
            // Pin the WebView to its measured height once the page has finished loading
            viewTreeObserver!!.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    var webViewHeightValue: Int? = null
                    try {
                        webViewHeightValue = webViewDesc!!.measuredHeight
                    } catch (e: Exception) {
                    }
                    webViewHeight = webViewHeightValue!!.toFloat()
                    if (webViewHeightValue.toInt() != 0 && loadingComplete) {
                        try {
                            webViewDesc!!.layoutParams = RelativeLayout.LayoutParams(resources.displayMetrics.widthPixels, webViewHeight.toInt())
                            webViewDesc!!.viewTreeObserver.removeOnPreDrawListener(this)
                        } catch (e: Exception) {
                        }
                    }
                    return true
                }
            })


        }

    }

    /**
     * Renders the short description into webViewShortDesc as a small HTML page with inline CSS,
     * then loads the full description as well.
     */
    private fun setupWebViewForShort() {

        try {
            webViewShortDesc!!.settings.javaScriptEnabled = true
            webViewShortDesc!!.settings.setTextSize(WebSettings.TextSize.SMALLER)



            val displayMetrics = DisplayMetrics()
            this@NewProductDetailsActivity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            val width = displayMetrics.widthPixels
            // Video width is a third of the screen minus 10 px, so a 1080 px wide screen gives 350
            // px.
            val widthString = (width/3 -10)
            Log.e("screen width ",widthString.toString())
            // Body text is 7 dp converted to pixels, so it keeps its size across densities.
            val pixels: Float = Helper.getPixelsForDp(resources, 7)
            var description = product!!.description!!

            var iframes = returnsubstring(description)

            for(iframe in iframes){
                description =  description.replace(iframe,"")

            }

            val finalData = "<html><head><style>@font-face{font-family:Poppins-Light; src: url('file:///android_asset/fonts/Poppins-Light.ttf');}.wp-video-shortcode video{width:"+widthString+"px !important;}a{text-decoration:none !important;color: #192f6b;} video{width:"+widthString+"px !important;}td{max-width: 100% !important; height:auto;}table{max-width: 100% !important; height:auto;}tbody{max-width: 100% !important; height:auto; }img{max-width:100% !important;height:auto}image{width:100% !important;height:auto}object{max-width:100%;height:auto}iframe{width:100% !important;}object{max-width: 100% !important;height:auto;}body{font-family:Poppins-Light !important;font-weight: Light;color: #333333;font-size:${pixels}px !important;}ul{padding-left:15px!important}div{max-width: 100%;height: auto;}</style></head><body>${product!!.shortDescription!!.replace("href".toRegex(), "h").replace("\\[[^\\]]+\\]".toRegex(),"").trim()}</body></html>"

            webViewShortDesc!!.loadDataWithBaseURL(null, finalData, "text/html", "UTF-8", null)

        } catch (e: Exception) {

        }

        SetJavaScriptEnabled()
    }

    /**
     * Fills webViewDesc with the full description, shows or hides the description section, then
     * refreshes the basic info. A null description throws inside the try, but getProductBasicInfo
     * still runs.
     */
    private fun SetJavaScriptEnabled() {
        try {
            webViewDesc!!.settings.javaScriptEnabled = true
            webViewDesc!!.settings.setTextSize(WebSettings.TextSize.SMALLER)

            // Returning true from shouldOverrideUrlLoading stops taps on links from loading
            // anything in this view.
            webViewDesc!!.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest
                ): Boolean {
                    return true
                }

                override fun onPageFinished(view: WebView, url: String) {
                    loadingComplete = true
                    super.onPageFinished(view, url)
                }
            }

            val displayMetrics = DisplayMetrics()
            this@NewProductDetailsActivity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            val width = displayMetrics.widthPixels
            val widthString = (width/3 -10)
            Log.e("screen width ",widthString.toString())
            val pixels: Float = Helper.getPixelsForDp(resources, 7)

            var description = product!!.description!!

            // Bracketed segments found by returnsubstring are cut out; for example, "Intro [video
            // src=x] end" becomes "Intro  end".
            var iframes = returnsubstring(description)

            for(iframe in iframes){
                description =  description.replace(iframe,"")

            }
            val finalData2 ="<html><head><style>@font-face{font-family:Poppins-Light; src: url('file:///android_asset/fonts/Poppins-Light.ttf');}.wp-video-shortcode video{width:"+widthString+"px !important;}a{text-decoration:none !important;color: #192f6b;} video{width:"+widthString+"px !important;}td{max-width: 100% !important; height:auto;}table{max-width: 100% !important; height:auto;}tbody{max-width: 100% !important; height:auto; }img{max-width:100% !important;height:auto}image{width:100% !important;height:auto}object{max-width:100%;height:auto}iframe{width:100% !important;}object{max-width: 100% !important;height:auto;}body{font-family:Poppins-Light !important;font-weight: Light;color: #333333;font-size:${pixels}px !important;}ul{padding-left:15px!important}div{max-width: 100%;height: auto;}</style></head><body>${description}</body></html>"

            webViewDesc!!.loadDataWithBaseURL(null, finalData2, "text/html", "UTF-8", null)

            // Emptiness is tested after the cut, so a description made only of shortcodes hides
            // the whole description section.
            if (description == "") {
                text_desc!!.visibility = View.GONE
                ll_firstAdditional!!.visibility = View.GONE
                ll_firstAdditionals!!.visibility = View.GONE
                webViewDesc!!.visibility = View.GONE
            }else {
                text_desc!!.visibility = View.VISIBLE
                webViewDesc!!.visibility = View.VISIBLE
                ll_firstAdditional!!.visibility = View.VISIBLE
                ll_firstAdditionals!!.visibility = View.VISIBLE
                text_desc!!.setText(R.string.description)

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        getProductBasicInfo()


    }

    /**
     * Adds one "key: value" line to the additional-information table under
     * show_additional_information_bool. A value of 1 shows the header and adds the row, another
     * non-null value hides them, and null leaves visibility alone and adds nothing.
     */
    private fun addPropertyForAdditionalInfo(key: String, value: String) {


        additional_info_bool = SharedPreference.getInstance()?.selectedStore?.theme?.app_settings?.product_settings?.show_additional_information_bool
        Log.e("ShowRelatedBool1", additional_info_bool.toString())

        if (additional_info_bool != null && additional_info_bool == 1) {
            text_additional!!.visibility = View.VISIBLE
            text_additional!!.setText(R.string.addTxt)
        }else if(additional_info_bool != null){
            text_additional!!.visibility = View.GONE
            ll_firstAdditional!!.visibility = View.GONE
        }

        val inflater: LayoutInflater = LayoutInflater.from(this)
        val viewProductRow = inflater.inflate(R.layout.additional_info_data, null)
        viewProductRow1 = viewProductRow

        val inflater2: LayoutInflater = LayoutInflater.from(this)
        val viewProductRow2 = inflater2.inflate(R.layout.underline, null)


        // NETWORK and MERCHANT keys, in any letter case, get no row.
        if (key.uppercase(Locale.getDefault()) != "NETWORK" && key.uppercase(Locale.getDefault()) != "MERCHANT") {



            var styledText: SpannableString = SpannableString("$key: ")
            styledText.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.varientDescClr
                    )
                ),
                0,
                styledText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            viewProductRow1.findViewById<TextView>(R.id.value).setText(styledText)


            styledText = SpannableString(value)
            styledText.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.varientDescClr
                    )
                ),
                0,
                styledText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )


            // Commas gain a space, so "S,M,L" reads "S, M, L", and HTML entities are decoded
            // before the text is appended after the key.
            viewProductRow1.findViewById<TextView>(R.id.value)
                .append(
                    Html.fromHtml(
                      " ${styledText.toString().replace(",", ", ")}",
                        Html.FROM_HTML_MODE_LEGACY
                    ).toString()
                )

            additionalInfoTable!!.visibility = View.VISIBLE

            additional_info_bool = SharedPreference.getInstance()?.selectedStore?.theme?.app_settings?.product_settings?.show_additional_information_bool
            Log.e("ShowRelatedBool1", additional_info_bool.toString())

            if (additional_info_bool != null && additional_info_bool == 1 ) {
                additionalInfoTable!!.visibility = View.VISIBLE
                ll_firstAdditional!!.visibility = View.VISIBLE
                ll_firstAdditional!!.visibility = View.VISIBLE

                additionalInfoTable!!.addView(viewProductRow1)

            }else if(additional_info_bool != null){
                additionalInfoTable!!.visibility = View.GONE
                ll_firstAdditional!!.visibility = View.GONE
                ll_firstAdditional!!.visibility = View.GONE
            }
            // An empty key hides the section header and the first block, even though a row may
            // already have been added.
            if (key.equals("")) {
                ll_firstAdditional!!.visibility = View.GONE
                text_additional!!.visibility = View.GONE
            } else {
                ll_firstAdditional!!.visibility = View.VISIBLE
            }

        }
    }

    // Adds a key/value row to the attribute table; tapping the value collects the
    // selectable options for that key and shows them in the popup menu.
    private fun addProperty(Key:String,value:String){
        this.viewProductRow = LayoutInflater.from(this).inflate(R.layout.product_row, null)
        val underLayout = LayoutInflater.from(this).inflate(R.layout.underline, null)

        // Keys are upper-cased with the default locale before the NETWORK/MERCHANT check.
        when (Key.toUpperCase()){
            "NETWORK"->{

            }
            "MERCHANT"->{

            }
            else -> {
                // Each row overwrites defKey and defValue_, so after several rows they describe
                // the last one.
                defKey = Key
                defValue = value
                defValue_ = value
                Log.e("Slected default value",value )
                viewProductRow.findViewById<TextView>(R.id.key).text = Key
                viewProductRow.findViewById<TextView>(R.id.value).text = value
                // With default attributes, the popup list comes from variations that match the
                // other defaults. Without them, when the first attribute has options, it comes
                // from the stricter filter below.
                if (product!!.defaultAttribute != null && product!!.defaultAttribute!!.size > 0) {
                    for (item in product!!.defaultAttribute ?: ArrayList()) {
                        viewProductRow.findViewById<TextView>(R.id.value).setOnClickListener { v: View ->
                            this.selectedValue = v
                            valueList  =  ArrayList()

                            // The tapped cell is matched to its row by view identity, and that
                            // row's key names the attribute being chosen.
                            for (j in 0 until this.tableLayout!!.childCount) {
                                var myView = this.tableLayout!!.getChildAt(j)
                                val result = myView.findViewById<View>(R.id.value) ?: continue

                                if (this.tableLayout!!.getChildAt(j)
                                        .findViewById<View>(R.id.value) == this.selectedValue
                                ) {
                                    var myView = this.tableLayout!!.getChildAt(j)
                                    val mainKey = myView.findViewById<TextView>(R.id.key).text
                                        .toString()

                                    val attributesList  = this.product?.defaultAttribute?.filter { it.name != mainKey } as ArrayList<Attribute>

                                    val filteredVariationMapList = ArrayList<Map<String, Any>>()

                                    // Keep only variations whose other attributes match the selected options
                                    // (compared on letters and digits only).
                                    for (variationMap in variationMapList ?: ArrayList()) {
                                        // Example with default Size M: variations {120, Color Red,
                                        // Size M}, {121, Blue, M} and {122, Red, L} keep 120 and
                                        // 121, so tapping Color offers Red and Blue. Comparing
                                        // only letters and digits makes "Extra Large" equal
                                        // "Extra-Large". A variation with no key for another
                                        // attribute is not ruled out by that attribute.
                                        var add = true
                                        for (attribute in attributesList) {
                                            val value = variationMap[attribute.name] ?: continue
                                            val optionString = (value as String).filter { it.isLetterOrDigit() }
                                            val attributeString = attribute.option?.filter { it.isLetterOrDigit() }
                                            if (optionString == attributeString) {
                                                continue
                                            } else {
                                                add = false
                                                break
                                            }
                                        }
                                        if (add) {
                                            filteredVariationMapList.add(variationMap)
                                        }
                                    }
                                    for (variationMap in filteredVariationMapList) {
                                        val value = variationMap[mainKey] ?: continue
                                        // Values may repeat when several matching variations share
                                        // one, so the popup can list an option more than once.
                                        valueList.add(value as String)
                                    }

                                    // When no variation fits, the popup falls back to the
                                    // attribute's declared options. An attribute named like the
                                    // row key must exist, or first() throws inside the click
                                    // handler.
                                    if (valueList.size<=0){
                                        this.valueList = this.product!!.attributes!!.filter {
                                            it.name == mainKey
                                        }.first().options!!
                                    }

                                }
                            }
                            showPopMenu(this.selectedValue!!, valueList)
                        }
                    }
                } else if (this.product!!.attributes!![0].options != null && this.product!!.attributes!![0].options!!.size > 0) {
                    for (item in this.product!!.attributes!![0].options ?: ArrayList()) {
                        viewProductRow.findViewById<TextView>(R.id.value).setOnClickListener { v: View ->
                            selectedValue = v
                            valueList  =  ArrayList()

                            for (j in 0 until this.tableLayout!!.childCount) {

                                var myView = this.tableLayout!!.getChildAt(j)
                                val result = myView.findViewById<View>(R.id.value) ?: continue

                                if (this.tableLayout!!.getChildAt(j)
                                        .findViewById<View>(R.id.value) == this.selectedValue
                                ) {
                                    var myView = this.tableLayout!!.getChildAt(j)
                                    val mainKey = myView.findViewById<TextView>(R.id.key).text
                                        .toString()

                                    val attributesList  = this.product?.attributes?.filter { it.name != mainKey } as ArrayList<Attribute>

                                    val filteredVariationMapList = ArrayList<Map<String, Any>>()

                                    // A variation is kept only if it has no value for any of the other attributes.
                                    for (variationMap in variationMapList ?: ArrayList()) {
                                        // Here any value for another attribute rules a variation
                                        // out, so only variations that leave every other attribute
                                        // open contribute. When none do, the declared options are
                                        // used instead.
                                        var add = true
                                        for (attribute in attributesList) {
                                            val value = variationMap[attribute.name] ?: continue
                                            try {
                                                val optionString = value as String
                                            }catch (e:java.lang.Exception){}
                                            add = false
                                            break
                                        }
                                        if (add) {
                                            filteredVariationMapList.add(variationMap)
                                        }
                                    }
                                    for (variationMap in filteredVariationMapList) {
                                        val value = variationMap[mainKey] ?: continue
                                        valueList.add(value as String)
                                    }

                                    if (valueList.size<=0){
                                        Log.e("attributes",valueList.toString())
                                        val optionsList = ArrayList(this.product!!.attributes!!.filter {
                                            it.name == mainKey
                                        })
                                        Log.e("optionsList",optionsList.toString())

                                        this.valueList = optionsList.first().options!!
                                    }
                                    Log.e("VAriation",valueList.toString())
                                    for (item in valueList){
                                        Log.e("iTest",item)
                                    }

                                }

                            }
                            showPopMenu(this.selectedValue!!, valueList)
                        }
                    }
                }

                // The row is added for keys other than NETWORK and MERCHANT; add failures are only
                // logged.
                try {
                    tableLayout!!.visibility = View.VISIBLE
                    tableLayout!!.addView(viewProductRow)
                } catch (e: Exception) {
                    e.printStackTrace()

                }
            }
        }


    }

    /**
     * Refreshes the rating, the stock row and the add button after the description loads. It
     * repeats displayValue's stock rules with less styling.
     */
    private fun getProductBasicInfo() {
        try {
            if (product?.averageRating?.toFloat()!! <= 0f) {
                prodRating!!.visibility = View.VISIBLE
            } else {
                prodRating!!.visibility = View.VISIBLE
                prodRating!!.rating = product?.averageRating?.toFloat()!!
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(product!!.name, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            Html.fromHtml(product!!.name).toString()
        }

        // Manage Stock

        if (product!!.manage_stock == true) {

            stockStatus!!.visibility = View.VISIBLE

            ll_stockstatus!!.visibility = View.VISIBLE


        } else {

            stockStatus!!.visibility = View.GONE

            ll_stockstatus!!.visibility = View.GONE

        }

        // Stock available

        if (!product?.status.equals("publish")) {

            btn_addtoCart!!.visibility = View.VISIBLE
            btn_addtoCart!!.text = getString(R.string.product_not_unavailable)
            btn_addtoCart!!.isClickable = false
            btn_addtoCart!!.isEnabled = false

        } else {
            if (product != null && product?.purchasable != null) {
                if (product?.purchasable == true) {


                    // In stock with a price enables the button and hides the in-stock label; an
                    // empty price disables the button.
                    if (product!!.stock_status.equals("instock")) {
                        if (product!!.price_.equals("")) {

                            btn_addtoCart!!.visibility = View.VISIBLE
                            btn_addtoCart!!.text = getString(R.string.product_not_unavailable)
                            btn_addtoCart!!.isClickable = false
                            btn_addtoCart!!.isEnabled = false
                        } else {

                            if (product?.price_?.toFloat() == 0f) {
                                btn_addtoCart!!.text = getString(R.string.add_to_cart)
                                btn_addtoCart!!.isClickable = true
                                btn_addtoCart!!.isEnabled = true
                            } else {

                                btn_addtoCart!!.visibility = View.VISIBLE
                                btn_addtoCart!!.text = getString(R.string.add_to_cart)
                                btn_addtoCart!!.isClickable = true
                                btn_addtoCart!!.isEnabled = true
                            }

                        }
                        stockStatus!!.visibility = View.GONE
                        stockStatus!!.text = getString(R.string.instock)
                        stockStatus!!.setTextColor(
                            ContextCompat.getColor(
                                getApplicationContext(),
                                R.color.stock
                            )
                        )

                        btn_addtoCart!!.text = getString(R.string.add_to_cart)

                    } else {

                        // backorders "notify" shows the back-order label and leaves the button's
                        // enabled state as it was.
                        if (product?.backorders.equals("notify")) {
                            stockStatus!!.setTextColor(
                                ContextCompat.getColor(
                                    getApplicationContext(),
                                    R.color.callClr
                                )
                            )

                            stockStatus!!.visibility = View.VISIBLE
                            stockStatus!!.text = getString(R.string.back_order)

                            ll_stockstatus!!.visibility = View.VISIBLE

                            btn_addtoCart!!.text = getString(R.string.add_to_cart)

                            ll_stockstatus!!.setBackground(
                                resources.getDrawable(R.drawable.n_rectangle))
                            btn_addtoCart!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))

                            btn_addtoCart!!.visibility = View.VISIBLE
                            btn_addtoCart!!.text = getString(R.string.add_to_cart)


                        } else {

                            //Hardcoded OutOfStock in Else Condition
                            stockStatus!!.setTextColor(
                                ContextCompat.getColor(
                                    getApplicationContext(),
                                    R.color.red
                                )
                            )
                            // Other stock states disable the button on a callClr background.
                            btn_addtoCart!!.visibility = View.VISIBLE
                            stockStatus!!.visibility = View.VISIBLE
                            ll_stockstatus!!.visibility = View.VISIBLE
                            stockStatus!!.text = getString(R.string.outOfStock)
                            btn_addtoCart!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
                            btn_addtoCart!!.text = getString(R.string.outOfStock)
                            ll_stockstatus!!.setBackground(resources.getDrawable(R.drawable.n_rectangle))
                            btn_addtoCart!!.setBackgroundColor(resources.getColor(R.color.callClr))

                            val slideUp = AnimationUtils.loadAnimation(
                                this,
                                R.anim.add_to_cart_slide_up
                            )

                            val selectedStore = SharedPreference.getInstance().selectedStore
                            baseStyle =
                                ((selectedStore ?: StoreData()).theme ?: Theme()).base_style
                            val shape = GradientDrawable()
                            shape.shape = GradientDrawable.RECTANGLE
                            shape.cornerRadius = 10F
                            shape.setColor(resources.getColor(R.color.callClr))
                            btn_addtoCart!!.startAnimation(slideUp)
                            btn_addtoCart!!.background = shape
                            btn_addtoCart!!.isClickable = false
                            btn_addtoCart!!.isEnabled = false


                            //End Hardcoded OutOfStock in Else Condition

                        }

                    }
                } else {

                    btn_addtoCart!!.visibility = View.VISIBLE
                    btn_addtoCart!!.text = getString(R.string.product_not_unavailable)
                    btn_addtoCart!!.isClickable = false
                    btn_addtoCart!!.isEnabled = false

                }
            } else {

                btn_addtoCart!!.visibility = View.VISIBLE
                btn_addtoCart!!.text = getString(R.string.product_not_unavailable)
                btn_addtoCart!!.isClickable = false
                btn_addtoCart!!.isEnabled = false

            }
        }

        // External products: no URL hides the button, and a URL enables it with the store's button
        // text.
        if (product!!.type.equals("external")) {

            if (product!!.externalUrl.equals("")) {
                btn_addtoCart!!.visibility = View.GONE
                btn_addtoCart!!.text = (product!!.buttonText)
            } else {

                btn_addtoCart!!.isClickable = true
                btn_addtoCart!!.isEnabled = true

                btn_addtoCart!!.visibility = View.VISIBLE

                btn_addtoCart!!.text = (product!!.buttonText)


            }
        }


        if (productRating?.total_star_ratings != null && productRating?.total_star_ratings == 0) {

        }
        try {
            if (product!!.variation_description != null) {
                if (product!!.variation_description != "") {
                    webViewvarientDesc!!.visibility = View.VISIBLE
                    webViewvarientDesc!!.settings
                    webViewvarientDesc!!.settings.javaScriptEnabled = true
                    webViewvarientDesc!!.settings.textSize = WebSettings.TextSize.SMALLER

                    val text =
                        "<html><head><style>@font-face{font-family: Poppins-Light; src: url('file:///android_asset/fonts/Poppins-Light.ttf');}a{text-decoration:none !important;color: #192f6b;}iframe{width:100% !important; height:auto;}td{max-width: 100% !important; height:auto;}table{max-width: 100% !important; height:auto;}tbody{max-width: 100% !important; height:auto; }img{max-width:100% !important; height:auto}image{max-width: 100%;height:auto}video{max-width: 100% !important;height:auto;}object{max-width: 100% !important;height:auto;}body{ font-family:Poppins-Light!important!important;font-weight: Light;color: #333333;font-size:" + Helper.getPixelsForDp(
                            resources,7
                        ) + "px !important;}ul{padding-left:15px!important}div{max-width: 100%;height: auto;}</style></head><body>" + product!!.variation_description + "</body></html>"
                    webViewvarientDesc!!.loadDataWithBaseURL(
                        null,
                        text,
                        "text/html",
                        "UTF-8",
                        null
                    )
                    Log.d("webviewHeight", "" + webViewvarientDesc!!.height)


                } else {
                    webViewvarientDesc!!.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        if (product?.price_.isNullOrBlank())
        {

        }
        else
        {

        }

    }

    /**
     * Adds this product with the adapter's selected frequently bought items attached, through the
     * same path as the main button.
     */
    private fun addFreqToCart() {
        var boughtItemList = frequentProdListAdapter.frequently_bought_togetherList
        product!!.frequently_bought_together = boughtItemList
        proceedToCart()
    }

    //Calculate Frequently Bought Together Total Price Here..
    fun showTotalFrequent(total: Double) {

        // Example: price_ "20" and total 15.5 show "$35.5". Unlike the main price, this number is
        // not comma-replaced, so a comma-decimal locale shows "35,5".
        totalAmountForFrequentSection = product!!.price_!!.toFloat() + total
        frequentlyBoughtTotalPrice!!.text = "${Constants.currencySymbol}${numberFormat.format(totalAmountForFrequentSection)}"
    }

    fun showRemovedFreq(total: Double) {
        // Adds total to totalAmount rather than to the product price.
        totalAmountForFrequentSection = totalAmount + total
        frequentlyBoughtTotalPrice!!.text = "${Constants.currencySymbol}${numberFormat.format(totalAmountForFrequentSection)}"
    }

    /**
     * Shows related products in a horizontal list; a null list hides the list and its heading.
     */
    private fun loadRelatedProducts(relatedProducts: ArrayList<Product>?) {
        if (relatedProducts != null) {
            val relatedProductAdapter = RelatedProductAdapter(this, relatedProducts)
            relatedProdRV!!.layoutManager =
                LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            relatedProdRV!!.adapter = relatedProductAdapter
        } else {
            relatedProdRV!!.visibility = View.GONE
            text_recently_viewpoduct!!.visibility = View.GONE
        }
    }

    private fun getRelatedProducts() {
        val mIntent = Intent(this@NewProductDetailsActivity, ProductsActivity::class.java)
        val bundle = Bundle()
        bundle.putString(Constants.PRODUCT_ID, product!!.id!!.toInt().toString())
        mIntent.putExtra(Constants.RELATEDPROD, bundle)
        startActivity(mIntent)
        Helper.closeKeyboard(this)
    }

    /**
     * Fills the reviews section from the first page of reviews. These views are looked up here
     * rather than in initViews.
     */
    private fun loadReview(productReviews: ArrayList<ProductReviews>) {
        Log.e("ReviewList", productReviews.size.toString())
        reviewListView = findViewById(R.id.reviewListView)
        ll_seeAllReviews = findViewById(R.id.ll_seeAllReviews)
        seeAllReviews_text = findViewById(R.id.seeAllReviews_text)
        seereviews = findViewById(R.id.seereviews)
        seereviewsArrow = findViewById(R.id.seereviewsArrow)
        seereviewsArrow!!.visibility = View.VISIBLE
        seereviews!!.setText(R.string.seeAllReviews)
        // No reviews hides the "see reviews" link; the list is hidden further down.
        if (productReviews.size == 0) seereviews!!.visibility = View.GONE
        ll_seeAllReviews!!.setOnClickListener { v ->
            val mIntent = Intent(this@NewProductDetailsActivity, AllReviewsActivity::class.java)
            try {
                val bundle = Bundle()
                // The all-reviews screen gets the parent id for a variation. The bundle is built
                // in a try, but the screen starts either way, so a null parentId starts it without
                // the bundle.
                val productID =
                     if (product?.parentId == 0) product?.id!! else product?.parentId!!
                bundle.putSerializable(Constants.PRODUCT_RATING, productRating)
                bundle.putString(Constants.PRODUCT_ID, productID.toString())
                bundle.putString(Constants.AVERAGE_RATING, product!!.averageRating)
                bundle.putSerializable(Constants.totalReviews, (product!!.ratingCount?.toInt() ?: 0).toString())
                mIntent.putExtra(Constants.EXTRAS, bundle)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            startActivity(mIntent)
            overridePendingTransition(R.anim.slide_uppp, R.anim.stay)
            Helper.closeKeyboard(this@NewProductDetailsActivity)
        }
        seereviews!!.setOnClickListener { v ->
            val mScrollView = findViewById<NestedScrollView>(R.id.scroll_nested)
            // The "see reviews" link scrolls the page to the bottom of the additional-information
            // table over 500 ms.
            mScrollView.smoothScrollTo(
                0,
                additionalInfoTable!!.bottom, 500
            )
        }
        if (productReviews.size > 0) {
            // The reviews request asks for 4 per page, so "see all" appears only when 4 came back.
            if (productReviews.size<=3){
                ll_seeAllReviews!!.visibility= View.GONE
            }else{
                ll_seeAllReviews!!.visibility= View.VISIBLE
                seeAllReviews_text!!.setText(R.string.seeAllReviews)
            }

            val productReviewAdapter = NewReviewListViewAdapter(productReviews, this)
            reviewListView!!.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            reviewListView!!.adapter = productReviewAdapter

        } else {
            reviewListView!!.visibility = View.GONE
        }
    }

    private fun calculateRating(rate: Int): Int {
        return (rate.toDouble()
                / totalReview_ * 100).toInt()
    }

    /**
     * Opens the zoom screen on the slider's current page with the full image list.
     */
    fun startZoomActitvity() {
        Helper.closeKeyboard(this@NewProductDetailsActivity)
        val gallery = Intent(this@NewProductDetailsActivity, ZoomActivity::class.java)
        val zoomBundle = Bundle()
        zoomBundle.putSerializable("position", selectedViewPagerPosition)
        zoomBundle.putSerializable(Constants.IMGLIST, imageArrayList)
        gallery.putExtra(Constants.EXTRAS, zoomBundle)
        startActivity(gallery)
    }

    fun convertToHtml(htmlString: String): String {
        return "<![CDATA[$htmlString]]>"
    }

    override fun onClick(view: View) {
        browse = 0
        when (view.id) {

            // Handles the add-both button and the cart icon; the cart case matches the cart
            // layout's touch handler.
            R.id.addBothToCartBtn -> {
            addFreqToCart()
            }
            R.id.cart -> {
                try {
                    if (intent.getStringExtra("class") != null) finish() else {
                        val mIntent =
                            Intent(context, CartReplacementActivity::class.java)
                        val mBundle = Bundle()
                        mBundle.putString("iv_back", "yes")
                        mIntent.putExtra("extra", mBundle)
                        startActivity(mIntent)
                        Helper.closeKeyboard(this@NewProductDetailsActivity)
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Scales the image so its longer side equals maxSize while keeping the aspect ratio. Example:
     * 4000x3000 with maxSize 1000 gives ratio 1.333 and 1000x750, and 3000x4000 gives 750x1000. A
     * square takes the else branch and becomes 1000x1000. Smaller images are scaled up too.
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
     * Puts back the description WebView's original layout params; failures are only logged.
     */
    fun destroyWebView() {
        try {
            webViewDesc!!.layoutParams = initLayoutParams
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the Ion request for the URL NetworkCall is about to send, each with a 15000 ms
     * timeout; a URL matching no branch gives null. Branches are tried top to bottom, so the first
     * equal string wins.
     */
    override fun getAPIB(
        apitype: String,
        method: String,
        apiRequest: JsonObject
    ): Builders.Any.B? {
        when (apitype) {
            prodDetailApi -> return Ion.with(this).load(Const.GET, prodDetailApi)
                .setTimeout(15000)
            api!!.API_PRODUCT_DETAILS_FREQUENT -> return Ion.with(this)
                .load(api!!.API_PRODUCT_DETAILS_FREQUENT)
                .setTimeout(15000)
            productReviewAPi -> return Ion.with(this).load(
                Const.GET,
                productReviewAPi
            )
                .setTimeout(15000)
            // The rating request carries product_id taken from ratingId.
            api!!.API_PRODUCT_DETAILS_RATING -> return Ion.with(this).load(
                Const.GET,
                api!!.API_PRODUCT_DETAILS_RATING
            )
                .addQuery("product_id", ratingId.toString())
                .setTimeout(15000)
            // Related products are requested by id: the include key plus the comma-joined ids from
            // valueParam.
            api!!.API_PRODUCT_DETAILS_RELATED -> return Ion.with(this).load(
                Const.GET,
                api!!.API_PRODUCT_DETAILS_RELATED
            )
                .addQuery(getKeyParam(), valueParam)
                .setTimeout(15000)
            variation_api -> return Ion.with(this).load(
                Const.GET,
                variation_api
            )
                .addQuery("per_page", "100")
                .setTimeout(15000)
        }
        return null
    }

    // Comma-separated list of the product's distinct related ids
    private val valueParam: String
        private get() {
            // Example: relatedIds 34, 12, 34 give "34,12,", and the trailing comma is then
            // removed, leaving "34,12". With no ids the removal throws and is caught, so no id is
            // sent.
            var temp_include_ids = ""
            if (product != null && product?.relatedIds != null)
                for (includes in product?.relatedIds!!.distinct()) temp_include_ids = "$temp_include_ids${includes.toInt()},"
            try {
                val stringBuffer = StringBuffer(temp_include_ids)
                stringBuffer.deleteCharAt(temp_include_ids.length - 1)
                temp_include_ids = stringBuffer.toString()
            } catch (e: Exception) {
            }
            return temp_include_ids
        }

    /**
     * Dispatches on apitype, which is the request URL, comparing it with the stored URLs in order:
     * details, frequently bought, reviews, rating, related, variations. A JSON parse failure is
     * reported to Crashlytics and replaces this screen with the error screen.
     */
    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {
        if (apitype.equals(prodDetailApi)) {

            val gson = Helper.getGson(Product::class.java)
            val pd = gson.fromJson(jsonstring.toString(), Product::class.java)
            product = gson.fromJson(
                jsonstring.toString(),
                Product::class.java
            )

            product_modelArrayList = ArrayList()
            productVariationsArrayList = ArrayList()
            // The fetched product becomes the first entry of the variations list, so id filters
            // can find it before the variation response adds the rest.
            productVariationsArrayList!!.add(pd)

            if (jsonArray.length() > 0) {
                for (i in 0 until jsonArray.length()) {
                    try {
                        productVariations = gson.fromJson(
                            jsonArray.get(i).toString(), Product::class.java
                        )

                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        Crashlytics.setString("requestUrl", requestUrl)
                        Crashlytics.setString("request", request)
                        Crashlytics.setString("reason", e.message.toString() + "---->" + e.cause)
                        Crashlytics.logException(e)
                        startErrorActivity()
                        return
                    }

                }
            }

            product?.id = pd.id
            Log.e("ProductIDDDDDDD", "productDetails" + product?.id)
            // Null name, slug, permalink, type and status become empty strings; the other fields
            // are taken as parsed.
            product?.name = pd.name ?: ""
            product?.slug = pd.slug ?: ""
            product?.permalink = pd.permalink ?: ""
            product?.type = pd.type ?: ""
            product?.status = pd.status ?: ""
            product?.featured = pd.featured
            if (!pd.description.equals(""))
                product?.description = pd.description

            if (!pd.shortDescription.equals(""))
                product?.shortDescription = pd.shortDescription
            product?.sku = pd.sku
            product?.price_ = pd.price_
            product?.regularPrice_ = pd.regularPrice_
            product?.salePrice_ = pd.salePrice_
            product?.priceHtml = pd.priceHtml
            product?.onSale = pd.onSale
            product?.purchasable = pd.purchasable
            product?.totalSales = pd.totalSales
            product?.virtual = pd.virtual
            product?.downloadable = pd.downloadable
            product?.downloads = pd.downloads
            product?.downloadLimit = pd.downloadLimit
            product?.downloadExpiry = pd.downloadExpiry
            product?.externalUrl = pd.externalUrl
            product?.buttonText = pd.buttonText
            product?.taxClass = pd.taxClass
            product?.taxStatus = pd.taxStatus
            product?.manage_stock = pd.manage_stock
            product?.stockQuantity = pd.stockQuantity
            product?.stock_status = pd.stock_status
            product?.backorders = pd.backorders
            product?.backordersAllowed = pd.backordersAllowed
            product?.backordered = pd.backordered
            product?.soldIndividually = pd.soldIndividually
            product?.weight = pd.weight
            product?.dimensions = pd.dimensions
            product?.shippingRequired = pd.shippingRequired
            product?.shippingTaxable = pd.shippingTaxable
            product?.shippingClass = pd.shippingClass
            product?.shippingClassId = pd.shippingClassId
            product?.reviewsAllowed = pd.reviewsAllowed
            product?.averageRating = pd.averageRating
            product?.ratingCount = pd.ratingCount
            product?.relatedIds = pd.relatedIds
            product?.upsellIds = pd.upsellIds
            product?.crossSellIds = pd.crossSellIds
            product?.parentId = pd.parentId
            Log.e("ProductIDDDDDDD", "productDetailsParent" + product?.parentId)
            product?.purchaseNote = pd.purchaseNote
            product?.categories = pd.categories
            product?.images = pd.images
            product?.groupedProducts = pd.groupedProducts
            product?.shippingClassId = pd.shippingClassId

            product_modelArrayList!!.add(product!!)
            Log.e(
                "checkselectedID",
                productVariationsArrayList!!.size.toString()
            )

            // The screen is drawn with what is known and the matrix built, then variations and
            // related products are fetched; the variation response redraws everything.
            displayValue()
            loadProductProperties()
            getVariationMatrix()
            callProductVariationApi()
            getAPI_PRODUCT_DETAILS_RELATED()

            isMatrixAvailable = true

            // Detaching the adapter and clearing the dots before reloading keeps the slider from
            // stacking a second set of dots.
            viewPager!!.adapter = null
            sliderDotspanel!!.removeAllViews()
            loadImageSlider()

        } else if (apitype == api!!.API_PRODUCT_DETAILS_FREQUENT) {

            val gson = Helper.getGson(Product::class.java)
            // A response without the success flag goes to ErrorCallBack with its message.
            if (jsonstring.optString(Const.SUCCESS) == Const.TRUE) {
                val product_details_list = arrayListOf<Product>()
                val productsArray = jsonstring.getJSONArray(Const.DATA)

                if (productsArray.length() > 0) {
                    for (i in 0 until productsArray.length()) {
                        try {
                            val tempProduct = gson.fromJson(
                                productsArray.get(i).toString(), Product::class.java
                            )

                            product_details_list.add(tempProduct)
                        } catch (e: JsonParseException) {
                            e.printStackTrace()
                            Crashlytics.setString("requestUrl", requestUrl)
                            Crashlytics.setString("request", request)
                            Crashlytics.setString("reason", e.message.toString() + "---->" + e.cause)
                            Crashlytics.logException(e)
                            startErrorActivity()
                            return
                        }

                    }
                }

                val productResponse = product_details_list[0]

                progress_bar!!.visibility = View.GONE
                bottomProress!!.visibility = View.VISIBLE
                loadingTxt!!.visibility = View.VISIBLE
            } else {
                ErrorCallBack(
                    jsonstring.optString(Constants.MESSAGE), apitype
                )
            }

        } else if (apitype == productReviewAPi) {

            val gson = Helper.getGson(Product::class.java)
            productReviewArrayList = ArrayList()

            if (jsonArray.length() > 0) {
                for (i in 0 until jsonArray.length()) {
                    try {
                        val reviewProduct = gson.fromJson(
                            jsonArray.get(i).toString(), ProductReviews::class.java
                        )
                        productReviewArrayList!!.add(reviewProduct)
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        Crashlytics.setString("requestUrl", requestUrl)
                        Crashlytics.setString("request", request)
                        Crashlytics.setString("reason", e.message.toString() + "---->" + e.cause)
                        Crashlytics.logException(e)
                        startErrorActivity()
                        return
                    }

                }
            }

            // Reviews are shown first and the rating request is sent after, so the ratingId set by
            // the reviews request is in place.
            loadReview(
                productReviewArrayList!!
            )

            getAPI_PRODUCT_DETAILS_RATING()

        } else if (apitype == api!!.API_PRODUCT_DETAILS_RATING) {
            val gson = Helper.getGson(Product::class.java)

            try {
                productRating = gson.fromJson(
                    jsonstring.toString(), ReviewsData::class.java
                )
            } catch (e: JsonParseException) {
                e.printStackTrace()
                Crashlytics.setString("requestUrl", requestUrl)
                Crashlytics.setString("request", request)
                Crashlytics.setString("reason", e.message.toString() + "---->" + e.cause)
                Crashlytics.logException(e)
                startErrorActivity()
                return
            }

            loadRating(
                productRating!!
            )
        } else if (apitype == api!!.API_PRODUCT_DETAILS_RELATED) {

            val gson = Helper.getGson(Product::class.java)
            product_modelArrayList = ArrayList()

            if (jsonArray.length() > 0) {
                for (i in 0 until jsonArray.length()) {
                    try {
                        productRelated = gson.fromJson(
                            jsonArray.get(i).toString(), Product::class.java
                        )

                        product_modelArrayList!!.add(productRelated!!)
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        Crashlytics.setString("requestUrl", requestUrl)
                        Crashlytics.setString("request", request)
                        Crashlytics.setString("reason", e.message.toString() + "---->" + e.cause)
                        Crashlytics.logException(e)
                        startErrorActivity()
                        return
                    }

                }
            }
            // Related products are shown when the setting is 1 or missing.
            if (product_modelArrayList!!.size > 0) {
                if (show_related_bool == 1 || show_related_bool == null)
                    loadRelatedProducts(
                        product_modelArrayList!!
                    )
            }

        } else if (apitype == variation_api) {
            val gson = Helper.getGson(Product::class.java)

            // Variations are appended to the list, not swapped in; on the "menu" path the fetched
            // product stays first.
            if (jsonArray.length() > 0) {
                for (i in 0 until jsonArray.length()) {
                    try {
                        productVariations = gson.fromJson(
                            jsonArray.get(i).toString(), Product::class.java
                        )
                        productVariationsArrayList!!.add(productVariations!!)

                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        Crashlytics.setString("requestUrl", requestUrl)
                        Crashlytics.setString("request", request)
                        Crashlytics.setString("reason", e.message.toString() + "---->" + e.cause)
                        Crashlytics.logException(e)
                        startErrorActivity()
                        return
                    }

                }
            }

            Log.e(
                "checkselectedID",
                productVariationsArrayList!!.size.toString()
            )

            // With variations loaded, the screen is redrawn and the matrix rebuilt, which the
            // option popup needs.
            displayValue()
            loadProductProperties()
            getVariationMatrix()
            isMatrixAvailable = true

            viewPager!!.adapter = null
            sliderDotspanel!!.removeAllViews()
            loadImageSlider()
        }
    }

    /**
     * parentId 0 uses the product's id and anything else the parent's; a null parentId throws and
     * no reviews are requested. Example: variation 120 of parent 57 requests
     * "...?per_page=4&product_id=57". The "menu" path uses the var_id extra instead.
     */
    private fun getAPI_PRODUCT_DETAILS_REVIEWS() {

        try {
            ratingId = if (product?.parentId!! == 0) product?.id!! else product?.parentId!!

            productReviewAPi = if (type_var.equals("menu")) {
                api!!.API_PRODUCT_DETAILS_REVIEWS + "?per_page=4&product_id=" + id_var
            } else {
                api!!.API_PRODUCT_DETAILS_REVIEWS + "?per_page=4&product_id=" + ratingId
            }

            nc.NetworkAPICall(
                productReviewAPi,
                false,
                Const.GET,
                JsonObject()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The URL is fixed; getAPIB adds the include list of related ids.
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
     * Replaces this screen with the error screen.
     */
    private fun startErrorActivity() {
        val myIntent = Intent(
            this,
            ErrorActivity::class.java
        )
        startActivity(myIntent)
        finish()
    }

    /**
     * Last step before adding: it blocks an option not yet chosen, folds the chosen variation into
     * product for a parent variable product, then hands over to validateProduct.
     */
    private fun proceedToCart() {

        Log.e("WhatisText", defValue_)
        Log.e("WhatisTextKey", defKey)
        // The check compares against the choose-an-option text, so it catches only a row still
        // showing that text; the toast names the key kept in defKey.
        if (defValue_ == getString(R.string.choose_an_option)) {
            Log.e("Stringsssss", defValue_.toString())
            Toast.makeText(this, getString(R.string.choose_option) + " " + defKey, Toast.LENGTH_SHORT).show()
        } else {
            if (product?.type == "variable") {
                // only a parent product (no parent id yet) is resolved into the chosen variation
                if (product?.parentId == 0 || product?.parentId == null) {
                    Log.e("IfMai", "yes")

            idList = selectedVariationID.toString()
                    var result_m = productVariationsArrayList.filter { it.id.toString() == idList } as ArrayList<Product>
                    // On a match, product becomes the variation: parentId from product_parent_id,
                    // plus the variation's id, prices, stock, attributes and discount. Its images
                    // shrink to the variation image when there is one, and descriptions are
                    // replaced only by non-empty ones.
                    if (result_m.size > 0) {

                        product?.parentId = product_parent_id
                        product?.id = result_m.first().id
                        Log.e("ProductIDDDDDDD", "proceedToCart"+result_m.first().id)

                        product?.price_ = result_m.first().price_
                        product?.salePrice_ = result_m.first().salePrice_
                        product?.regularPrice_ = result_m.first().regularPrice_
                        product?.sku = result_m.first().sku

                        product?.purchasable = result_m.first().purchasable
                        product?.virtual = result_m.first().virtual

                        product?.manage_stock = result_m.first().manage_stock
                        product?.stockQuantity = result_m.first().stockQuantity
                        product?.onSale = result_m.first().onSale
                        product?.stock_status = result_m.first().stock_status
                        product?.defaultAttribute = result_m.first().attributes

                        try {
                            // Same truncated percentage as in displayValue: sale 45 on regular 60
                            // gives 25.
                            val discountPrice_ = (100 - (result_m.first().salePrice_!!.toDouble() / result_m.first().regularPrice_!!.toDouble() * 100)).toInt()
                            product?.ams_product_discount_percentage =
                                discountPrice_.toString().replace(".0", "")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    if (result_m.first().image != null) {
                        product?.images?.clear()
                        result_m.first().image?.let { product?.images?.add(it) }
                    }

                        if (result_m.first().description != null && result_m.first().description != "") {
                            product?.description = result_m.first().description
                        }

                        if (result_m.first().shortDescription != null && result_m.first().shortDescription != "") {
                            product?.shortDescription =
                                result_m.first().shortDescription
                        }
                    } else {// selected product id not there in object then assingin default product value
                        // Without a match it falls back to the entry whose id is product's own id;
                        // on the "menu" path that entry is the fetched product. With no such
                        // entry, first() throws.
                        idList = product?.id.toString()
                        var result = productVariationsArrayList.filter { it.id.toString() == idList } as ArrayList<Product>

                        product?.parentId = product_parent_id
                        product?.id = result.first().id
                        Log.e("ProductIDDDDDDD", "proceedToCart"+result.first().id)

                        product?.price_ = result.first().price_
                    product?.salePrice_ = result.first().salePrice_
                    product?.regularPrice_ = result.first().regularPrice_
                    product?.sku = result.first().sku

                    product?.purchasable = result.first().purchasable
                    product?.virtual = result.first().virtual

                    product?.manage_stock = result.first().manage_stock
                    product?.stockQuantity = result.first().stockQuantity
                    product?.onSale = result.first().onSale
                    product?.stock_status = result.first().stock_status
                    product?.defaultAttribute = result.first().attributes
                        try {
                            val discountPrice_ = (100 - (result.first().salePrice_!!.toDouble() / result.first().regularPrice_!!.toDouble() * 100)).toInt()
                            product?.ams_product_discount_percentage =
                                discountPrice_.toString().replace(".0", "")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    if (result.first().image != null) {
                        product?.images?.clear()
                        result.first().image?.let { product?.images?.add(it) }
                    }

                    if (result.first().description != null && result.first().description != "") {
                        product?.description = result.first().description
                    }

                    if (result.first().shortDescription != null && result.first().shortDescription != "") {
                        product?.shortDescription = result.first().shortDescription
                    }
                    }


                }
            }


            validateProduct()
        }





    }

    private fun addProductInRecentlyViews(activity: NewProductDetailsActivity) {

        // Room access runs off the main thread
        Thread {
            // The single stored record is deleted and written back with the updated list. An
            // earlier entry with the same id is dropped first, then the product goes to the front.
            // Example: a full list of 10 loses its last entry and stays at 10; if the product was
            // already listed, the list drops to 9 and returns to 10. A record with a null list is
            // deleted and not written back.
            val searchData = AppDataBase.getAppDatabase(context).recentlyViewedDao()
                .getRecentlyViewedProducts()
            if (searchData != null) {
                AppDataBase.getAppDatabase(context).recentlyViewedDao().delete(searchData)

                val previousList =
                    searchData.recentlyViewedProducts

                if (previousList != null) {
                    var i = 0
                    while (i < previousList.size) {
                        if (previousList[i].id == product!!.id) {
                            previousList.removeAt(i)
                            break
                        }
                        i++
                    }

                    // keep at most ten entries, newest first
                    if (previousList.size < 10) {
                        previousList.add(0, product!!)
                    } else {
                        previousList.removeAt(9)
                        previousList.add(0, product!!)
                    }
                    val result = RecentlyViewedProducts()
                    result.recentlyViewedProducts = previousList
                    AppDataBase.getAppDatabase(context).recentlyViewedDao()
                        .insert(result)
                }
            } else {
                val previousList =
                    ArrayList<Product>()
                val result = RecentlyViewedProducts()
                previousList.add(product!!)
                result.recentlyViewedProducts = previousList
                AppDataBase.getAppDatabase(context).recentlyViewedDao()
                    .insert(result)
            }
        }.start()
    }

    // Adds the product to the cart, respecting stock and sold-individually rules,
    // then either opens the cart screen or shows the "added" bottom sheet.
    private fun validateProduct() {
        // The stored cart list is read once here for the checks; each add path below reads it
        // again before changing it.
        val cartProductsArrayListmain =
            SharedPreference.getInstance().cartProductsArrayList

        var isSoldIndividually = 0
        var isQuantityExists = 0
        var quantityCheck = 0

        // Managed stock, non-empty cart: a cart entry with the same id blocks the add when it is
        // sold individually, and otherwise allows it only while its quantity is below
        // stockQuantity. Example: with stock 5, quantity 4 adds a fifth; quantity 5 adds nothing
        // and shows nothing.
        if (product?.manage_stock == true) {
            if (!cartProductsArrayListmain.isEmpty()) {
                // A product not yet in the cart needs stockQuantity above 0, with null counted as
                // 0.
                val stockQuantity = product?.stockQuantity ?: 0
            for (item in cartProductsArrayListmain) {

                if (item.id == product?.id) {
                    Log.e("ProductIDDDDDDD","localsave"+product?.id)

                    Log.e("ParentKiIdIf", product?.parentId.toString())

                    if (item.soldIndividually == true) {
                        isSoldIndividually = 1
                        isQuantityExists = 1
                    } else {
                        if (item.quantity!! < product?.stockQuantity!!) {
                            quantityCheck = 1
                        }
                        isQuantityExists = 1
                    }
                }


             }

            // a product not yet in the cart needs stock left; one already in the cart needs its quantity below the stock
            if (isSoldIndividually == 0 && ((isQuantityExists == 0 && stockQuantity > 0) || quantityCheck == 1)) {
                if (redirect) {
                    var searchOrProduct = 0
                    // This merge step is repeated in every branch. The loop walks the cart: an
                    // entry with the same id gets quantity + 1, and reaching the last entry
                    // without a match appends the product with quantity 1. Example: with cart ids
                    // 5 and 9, adding 9 raises its quantity and adding 12 appends it. An empty
                    // cart simply gets the product.
                    cartProducts = SharedPreference.getInstance().cartProductsArrayList
                    if (product != null) {
                        if (cartProducts.size > 0) {
                            if (cartProducts.size - 1 >= 0) {
                                var i = 0
                                val lastPosition = cartProducts.size - 1
                                if (i <= lastPosition) {
                                    do {
                                        searchOrProduct++
                                        if (cartProducts[i].id == product!!.id) {
                                            cartProducts[i].quantity =
                                                cartProducts[i].quantity!! + 1
                                            break
                                        }
                                        if (cartProducts.size - 1 == i) {
                                            product!!.quantity = 1
                                            cartProducts.add(product!!)
                                            break
                                        }

                                        ++i
                                    } while (searchOrProduct <= lastPosition)
                                }
                            }
                        } else {
                            product!!.quantity = 1
                            cartProducts.add(product!!)
                        }
                        SharedPreference.getInstance().cartProductsArrayList = cartProducts

                    }
                    Log.e("CartRedirect","Log1")

                    // Redirect mode opens the cart replacement screen with the product and closes
                    // this one.
                    val singleReplaceIntent = Intent(this, CartReplacementActivity::class.java)

                    val extras =  Bundle()
                    extras.putString("iv_back", "yes")
                    singleReplaceIntent.putExtra("extra", extras)
                    singleReplaceIntent.putExtra(ProductsActivity.PRODUCT, product)
                    startActivity(singleReplaceIntent)
                    finish()
                } else {
                    var searchOrProduct = 0

                    cartProducts = SharedPreference.getInstance().cartProductsArrayList
                    if (product != null) {
                        if (cartProducts.size > 0) {
                            if (cartProducts.size - 1 >= 0) {
                                var i = 0
                                val lastPosition = cartProducts.size - 1
                                if (i <= lastPosition) {
                                    do {
                                        searchOrProduct++
                                        if (cartProducts[i].id == product!!.id) {
                                            cartProducts[i].quantity =
                                                cartProducts[i].quantity!! + 1
                                            break
                                        }
                                        if (cartProducts.size - 1 == i) {
                                            product!!.quantity = 1
                                            cartProducts.add(product!!)
                                            break
                                        }

                                        ++i
                                    } while (searchOrProduct <= lastPosition)
                                }
                            }
                        } else {
                            product!!.quantity = 1
                            cartProducts.add(product!!)
                        }
                        SharedPreference.getInstance().cartProductsArrayList = cartProducts

                    }

                    // Without redirect, the badge is refreshed and a bottom sheet confirms the
                    // add; its button opens CartActivity with FLAG_ACTIVITY_SINGLE_TOP.
                    setMarker()

                    var bottomSheetDialog = BottomSheetDialog(this)
                    bottomSheetDialog.setContentView(R.layout.bottom_dialog)
                    val iv_cross = bottomSheetDialog.findViewById<ImageView>(R.id.iv_cross)
                    val snackGoToCart = bottomSheetDialog.findViewById<Button>(R.id.snackGoToCart)

                    val cartMessage = bottomSheetDialog.findViewById<TextView>(R.id.cartMessage)

                    cartMessage!!.setText(R.string.productAdded)

                    snackGoToCart!!.setText(R.string.view_cart)
                    val shape = GradientDrawable()
                    shape.shape = GradientDrawable.RECTANGLE
                    shape.cornerRadius = 10f
                    // The sheet's button uses the baseStyle colours set earlier by setUiColor or
                    // displayValue.
                    shape.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_color)))
                    snackGoToCart.background = shape
                    snackGoToCart.setTextColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                baseStyle?.button_text_color
                            )
                        )
                    )
                    snackGoToCart.setOnClickListener {

                        var intent = Intent(this, CartActivity::class.java)
                        intent.putExtra("iv_back", "yes")
                        intent.flags =
                            Intent.FLAG_ACTIVITY_SINGLE_TOP
                        startActivity(intent)


                    }

                    iv_cross!!.setOnClickListener { bottomSheetDialog.dismiss() }

                    overridePendingTransition(R.anim.slide_uppp, R.anim.stay)
                    bottomSheetDialog.show()
                }
            }

            } else if (redirect) {
                        // Managed stock with an empty cart: the product is added with no stock
                        // check.
                        var searchOrProduct = 0
                        cartProducts = SharedPreference.getInstance().cartProductsArrayList
                        if (product != null) {
                            if (cartProducts.size > 0) {
                                if (cartProducts.size - 1 >= 0) {
                                    var i = 0
                                    val lastPosition = cartProducts.size - 1
                                    if (i <= lastPosition) {
                                        do {
                                            searchOrProduct++
                                            if (cartProducts[i].id == product!!.id) {
                                                cartProducts[i].quantity =
                                                    cartProducts[i].quantity!! + 1
                                                break
                                            }
                                            if (cartProducts.size - 1 == i) {
                                                product!!.quantity = 1
                                                cartProducts.add(product!!)
                                                break
                                            }

                                            ++i
                                        } while (searchOrProduct <= lastPosition)
                                    }
                                }
                            } else {
                                product!!.quantity = 1
                                cartProducts.add(product!!)
                            }
                            SharedPreference.getInstance().cartProductsArrayList = cartProducts

                        }
                        Log.e("CartRedirect","Log2")
                        val singleReplaceIntent = Intent(this, CartReplacementActivity::class.java)

                        val extras =  Bundle()
                        extras.putString("iv_back", "yes")
                        singleReplaceIntent.putExtra("extra", extras)
                        singleReplaceIntent.putExtra(ProductsActivity.PRODUCT, product)
                        startActivity(singleReplaceIntent)
                        finish()
            } else {
                        var searchOrProduct = 0

                        cartProducts = SharedPreference.getInstance().cartProductsArrayList
                        if (product != null) {
                            if (cartProducts.size > 0) {
                                if (cartProducts.size - 1 >= 0) {
                                    var i = 0
                                    val lastPosition = cartProducts.size - 1
                                    if (i <= lastPosition) {
                                        do {
                                            searchOrProduct++
                                            if (cartProducts[i].id == product!!.id) {
                                                cartProducts[i].quantity =
                                                    cartProducts[i].quantity!! + 1
                                                break
                                            }
                                            if (cartProducts.size - 1 == i) {
                                                product!!.quantity = 1
                                                cartProducts.add(product!!)
                                                break
                                            }

                                            ++i
                                        } while (searchOrProduct <= lastPosition)
                                    }
                                }
                            } else {
                                product!!.quantity = 1
                                cartProducts.add(product!!)
                            }
                            SharedPreference.getInstance().cartProductsArrayList = cartProducts

                        }

                        setMarker()

                        var bottomSheetDialog = BottomSheetDialog(this)
                        bottomSheetDialog.setContentView(R.layout.bottom_dialog)
                        val iv_cross = bottomSheetDialog.findViewById<ImageView>(R.id.iv_cross)
                        val snackGoToCart =
                            bottomSheetDialog.findViewById<Button>(R.id.snackGoToCart)

                        val cartMessage =
                            bottomSheetDialog.findViewById<TextView>(R.id.cartMessage)

                        cartMessage!!.setText(R.string.productAdded)

                        snackGoToCart!!.setText(R.string.view_cart)
                        val shape = GradientDrawable()
                        shape.shape = GradientDrawable.RECTANGLE
                        shape.cornerRadius = 10f
                        shape.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_color)))
                        snackGoToCart.background = shape
                        snackGoToCart.setTextColor(
                            Color.parseColor(
                                Helper.colorcodeverify(
                                    baseStyle?.button_text_color
                                )
                            )
                        )
                        snackGoToCart.setOnClickListener {

                            var intent = Intent(this, CartActivity::class.java)
                            intent.putExtra("iv_back", "yes")
                            intent.flags =
                                Intent.FLAG_ACTIVITY_SINGLE_TOP
                            startActivity(intent)


                        }

                        iv_cross!!.setOnClickListener { bottomSheetDialog.dismiss() }

                        overridePendingTransition(R.anim.slide_uppp, R.anim.stay)
                        bottomSheetDialog.show()
            }
        } else {
            // Unmanaged stock: only a sold-individually entry with the same id blocks the add, and
            // there is no quantity limit.
            if (!cartProductsArrayListmain.isEmpty()) {
                for (item in cartProductsArrayListmain) {
                    if (item.id == product?.id) {
                        Log.e("ProductIDDDDDDD","localelse"+product?.id)

                        Log.e("ParentKiIdElse", product?.parentId.toString())

                        if (item.soldIndividually == true) {
                            isSoldIndividually = 1
                        }
                    }
                }
                if (isSoldIndividually == 0) {

                    if (redirect) {
                        var searchOrProduct = 0
                        cartProducts = SharedPreference.getInstance().cartProductsArrayList
                        if (product != null) {
                            if (cartProducts.size > 0) {
                                if (cartProducts.size - 1 >= 0) {
                                    var i = 0
                                    val lastPosition = cartProducts.size - 1
                                    if (i <= lastPosition) {
                                        do {
                                            searchOrProduct++
                                            if (cartProducts[i].id == product!!.id) {
                                                cartProducts[i].quantity =
                                                    cartProducts[i].quantity!! + 1
                                                break
                                            }
                                            if (cartProducts.size - 1 == i) {
                                                product!!.quantity = 1
                                                cartProducts.add(product!!)
                                                break
                                            }

                                            ++i
                                        } while (searchOrProduct <= lastPosition)
                                    }
                                }
                            } else {
                                product!!.quantity = 1
                                cartProducts.add(product!!)
                            }
                            SharedPreference.getInstance().cartProductsArrayList = cartProducts

                        }
                        Log.e("CartRedirect","Log3")
                        val singleReplaceIntent = Intent(this, CartReplacementActivity::class.java)

                        val extras =  Bundle()
                        extras.putString("iv_back", "yes")
                        singleReplaceIntent.putExtra("extra", extras)
                        singleReplaceIntent.putExtra(ProductsActivity.PRODUCT, product)
                        startActivity(singleReplaceIntent)
                        finish()
                    } else {
                        var searchOrProduct = 0

                        cartProducts = SharedPreference.getInstance().cartProductsArrayList
                        if (product != null) {
                            if (cartProducts.size > 0) {
                                if (cartProducts.size - 1 >= 0) {
                                    var i = 0
                                    val lastPosition = cartProducts.size - 1
                                    if (i <= lastPosition) {
                                        do {
                                            searchOrProduct++
                                            if (cartProducts[i].id == product!!.id) {
                                                cartProducts[i].quantity =
                                                    cartProducts[i].quantity!! + 1
                                                break
                                            }
                                            if (cartProducts.size - 1 == i) {
                                                product!!.quantity = 1
                                                cartProducts.add(product!!)
                                                break
                                            }

                                            ++i
                                        } while (searchOrProduct <= lastPosition)
                                    }
                                }
                            } else {
                                product!!.quantity = 1
                                cartProducts.add(product!!)
                            }
                            SharedPreference.getInstance().cartProductsArrayList = cartProducts

                        }

                        setMarker()

                        var bottomSheetDialog = BottomSheetDialog(this)
                        bottomSheetDialog.setContentView(R.layout.bottom_dialog)
                        val iv_cross = bottomSheetDialog.findViewById<ImageView>(R.id.iv_cross)
                        val snackGoToCart =
                            bottomSheetDialog.findViewById<Button>(R.id.snackGoToCart)

                        val cartMessage =
                            bottomSheetDialog.findViewById<TextView>(R.id.cartMessage)

                        cartMessage!!.setText(R.string.productAdded)

                        snackGoToCart!!.setText(R.string.view_cart)
                        val shape = GradientDrawable()
                        shape.shape = GradientDrawable.RECTANGLE
                        shape.cornerRadius = 10f
                        shape.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_color)))
                        snackGoToCart.background = shape
                        snackGoToCart.setTextColor(
                            Color.parseColor(
                                Helper.colorcodeverify(
                                    baseStyle?.button_text_color
                                )
                            )
                        )
                        snackGoToCart.setOnClickListener {

                            var intent = Intent(this, CartActivity::class.java)
                            intent.putExtra("iv_back", "yes")
                            intent.flags =
                                Intent.FLAG_ACTIVITY_SINGLE_TOP
                            startActivity(intent)


                        }

                        iv_cross!!.setOnClickListener { bottomSheetDialog.dismiss() }

                        overridePendingTransition(R.anim.slide_uppp, R.anim.stay)
                        bottomSheetDialog.show()
                    }
                }

            } else {
                // Unmanaged stock with an empty cart: the product is added directly.
                if (redirect) {
                    var searchOrProduct = 0
                    cartProducts = SharedPreference.getInstance().cartProductsArrayList
                    if (product != null) {
                        if (cartProducts.size > 0) {
                            if (cartProducts.size - 1 >= 0) {
                                var i = 0
                                val lastPosition = cartProducts.size - 1
                                if (i <= lastPosition) {
                                    do {
                                        searchOrProduct++
                                        if (cartProducts[i].id == product!!.id) {
                                            cartProducts[i].quantity =
                                                cartProducts[i].quantity!! + 1
                                            break
                                        }
                                        if (cartProducts.size - 1 == i) {
                                            product!!.quantity = 1
                                            cartProducts.add(product!!)
                                            break
                                        }

                                        ++i
                                    } while (searchOrProduct <= lastPosition)
                                }
                            }
                        } else {
                            product!!.quantity = 1
                            cartProducts.add(product!!)
                        }
                        SharedPreference.getInstance().cartProductsArrayList = cartProducts

                    }
                    Log.e("CartRedirect","Log4")
                    val singleReplaceIntent = Intent(this, CartReplacementActivity::class.java)

                    val extras =  Bundle()
                    extras.putString("iv_back", "yes")
                    singleReplaceIntent.putExtra("extra", extras)
                    singleReplaceIntent.putExtra(ProductsActivity.PRODUCT, product)
                    startActivity(singleReplaceIntent)
                    finish()
                } else {
                    var searchOrProduct = 0

                    cartProducts = SharedPreference.getInstance().cartProductsArrayList
                    if (product != null) {
                        if (cartProducts.size > 0) {
                            if (cartProducts.size - 1 >= 0) {
                                var i = 0
                                val lastPosition = cartProducts.size - 1
                                if (i <= lastPosition) {
                                    do {
                                        searchOrProduct++
                                        if (cartProducts[i].id == product!!.id) {
                                            cartProducts[i].quantity =
                                                cartProducts[i].quantity!! + 1
                                            break
                                        }
                                        if (cartProducts.size - 1 == i) {
                                            product!!.quantity = 1
                                            cartProducts.add(product!!)
                                            break
                                        }

                                        ++i
                                    } while (searchOrProduct <= lastPosition)
                                }
                            }
                        } else {
                            product!!.quantity = 1
                            cartProducts.add(product!!)
                        }
                        SharedPreference.getInstance().cartProductsArrayList = cartProducts

                    }

                    setMarker()

                    var bottomSheetDialog = BottomSheetDialog(this)
                    bottomSheetDialog.setContentView(R.layout.bottom_dialog)
                    val iv_cross = bottomSheetDialog.findViewById<ImageView>(R.id.iv_cross)
                    val snackGoToCart = bottomSheetDialog.findViewById<Button>(R.id.snackGoToCart)

                    val cartMessage = bottomSheetDialog.findViewById<TextView>(R.id.cartMessage)

                    cartMessage!!.setText(R.string.productAdded)

                    snackGoToCart!!.setText(R.string.view_cart)
                    val shape = GradientDrawable()
                    shape.shape = GradientDrawable.RECTANGLE
                    shape.cornerRadius = 10f
                    shape.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_color)))
                    snackGoToCart.background = shape
                    snackGoToCart.setTextColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                baseStyle?.button_text_color
                            )
                        )
                    )
                    snackGoToCart.setOnClickListener {

                        var intent = Intent(this, CartActivity::class.java)
                        intent.putExtra("iv_back", "yes")
                        intent.flags =
                            Intent.FLAG_ACTIVITY_SINGLE_TOP
                        startActivity(intent)


                    }

                    iv_cross!!.setOnClickListener { bottomSheetDialog.dismiss() }

                    overridePendingTransition(R.anim.slide_uppp, R.anim.stay)
                    bottomSheetDialog.show()


                }
            }

        }
    }

    /**
     * Themed popup variant: it lists the URL-decoded values when v is the current selectedValue,
     * then inflates comment_menu into the same menu. Choosing an item does nothing further.
     */
    fun showPopMenu(v: View) {
        selectedView = v
        val wrapper = ContextThemeWrapper(this, R.style.popupMenuStyle)
        val popup = PopupMenu(wrapper, v)
        if(selectedValue != null){

            if(v.id == selectedValue!!.id){
                if(valueList.size > 0){
                    for (i in 0..valueList.size-1) {
                        Log.e("Checkk", valueList.toString())
                        val afterValueScapeSequence = URLDecoder.decode(valueList.get(i).toString(), "UTF-8")

                        Log.e("Checkk", afterValueScapeSequence.toString())

                        val afterConvertHTMLToPlainText = Html.fromHtml(valueList.get(i), Html.FROM_HTML_MODE_LEGACY).toString()


                        popup.menu.add(URLDecoder.decode(valueList.get(i).toString(), "UTF-8"))

                    }
                }
            }
        }



        popup.setOnMenuItemClickListener { item -> true }
        popup.inflate(R.menu.comment_menu)
        popup.show()
    }

    /**
     * A failed detail request shows its message. A failed reviews request still sends the rating
     * and related requests, so those do not wait on reviews.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        try {
            if (apitype == prodDetailApi) {
                Toast.makeText(this, jsonstring.toString(), Toast.LENGTH_SHORT).show()
            }
            Log.e("ERROR", jsonstring)
            jsonstring.equals("No internet connection")
            if (apitype == productReviewAPi) {
                getAPI_PRODUCT_DETAILS_RATING()
                getAPI_PRODUCT_DETAILS_RELATED()
            }
            if ((SharedPreference.getInstance().getSelectedStore()?:StoreData()).theme != null) {
                val isLoginSignupDisabled =
                    ((((SharedPreference.getInstance().getSelectedStore()?:StoreData()).theme?:Theme()).app_settings?:AppSettings()).general_settings?:GeneralSettings()).disable_login_signup_module
                if (isLoginSignupDisabled != null) {
                    isLoginSignupDisabled == 1
                }
            }

        } catch (e: Exception) {
        }
    }

    // region 03. Methods
    fun showPopMenu(v: View, valueList: ArrayList<String>) {
        // Nothing is shown unless there are values and v is the cell recorded in selectedValue.
        if (valueList.size > 0) {
            if (selectedValue != null && v.id == selectedValue!!.id) {
                val popup = PopupMenu(this, v)
                for (i in valueList.indices) {
                    // URLDecoder turns "%20" and "+" into spaces, so "Extra+Large" shows as "Extra
                    // Large"; the click handler matches items using the same decoding.
                    val first = URLDecoder.decode(valueList.get(i).toString(), "UTF-8")
                    popup.menu.add(first)
                }
                // On a choice, the cell shows the option, defValue_ takes it, and product's
                // defaultAttribute is updated for that key or extended with a new entry. The first
                // variation whose map matches every chosen option then becomes the product's data.
                popup.setOnMenuItemClickListener { item ->
                    combination_found = false
                    product?.userSelectionList = ArrayList()

                    if (this.valueList.size > 0 && selectedValue != null && v.id == selectedValue!!.id) {
                        for (position in this.valueList.indices) {
                            Log.e("FirstVAlue", this.valueList[position].toString())
                            val first = URLDecoder.decode(this.valueList[position].toString(), "UTF-8")
                            Log.e("FirstVAlue1", item.title.toString())
                            if (first == item.title) {
                                val view_special = v as TextView
                                view_special.text = first

                                for (i in 0 until tableLayout?.childCount!!) {
                                    if (tableLayout?.getChildAt(i)!!.findViewById<View?>(R.id.value) != null)
                                        if (tableLayout?.getChildAt(i)!!.findViewById<View?>(R.id.value) == v) {
                                            var key: TextView = tableLayout?.getChildAt(i)!!.findViewById(R.id.key) as TextView
                                            var keyValue = key.text.toString()
                                            var value = view_special.text.toString()
                                            var text = view_special.text

                                            Log.e("WhatisText", "AfterChange" + text)

                                            // Any choice lifts the proceedToCart block, because
                                            // defValue_ no longer holds the choose-an-option text.
                                            defValue_ = value
                                            Log.e("Slected default value1", value)

                                            var attributes = ArrayList<Attribute>()
                                            if (product?.userSelectionList != null) {
                                                product?.userSelectionList!!.add(value)
                                            }

                                            if (product?.defaultAttribute == null) {
                                                product?.defaultAttribute = ArrayList<Attribute>()
                                            } else
                                                attributes = product?.defaultAttribute as ArrayList<Attribute>

                                            // Attribute objects are reused with their option
                                            // changed in place; updatedAttributes keeps the
                                            // original order with any new key last.
                                            val updatedAttributes = ArrayList<Attribute>()
                                            var new = true
                                            for (attribute in attributes) {
                                                if (attribute.name.equals(keyValue)) {
                                                    attribute.option = value
                                                    new = false
                                                }
                                                updatedAttributes.add(attribute)
                                            }
                                            if (new) {
                                                val nattribute = Attribute()
                                                nattribute.name = keyValue
                                                nattribute.option = value
                                                updatedAttributes.add(nattribute)
                                            }

                                            product!!.defaultAttribute = updatedAttributes

                                            idList = ""
                                            var variationList = ArrayList<MutableMap<String, Any>>()

                                            // Keep the variations whose values match every selected attribute
                                            variationMapList?.forEach { map ->
                                                Log.e("AfterVariationCahnge", map.toString())
                                                // Example: choices Color Red and Size L against the
                                                // maps {120, Red, M} and {122, Red, L} keep only
                                                // 122. A map with no key for some chosen attribute
                                                // is not ruled out by that attribute.
                                                var isCommon = true

                                                for (attribute in updatedAttributes) {
                                                    if (map[attribute.name] == null)
                                                        continue

                                                    if ((map[attribute.name] as String).filter { it.isLetterOrDigit() } == attribute.option?.filter { it.isLetterOrDigit() }) {
                                                        continue
                                                    } else {
                                                        isCommon = false
                                                        break
                                                    }

                                                }
                                                if (isCommon) variationList.add(map)
                                            }

                                            if (variationList.isNotEmpty()) {
                                                // The first matching map's id is looked up in
                                                // productVariationsArrayList. If variations have not
                                                // loaded yet, temp stays null and only the slider
                                                // and prices are redrawn.
                                                idList = variationList.first()["id"] as String

                                                try {
                                                    product_modelArrayList = ArrayList()
                                                    val variationId = idList.toInt()
                                                    var temp: Product? = null
                                                    if (productVariationsArrayList?.isNotEmpty() == true)
                                                        productVariationsArrayList?.forEach {
                                                            if (it.id == variationId) {
                                                                temp = it
                                                            }
                                                        }
                                                    if (temp != null) {
                                                        product?.defaultAttribute = temp!!.attributes

                                                        try {
                                                            // The variation image is put at the front of the
                                                            // slider list unless an image with the same src is
                                                            // already there; a null image throws, which is caught
                                                            // and ignored.
                                                            if (imageArrayList.none { it.src == temp?.image?.src })
                                                                imageArrayList!!.add(0, temp?.image!!)
                                                        } catch (ex: Exception) {
                                                        }

                                                        // product takes the variation's id, prices, stock
                                                        // and parentId, and selectedVariationID follows, so
                                                        // displayValue and proceedToCart work on this
                                                        // variation.
                                                        product?.id = temp?.id
                                                        selectedVariationID = temp!!.id!!
                                                        Log.e("ProductIDDDDDDD","variationChange"+product?.id)
                                                        product?.featured = temp?.featured
                                                        if (!temp?.description.isNullOrBlank())
                                                            product?.description = temp?.description
                                                        if (!temp?.shortDescription.isNullOrBlank())
                                                            product?.shortDescription = temp?.shortDescription
                                                        product?.sku = temp?.sku
                                                        product?.catalogVisibility = temp?.catalogVisibility
                                                        product?.price_ = temp?.price_
                                                        product?.regularPrice_ = temp?.regularPrice_
                                                        product?.salePrice_ = temp?.salePrice_
                                                        product?.onSale = temp?.onSale
                                                        product?.purchasable = temp?.purchasable
                                                        product?.virtual = temp?.virtual
                                                        product?.manage_stock = temp?.manage_stock
                                                        product?.stockQuantity = temp?.stockQuantity
                                                        product?.stock_status = temp?.stock_status
                                                        product?.parentId = temp?.parentId
                                                        product?.defaultAttribute = productVariationsArrayList.filter { it.id.toString() == selectedVariationID.toString() }.first().attributes
                                                        product?.shippingClassId = temp?.shippingClassId
                                                        try {
                                                            // The discount is truncated as elsewhere: sale 18 on
                                                            // regular 24 gives 25.
                                                            var discount = (100 - (temp?.salePrice_?.toDouble()!! / temp?.regularPrice_?.toDouble()!!) * 100).toInt()
                                                            product?.ams_product_discount_percentage = discount.toString().replace(".0", "")
                                                        } catch (ex: java.lang.Exception) {
                                                            ex.printStackTrace()
                                                        }

                                                        // The index of the variation image in the list
                                                        // becomes the slider's start page, and its dot is
                                                        // marked active.
                                                        imageArrayList!!.forEachIndexed { index, object_ ->
                                                            if (object_.src.equals(temp!!.image?.src)) {
                                                                Log.e("getpostion ", index.toString())
                                                                variationimageposition = index
                                                                variationimageenable = true
                                                                loadImageSlider()
                                                            }
                                                        }
                                                        product_modelArrayList.add(product!!)
                                                    }
                                                } catch (ex: JsonParseException) {
                                                    ex.printStackTrace()
                                                    Crashlytics.setString("requestUrl", requestUrl)
                                                    Crashlytics.setString("request", request)
                                                    Crashlytics.setString("reason",ex.message + "---->" + ex.cause)
                                                    Crashlytics.logException(ex)
                                                    startErrorActivity()
                                                }
                                                // The slider is rebuilt from scratch, and
                                                // displayValue refreshes prices, stock and the add
                                                // button for the new variation.
                                                viewPager!!.adapter = null
                                                sliderDotspanel!!.removeAllViews()
                                                loadImageSlider()
                                                displayValue()
                                            }
                                        }
                                }
                            }
                        }
                    }

                    // Returning true marks the menu click as handled.
                    true
                }
                popup.show()
            }
        }
    }

    /**
     * Rebuilds variationMapList from productVariationsArrayList, one map per entry with a non-zero
     * parentId, so a parent product placed in the list is skipped. Example: variation 120 with
     * Color Red and Size M gives {id=120, Color=Red, Size=M}, and an attribute a variation leaves
     * open gets no key. A product without attributes makes the cast throw, and the previous list
     * stays.
     */
    private fun getVariationMatrix() {
        try {
            val arrLis = product?.attributes?.filter { it.variation == true } as ArrayList<Attribute>
            variationMapList = ArrayList()
            for (products in productVariationsArrayList!!.filter { it.parentId != 0 }) {
                variationMap = mutableMapOf()
                variationMap["id"] = products.id.toString()
                // Only attributes marked as variation attributes become keys, and only when the
                // variation names them exactly.
                arrLis.forEach { attribute ->
                    products.attributes!!.forEach { existingPro ->
                        if (existingPro.name == attribute.name)
                            variationMap[existingPro.name.toString()] = existingPro.option!!
                    }
                }
                variationMapList?.add(variationMap)
            }
            variationMapList?.forEach { Log.e("RRRR", it.toString()) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    //endregion

    private fun loadRating(productRating: ReviewsData) {
        // The stars and the figure come from product.averageRating, not from the passed
        // ReviewsData. An average of 0 or less shows "0.0" and hides the reviews heading;
        // otherwise "4.50" shows as "4.5".
        ratingrectionbar!!.rating = product?.averageRating!!.toFloat()
        if (product?.averageRating!!.toFloat() <= 0)
        {
            findViewById<RelativeLayout>(R.id.rvrating_cell).visibility = View.VISIBLE
            reviews_text!!.visibility = View.GONE
            ll_uperreviewsection!!.visibility = View.VISIBLE
            text_ratingvalue!!.text = "0.0"
        }
        else
        {
            findViewById<RelativeLayout>(R.id.rvrating_cell).visibility = View.VISIBLE
            reviews_text!!.visibility = View.VISIBLE
            ll_uperreviewsection!!.visibility = View.VISIBLE
            text_ratingvalue!!.text =
                product?.averageRating?.toDouble().toString().replace(",", ".")
        }

    }

    private fun loadselectedAttrubute() {
        if (product!!.selected_attributes!!.size == 0 || product!!.selected_attributes == null) {
            product!!.selected_attributes = ArrayList<Attribute>()
            selected_attribute = ArrayList<Attribute>()
            if (!product?.attributes!!.isNullOrEmpty()) {
                if (product?.attributes!![0].variation == true) {
                    product?.attributes?.filter { it.variation == true }?.forEach { it ->
                        val selected_data = Attribute()

                        product?.defaultAttribute?.forEach { defaultAttr ->
                            if (it.name!!.toLowerCase().equals(defaultAttr.name!!.toLowerCase())) {
                                selected_data.name = it.name
                                selected_data.option = it.options!![0]
                                selected_data.slug = it.slug
                                selected_data.options = it.options
                                selected_attribute.add(selected_data)
                            } else {
                                selected_data.name = it.name
                                selected_data.option = it.options!![0]
                                selected_data.slug = it.slug
                                selected_data.options = it.options
                                selected_attribute.add(selected_data)
                            }

                        }

                        if (product!!.defaultAttribute.isNullOrEmpty()) {
                            selected_data.name = it.name
                            selected_data.option = it.options!![0]
                            selected_attribute.add(selected_data)
                        }
                    }

                    product!!.attributes!!.forEach {

                        val selected_data = Attribute()
                        if (product?.defaultAttribute != null) {

                            for (defaultAttr in product!!.defaultAttribute!!) {
                                if (it.name!!.toLowerCase().equals(defaultAttr.name!!.toLowerCase())) {
                                    selected_data.name = it.name
                                    selected_data.option = it.options!![0]
                                    selected_data.slug = it.slug
                                    selected_data.options = it.options
                                    selected_attribute.add(selected_data)
                                    break
                                }
                            }

                            if (product?.defaultAttribute!!.size == 0) {
                                selected_data.name = it.name
                                if (!it.options.isNullOrEmpty()) {
                                    selected_data.option = it.options!![0]

                                }
                                selected_attribute.add(selected_data)
                            }

                        }
                    }
                    product!!.selected_attributes = selected_attribute

                }
            }
        }
    }

    /**
     * Query key for the related-product ids that valueParam supplies.
     */
    private fun getKeyParam(): String {
        return "include"
    }

    inner class UlTagHandler : Html.TagHandler {
        override fun handleTag(
            opening: Boolean,
            tag: String,
            output: Editable,
            xmlReader: XMLReader
        ) {
            StyleSpan(Typeface.BOLD)
            if (tag == "ul" && !opening) output.append("\n")
            if (tag == "li" && opening) {
                output.append("<b> \n\t• </b>")
            }
        }
    }

    companion object {
        var IMAGE_URL = "image_url"
        val VIEW_NAME_HEADER_IMAGE = "detail:header:image"
        val VIEW_NAME_HEADER_TITLE = "detail:header:title"
        /**
         * Divides pixels by the density factor, densityDpi / 160; at 480 dpi, 300 px gives 100 dp.
         */
        fun convertPixelsToDp(px: Float, context: Context): Float {
            return px / (context.resources
                .displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
        }
    }


}
