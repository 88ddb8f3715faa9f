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

/**
 * This class handles its own network callbacks and view clicks, so onClick must dispatch on the
 * clicked view's id.
 */
class NewProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {

    internal lateinit var snackLinearLayout: RelativeLayout

    internal lateinit var snackText: AppTextViewSemiBold

    private var oneStarReviewCount: AppTextViewRegular? = null
    private var twoStarReviewCount: AppTextViewRegular? = null
    private var threeStarReviewCount: AppTextViewRegular? = null
    private var fourStarReviewCount: AppTextViewRegular? = null
    private var fiveStarReviewCount: AppTextViewRegular? = null
    /**
     * These request codes tell the image picker result apart from the camera result. The two
     * values must stay distinct.
     */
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
    private var productRating: ReviewsData? =null
    /**
     * The price totals start at zero and build up. totalAmountForFrequentSection is a Double while
     * the others are Float, so mixing them needs an explicit conversion.
     */
    private var totalAmount=0f
    internal var selectedValue: View? = null
    private var total_sum = 0f
    private var totalAmountForFrequentSection=0.0
    internal var title: String? = null
    private var text_recently_viewpoduct: TextView? = null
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
    private var product_parent_id: Int = 0
    private var selectedVariationID: Int = 0

    private var combination_found = false
    private var progress_bar:ProgressBar?=null

    /**
     * This lateinit property throws if it is read before assignment. Check isInitialized or assign
     * it before first use.
     */
    lateinit var selected_attribute: List<Attribute>
    private var selectedViewPagerPosition: Int = 0
    private var scrollView: ScrollView? = null
    private var reviewListView: RecyclerView? = null
    private var productRelated: Product? = null
    private var productVariations: Product? = null
    private var seeAllReviews_text: TextView? = null
    private var btn_addtoCart: Button? = null
    internal lateinit var nc: NetworkCall
    private var expandCollapseFullDesc: AppTextViewMedium? = null
    private var expandCollapseShortDesc: AppTextViewMedium? = null
    lateinit var fadedLayFullDesc: LinearLayout
    lateinit var fadedLayShortDesc: LinearLayout

    private var fullDescConsLay: CardView? = null


    private var additionalInfoTable: LinearLayout? = null
    private var ll_firstAdditional: LinearLayout? = null
    private var ll_firstAdditionals: LinearLayout? = null
    private var tableLayout: TableLayout? = null
    /**
     * The lateinit lists below throw UninitializedPropertyAccessException if they are used before
     * assignment, for example by a network callback that runs before setup.
     */
    internal lateinit var productVariationsArrayList: ArrayList<Product>
    private var sliderDotspanel: LinearLayout? = null
    lateinit var productReviewArrayList: ArrayList<ProductReviews>
    lateinit var viewPagerAdapter: ViewPagerAdapter
    lateinit var dots: Array<ImageView>
    private var dotscount: Int = 0
    internal lateinit var marker: TextView
    private var viewPager: ViewPager? = null
    private var ll_uperreviewsection: LinearLayout? = null
    private var ll_reviewsection: LinearLayout? = null
    private var ll_writeReview: LinearLayout? = null
    private var ll_seeAllReviews: LinearLayout? = null


    private var viewAllRelatedProducts: AppTextViewMedium? = null


    private var loadingTxt: AppTextViewLight? = null
    private var ll_stockstatus: RelativeLayout? = null
    private var bottomProress: ProgressBar? = null
    private var first: String? = null
    private var first_: String? = null

    private var second: String? = null
    private var second_: String? = null

    /**
     * These start as empty strings rather than null, so string comparisons against them need no
     * null check.
     */
    private var defValue: String = ""
    private var defValue_: String = ""
    private var defKey: String = ""


    private var idList: String = ""
    private var lan: String? = null
    internal lateinit var imageUrls: ArrayList<String>
    private var loadingComplete: Boolean=false


