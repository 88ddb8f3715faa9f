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

/**
 * Product detail screen. It implements NetworkCall.MyNetworkCallBack, so the NetworkCall held in
 * nc can deliver its responses straight to this activity, and View.OnClickListener, so one handler
 * can serve every clickable view.
 */
class NewProductDetailsActivity1 : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {

    companion object {
        /**
         * Declared var rather than val, so any code can reassign this key at runtime.
         */
        var IMAGE_URL: String = "image_url"
        /**
         * The two header names are shared constants, so every view and activity that uses them
         * refers to the same string.
         */
        val VIEW_NAME_HEADER_IMAGE: String = "detail:header:image"
        val VIEW_NAME_HEADER_TITLE: String = "detail:header:title"

        /**
         * Converts raw pixels to density-independent pixels by dividing by the density scale,
         * which is densityDpi over DENSITY_DEFAULT (160). For example, 300 px at 480 dpi has a
         * scale of 3, giving 100 dp. The result is not rounded.
         */
        fun convertPixelsToDp(px: Float, context: Context): Float {
            val resources = context.resources
            // densityDpi is converted to Float before the division. An integer division would
            // truncate fractional scales, so 240 dpi would give a scale of 1 instead of 1.5.
            return px / (resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
        }
    }

    lateinit var viewPagerAdapter: ViewPagerAdapter

    internal lateinit var sliderDotspanel: LinearLayout
    /**
     * The array holds one ImageView per slider image. dotscount records the length, and the array
     * is only valid after it has been assigned.
     */
    lateinit var dots: Array<ImageView>
    private var dotscount: Int = 0
    lateinit var imageUrls: ArrayList<String>
    lateinit var mainImage: Bitmap
    internal lateinit var productImage: ImageView
    internal var title: String? = null
    internal var description: String? = null

    private var productName: TextView? = null
    private var productDiscountPrice: TextView? = null
    private var productRating: ReviewsData? = null

    internal var product: Product? = null
    private var productRelated: Product? = null
    /**
     * The three strings below start empty rather than null, so they can be concatenated or
     * compared before anything assigns them.
     */
    private var idList: String? = ""
    private var productReviewAPi: String? = ""
    private var prodDetailApi: String? = ""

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
    private var browse: Int = 0

    internal lateinit var snackLinearLayout: RelativeLayout

    internal lateinit var saleRelate: RelativeLayout
    internal lateinit var snackText: AppTextViewSemiBold
    internal lateinit var snackGoToCart: AppTextViewSemiBold
    var redirect: Boolean = false
    lateinit var fadedLayFullDesc: LinearLayout
    lateinit var fadedLayShortDesc: LinearLayout

    private var productSku: AppTextViewMedium? = null

    private var productPrice: TextView? = null
    private var stockStatus: TextView? = null

    private var frequentlyBoughtTotalPrice: AppTextViewMedium? = null
    /**
     * totalAmount, total_sum and totalAmountForFrequentSection all start at zero. Code that reads
     * them before any price has been added sees 0, not a missing value.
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
    /**
     * This is a Float, while totalAmountForFrequentSection is a Double. Adding or comparing the
     * two widens the Float, so the results can differ slightly.
     */
    private var total_sum: Float = 0.toFloat()
    private var totalAmountForFrequentSection: Double = 0.0

    private var totalReview_: Int = 0

    /**
     * The three def fields below start empty rather than null, so they can be concatenated or
     * compared before any attribute has been chosen.
     */
    private var defValue = ""
    private var defValue_ = ""
    private var defKey = ""
    /**
     * Accessing this lateinit property before it is assigned throws
     * UninitializedPropertyAccessException. That applies to every lateinit field in this class.
     */
    lateinit var viewTreeObserver: ViewTreeObserver

    lateinit var selected_attribute: List<Attribute>

    private var selectedViewPagerPosition: Int = 0
    private var webViewHeight: Float = 0.toFloat()
    private var viewAllReviewVtn: TextView? = null
    private var ll_seeAllReviews: LinearLayout? = null
    private var ll_writeReview: LinearLayout? = null
    private var rating_reviewLay: RelativeLayout? = null
    private var averageRatingLay: RelativeLayout? = null
    private var prodRating: RatingBar? = null
    private var isreviewsenable: Boolean = false


    private var reviewListView: RecyclerView? = null

    private var productid: Int = 0

    lateinit var imageArrayList: ArrayList<Image>

    var progress_bar: ProgressBar? = null
    lateinit var nc: NetworkCall

    /**
     * Starts false, so no attribute combination counts as matched until one is found.
     */
    private var combination_found: Boolean = false

    /**
     * Zero is the initial value before any variation has been chosen.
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
     * Both formatters use the default locale, so grouping and decimal separators follow the device
     * settings. Neither has a fixed fraction-digit setting.
     */
    val f: NumberFormat = NumberFormat.getNumberInstance()
    val numberFormat: NumberFormat = NumberFormat.getNumberInstance()

    private var mCurrentPosition: Int = 0

    /**
     * Starts null, so nothing is scheduled until a Timer is assigned here.
     */
    internal var timer: Timer? = null
    internal var selectedValue: View? = null
    private var variationMap: Map<String, Any>? = null

    private var variationMapList: ArrayList<Map<String, Any>>? = null
    internal lateinit var offLabel: AppTextViewSemiBold
    internal lateinit var saleLabel: AppTextViewSemiBold

    private var loadingTxt: AppTextViewLight? = null
    private var loadingComplete: Boolean = false

    private var isMatrixAvailable: Boolean = false
    private var variationimageenable: Boolean = false
    private var variationimageposition: Int = 0

    private var request: String = ""
    private var requestUrl: String = ""
    private var categoryId: String = ""
    private var currentProdImg: ImageView? = null
    private var currentProdName: AppTextViewRegular? = null

    lateinit var variableProperties: java.util.ArrayList<String>
    internal lateinit var additionalInfoTable: LinearLayout
    private var expandCollapseForAddInfo: AppTextViewMedium? = null
    internal lateinit var additionalLay: CardView
    internal lateinit var attributeConsLay:CardView

    private lateinit var api: API
    private lateinit var baseStyle: BaseStyle

    lateinit var product_modelArrayList: ArrayList<Product>

    private var file1: TextView? = null
    private var file2: TextView? = null
    private var file3: TextView? = null

    private var image1Path: String? = ""
    private var image2Path: String? = ""
    private var image3Path: String? = ""

    private var uri: Uri? = null
    /**
     * These request codes must stay distinct from each other and from any other request code the
     * activity uses. Otherwise a returning result cannot be told apart.
     */
    private var SELECT_IMAGE = 1
    private var REQUEST_CAMERA_EDIT = 2
    private var pictureName = ""
    private var selectedPath: String? = ""
    private var cameraFilePathTemp: String? = ""
    private var photoURI: Uri? = null
    private var product_parent_id: Int = 0

    lateinit var scaled: Bitmap
    private var imageUrl: String? = ""
    /**
     * Starts true before the screen's first setup.
     */
    private var firstInit = true
    private var bottomProress: ProgressBar? = null
    /**
     * This is a nullable Int rather than a Boolean, so a check against 1 has to allow for null.
     * The same applies to additional_info_bool.
     */
    private var show_related_bool: Int? = 0
    private var additional_info_bool: Int? = 0
    private var variation_api: String? = ""
    /**
     * A fresh SubscriptionAddOns instance is created here, so this field is never null even before
     * any data has loaded.
     */
    private var subscription_add_ons = SubscriptionAddOns()
    private var intentedClass: String? = ""
    private var intentedVari: String? = ""
    private var initLayoutParams: ViewGroup.LayoutParams? = null
    /**
     * Starts as an empty list, so iterating over it before the settings arrive is harmless.
     */
    private var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList<WooCommerceSettings>()
    /**
     * Defaults to "left". Any other value must be set before prices are formatted if the currency
     * symbol should go elsewhere.
     */
    private var currencyposition: String? = "left"
}
