package com.obvomex.wishapos.Home.activity

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TableLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.CustomViews.AppTextViewRegular
import com.obvomex.wishapos.CustomViews.FrequentProdListAdapter
import com.obvomex.wishapos.ModelClasses.StoreModel.SubscriptionAddOns
import com.obvomex.wishapos.ModelClasses.WooCommerceSettings
import com.obvomex.wishapos.ModelClasses.products.Attribute
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.ModelClasses.products.ProductReviews
import com.obvomex.wishapos.Utils.Network.NetworkCall
import java.util.ArrayList

/**
 * This activity receives network results through NetworkCall.MyNetworkCallBack and handles clicks
 * itself as the View.OnClickListener.
 */
class NewProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack,
    View.OnClickListener {
    /**
     * Currency placement starts as "left" until something assigns another value.
     */
    internal var currencyposition: String = "left"
    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()
    var ll_uperreviewsection: LinearLayout? = null
    var relatedProdRV: RecyclerView? = null
    var additionalInfoTable: LinearLayout? = null

    /**
     * These lateinit lists must be assigned before they are read; an earlier read throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var selected_attribute: List<Attribute>
    lateinit var userSelectionObjList: ArrayList<String>
    lateinit var variableProperties: ArrayList<String>


    var productPrice: TextView? = null
    var productDiscountPrice: TextView? = null
    var stockStatus: TextView? = null
    var saleLabel: TextView? = null
    var btn_addtoCart: Button? = null

    var iv_back: ImageView? = null


    internal lateinit var frequentProdListAdapter: FrequentProdListAdapter
    var productImage: ImageView? = null
    var webViewvarientDesc: WebView? = null
    var webViewShortDesc: WebView? = null
    var webViewDesc: WebView? = null


    var ll_writeReview: LinearLayout? = null
    var writeReview_text: TextView? = null

    // Request codes for picking an image from the gallery or taking one with the camera
    internal var SELECT_IMAGE: Int = 1
    /**
     * Must stay different from SELECT_IMAGE so the two kinds of activity result can be told apart.
     */
    internal var REQUEST_CAMERA_EDIT: Int = 2
    /**
     * These path fields start empty rather than null, so they can be read before any image is
     * picked.
     */
    internal var pictureName: String = ""
    internal var selectedPath: String? = ""
    var cameraFilePathTemp: String = ""
    var imageUrl: String? = ""

    var seereviews: TextView? = null
    var seereviewsArrow: ImageView? = null
    /**
     * Reading either bitmap before it is assigned throws UninitializedPropertyAccessException.
     */
    internal lateinit var scaled: Bitmap
    internal var uri: Uri? = null
    internal lateinit var mainImage: Bitmap

    internal var photoURI: Uri? = null
    internal lateinit var product_modelArrayList: ArrayList<Product>
    internal lateinit var productReviewArrayList: ArrayList<ProductReviews>
    var id_var: String? = ""
    var type_var: String? = ""
    /**
     * These flags are nullable Ints that start at 0, so a null check and a zero check are
     * different tests.
     */
    internal var show_related_bool: Int? = 0
    internal var additional_info_bool: Int? = 0
    var text_recently_viewpoduct: TextView? = null

    var ll_stockstatus: RelativeLayout? = null

    /**
     * Starts as a fresh SubscriptionAddOns, so it is never null even before data arrives.
     */
    var subscription_add_ons = SubscriptionAddOns()

    internal var isreviewsenable: Boolean = false
    internal var isMatrixAvailable: Boolean = false
    internal lateinit var selectedView: View
    internal lateinit var fadedLayShortDesc: LinearLayout
    internal lateinit var fadedLayFullDesc: LinearLayout
    internal lateinit var totalRating: AppTextViewRegular
    /**
     * Stays null until assigned, unlike the lateinit lists above.
     */
    internal var frequently_bought_together: ArrayList<Product>? = null
    /**
     * The total starts at 0f and is a Float, so sums of prices may carry rounding error.
     */
    internal var totalAmount: Float = 0f
    var viewTreeObserver: ViewTreeObserver? = null
    internal var poweredImage: ImageView? = null
    var variationimageposition: Int = 0
    var variationimageenable: Boolean = false

    var poweredRel: RelativeLayout? = null
    var text_productName: TextView? = null
    var text_sku: TextView? = null
    var text_additional: TextView? = null
    var reviewListView: RecyclerView? = null
    var ll_seeAllReviews: LinearLayout? = null
    var seeAllReviews_text: TextView? = null
    var card_toolbar: CardView? = null
    var text_desc: TextView? = null
    var ll_firstAdditionals: LinearLayout? = null
    var ll_firstAdditional: LinearLayout? = null
    var sliderDotspanel: LinearLayout? = null
    var saleRelate: RelativeLayout? = null
    var text_ratingvalue: TextView? = null
    var offLabel: TextView? = null
    var tableLayout: TableLayout? = null
    var rv_reward: RelativeLayout? = null

}