    private var webViewDesc: WebView? = null
    private var webViewShortDesc: WebView? = null
    private var productReviewAPi: String=""
    private var prodDetailApi: String=""
    private var variation_api: String=""
    private var request: String=""
    private var requestUrl: String=""
    var categoryId: String = ""
    internal var image1Path: String =""
    internal var image2Path: String =""
    internal var image3Path: String =""

    internal var file1: TextView? = null
    internal var file2: TextView? =null
    internal var file3: TextView?=null
    private var webViewHeight: Float = 0.toFloat()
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
     * The formatter follows the device's default locale, so grouping and decimal separators vary
     * by device, for example 1,234.5 versus 1.234,5.
     */
    private val numberFormat = NumberFormat.getNumberInstance()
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
    private var imageUrl = ""
    private var id_var = ""
    private var type_var = ""
    private var variationimageenable: Boolean = false
    private var api: API? = null
    private var variationMapList: ArrayList<Map<String, Any>>? = null
    private var variationMap: Map<String, Any>?=null
    private var isreviewsenable: Boolean = false
    private var isMatrixAvailable: Boolean = false
    private var rewardScreen: String?=null
    private var rv_reward: RelativeLayout? = null
    private var variationimageposition: Int = 0
    lateinit var selectedView: View
    /**
     * This stays true until the first initialisation has been handled, so one-time setup can be
     * told apart from later refreshes.
     */
    private var firstInit: Boolean=true
    internal var product: Product? = null
    var redirect: Boolean = false
    internal var timer: Timer? = null
    private var show_related_bool: Int?=0
    /**
     * This takes the value of show_related_bool at construction time, so it starts at 0. Later
     * changes to show_related_bool are not carried over.
     */
    private var additional_info_bool: Int?=show_related_bool
    /**
     * This starts as an empty instance rather than null, so it can be read before any server data
     * arrives.
     */
    private var subscription_add_ons: SubscriptionAddOns = SubscriptionAddOns()
    private var intentedClass: String=""
    private var intentedVari: String=""
    /**
     * This starts as an empty list, so lookups before the settings load find nothing instead of
     * failing.
     */
    private var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()

    /**
     * The default places the currency symbol on the left until store settings say otherwise.
     */
    private var currencyposition: String = "left"
    internal lateinit var mainToolLay:RelativeLayout
    internal lateinit var searchEditTextLay:LinearLayout
    internal lateinit var searchEditText: EditText
    internal lateinit var search:ImageView
    private var priceLay: RelativeLayout? = null
    private var rv_ratinglayout: RelativeLayout? = null
    internal lateinit var attributeConsLay: CardView
    internal lateinit var valueList: ArrayList<String>
    lateinit var userSelectionObjList:ArrayList<String>
    lateinit var variableProperties:ArrayList<String>
    internal lateinit var addToCart:AppTextViewMedium
    private var addBothToCartBtn: AppTextViewMedium? = null
    private var baseStyle: BaseStyle? = null
    var cartLay: FrameLayout? = null
    internal lateinit var cart:ImageView
    internal lateinit var cartProducts:ArrayList<Product>
    private var rewardRatio: String?=null
    private var text_rewards :TextView? = null
    private var redeemPointsSettings: RedeemPointsSettings? =null
    private var wooRewardsPoints: Boolean?=false

    companion object {
        /**
         * This is a var in the companion object, so the key is shared by every instance. If it is
         * reassigned, senders and this screen would read extras under different keys.
         */
        var IMAGE_URL = "image_url"
        /**
         * The shared-element transition names must match the names set on the matching views in
         * the launching screen, or the header image and title will not animate between the two.
         */
        val VIEW_NAME_HEADER_IMAGE = "detail:header:image"
        val VIEW_NAME_HEADER_TITLE = "detail:header:title"
        /**
         * Converts a pixel count to dp by dividing by densityDpi / DENSITY_DEFAULT (160). On a 480
         * dpi screen the divisor is 3, so 300 px gives 100 dp; at 160 dpi the value comes back
         * unchanged.
         */
        fun convertPixelsToDp(px: Float, context: Context): Float {
            return px / (context.resources
                .displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
        }
    }


}
