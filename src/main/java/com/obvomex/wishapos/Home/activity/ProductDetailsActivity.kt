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

/**
 * Holds the full product detail screen: gallery, price, variations, reviews, related and
 * frequently bought products. It acts as its own click listener and its own network callback, so
 * every response and tap arrives here and is told apart by the request it belongs to.
 */
class ProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {

    internal lateinit var context: Context
    private var api: API? = null
    private var defValue = ""
    private var defValue_ = ""
    private var defKey = ""
    private var idList = ""
    private var mCurrentPosition: Int = 0
    /**
     * Declared lateinit, so reading it before it is assigned throws
     * UninitializedPropertyAccessException instead of yielding an empty list; the same holds for
     * every lateinit field below.
     */
    internal lateinit var productVariationsArrayList: ArrayList<Product>

    /**
     * Request codes for the image picker and the camera; these two values must stay distinct so
     * that results coming back to the activity can be told apart.
     */
    private var SELECT_IMAGE = 1
    private var REQUEST_CAMERA_EDIT = 2
    private var pictureName = ""
    private var selectedPath = ""
    private var cameraFilePathTemp = ""
    /**
     * Both formatters come from the default locale, so grouping and decimal separators follow the
     * device settings rather than any fixed format.
     */
    private val priceFormat = NumberFormat.getNumberInstance()
    private val numberFormat = NumberFormat.getNumberInstance()
    private var imageUrl = ""
    private var firstInit = true
    /**
     * Nullable Int flags where 0 means off; the declared type lets them also hold null, so checks
     * against them must cope with null as well as 0.
     */
    private var show_related_bool: Int? = 0
    private var additional_info_bool: Int? = 0
    private var subscription_add_ons: com.obvomex.wishapos.ModelClasses.StoreModel.SubscriptionAddOns =
        com.obvomex.wishapos.ModelClasses.StoreModel.SubscriptionAddOns()
    private var intentedClass = ""
    private var intentedVari = ""
    private var wooCommerceSettingsList = ArrayList<WooCommerceSettings>()
    /**
     * Starts as "left" so a price can be laid out before any store settings arrive; the currency
     * symbol goes before the amount until this is changed.
     */
    private var currencyposition = "left"

    companion object {
        /**
         * Shared transition names; the view that starts this screen must use the same strings on
         * its views, or the header image and title will not animate between the two.
         */
        val VIEW_NAME_HEADER_IMAGE = "detail:header:image"
        val VIEW_NAME_HEADER_TITLE = "detail:header:title"

        /**
         * Declared as var, so any code can reassign this extra key; the sender and this screen
         * must read the same value for the extra to be found.
         */
        var IMAGE_URL = "image_url"
        /**
         * Converts raw pixels to density-independent pixels by dividing by the density scale,
         * densityDpi / DENSITY_DEFAULT (160). Example: 300 px on a 480 dpi screen is 300 / 3 = 100
         * dp; on a 160 dpi screen it stays 300.
         */
        fun convertPixelsToDp(px: Float, context: Context): Float {
            return px / (context.resources
                .displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
        }
    }

    private var totalAmount = 0.0f
    internal var title: String? = null
    internal var description: String? = null
    /**
     * Null until the product is loaded or handed in, so any read has to allow for it being absent.
     */
    internal var product: Product? = null
    private var uri: Uri? = null
    private var photoURI: Uri? = null

    lateinit var valueList: ArrayList<String>
    lateinit var variableProperties: ArrayList<String>
    lateinit var userSelectionObjList: ArrayList<String>
    lateinit var imageUrls: ArrayList<String>
    internal lateinit var viewPager: ViewPager
    internal lateinit var sliderDotspanel: LinearLayout
    lateinit var dots: Array<ImageView>
    /**
     * Number of page indicator dots; it is kept in step with the size of dots and with the pages
     * shown in viewPager.
     */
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
    lateinit var selected_attribute: List<Attribute>
    lateinit var selectedView: View
    var selectedValue: View? = null
    private var selectedViewPagerPosition: Int = 0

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
    private var productid = 0
    private var product_parent_id = 0
    private var browse = 0
    /**
     * Holds 0 until a variation is picked, so 0 stands for "none chosen".
     */
    private var selectedVariationID: Int = 0
    private lateinit var variationMap: Map<String, Any>
    private lateinit var variationMapList: ArrayList<Map<String, Any>>
    private var productVariations: Product? = null
    internal lateinit var stockStatus: AppTextViewMedium

    internal lateinit var addToCart: AppTextViewMedium
    private var addBothToCartBtn: AppTextViewMedium? = null
    internal lateinit var additionalInfoTable: LinearLayout
    internal lateinit var descCnsLay: RelativeLayout
    private lateinit var baseStyle: BaseStyle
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
    /**
     * Running total for the frequently bought section, kept as a Double apart from the Float
     * totals above, so the two kinds of total are never mixed in one sum.
     */
    private var totalAmountForFrequentSection = 0.0
    private var total_sum = 0.0f
    private var isMatrixAvailable = false

    /**
     * Nullable so it can stay unset until a schedule is needed.
     */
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
     * Starts false and marks whether the initial load has finished.
     */
    internal var loadingComplete: Boolean = false
    private var productReviewAPi = ""
    private var prodDetailApi = ""
    private var variation_api = ""

    lateinit var fadedLayShortDesc: LinearLayout
    lateinit var fadedLayFullDesc: LinearLayout
    lateinit var viewPagerAdapter: ViewPagerAdapter
    lateinit var imageArrayList: ArrayList<Image>
    lateinit var viewProductRow: View
    private var totalReview_: Int = 0
    private var reviewListView: CustomListView? = null
    lateinit var viewTreeObserver: ViewTreeObserver
    private var variationimageenable = false
    private var variationimageposition = 0
    private var isreviewsenable = false
    private var loadingTxt: AppTextViewLight? = null
    private var mNetworkReceiver: BroadcastReceiver? = null
    lateinit var searchEditText: EditText
    lateinit var searchEditTextLay: LinearLayout
    lateinit var marker: TextView

    private var request = ""
    private var requestUrl = ""
    private var categoryId = ""
    private var image1Path = ""
    private var image2Path = ""
    private var image3Path = ""
    var redirect = false

    private var initLayoutParams: ViewGroup.LayoutParams? = null
    private var file1: TextView? = null
    private var file2: TextView? = null
    private var file3: TextView? = null
}
