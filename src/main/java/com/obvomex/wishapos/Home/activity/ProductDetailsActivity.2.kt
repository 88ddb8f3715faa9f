package com.obvomex.wishapos.Home.activity

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.CustomViews.AppTextViewRegular
import com.obvomex.wishapos.CustomViews.FrequentProdListAdapter
import com.obvomex.wishapos.ModelClasses.StoreModel.SubscriptionAddOns
import com.obvomex.wishapos.ModelClasses.WooCommerceSettings
import com.obvomex.wishapos.ModelClasses.products.Attribute
import com.obvomex.wishapos.ModelClasses.products.Image
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.ModelClasses.products.ProductReviews
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.ViewPagerAdapter
import java.util.ArrayList
import java.util.Timer

/**
 * Implements the network callback and the click listener itself, so request results and clicks on
 * views that register this activity both arrive here.
 */
class ProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {

    internal var show_related_bool: Int? = 0
    internal var isreviewsenable = false
    internal var isMatrixAvailable = false

    lateinit var closeSearch: ImageView
    internal lateinit var search: ImageView
    internal lateinit var cart: ImageView
    internal lateinit var nc: NetworkCall
    internal var selectedValue: View? = null

    /**
     * Every lateinit field below throws UninitializedPropertyAccessException if read before it is
     * first assigned, so reads must come after setup.
     */
    lateinit var userSelectionObjList: ArrayList<String>
    internal lateinit var product_modelArrayList: ArrayList<Product>
    internal lateinit var viewProductRow: View
    internal var frequently_bought_together: ArrayList<Product>? = null
    internal var uri: Uri? = null

    internal lateinit var mainToolLay: RelativeLayout
    internal lateinit var searchEditTextLay: LinearLayout

    internal lateinit var fadedLayShortDesc: LinearLayout
    internal lateinit var fadedLayFullDesc: LinearLayout
    internal lateinit var context: Context

    internal lateinit var frequentProdListAdapter: FrequentProdListAdapter
    var categoryId: String? = ""

    internal var file1: TextView? = null
    internal var file2: TextView? = null
    internal var file3: TextView? = null
    internal var photoURI: Uri? = null

    internal var image1Path: String? = ""
    internal var image2Path: String? = ""
    internal var image3Path: String? = ""

    /**
     * Result codes used to tell replies apart; SELECT_IMAGE and REQUEST_CAMERA_EDIT must stay
     * different, or a gallery result and a camera result become indistinguishable.
     */
    internal var SELECT_IMAGE = 1
    internal var REQUEST_CAMERA_EDIT = 2
    internal var pictureName: String = ""
    internal var selectedPath: String? = ""
    var cameraFilePathTemp: String = ""
    var imageUrl: String? = ""
    internal lateinit var mainImage: Bitmap
    internal lateinit var scaled: Bitmap

    internal lateinit var selected_attribute: List<Attribute>
    internal var totalAmount = 0f

    internal lateinit var searchEditText: EditText

    internal lateinit var marker: TextView
    internal lateinit var totalRating: AppTextViewRegular
    internal lateinit var viewTreeObserver: ViewTreeObserver
    internal lateinit var productReviewArrayList: ArrayList<ProductReviews>
    internal lateinit var imageUrls: ArrayList<String>
    internal lateinit var valueList: ArrayList<String>
    internal var additional_info_bool: Int? = 0
    internal lateinit var selectedView: View

    /**
     * Starts as a fresh instance rather than null, so it can be read before any data is loaded.
     */
    var subscription_add_ons: SubscriptionAddOns = SubscriptionAddOns()

    /**
     * The list reference is fixed; only its contents change, so anything holding this reference
     * sees later additions.
     */
    internal val wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()

    internal lateinit var imageArrayList: ArrayList<Image>
    internal lateinit var viewPagerAdapter: ViewPagerAdapter

    lateinit var variableProperties: ArrayList<String>

    internal var poweredRel : RelativeLayout?=null
    internal var poweredImage : ImageView?=null

    /**
     * A java.util.Timer runs its tasks on its own background thread, which keeps running until the
     * timer is cancelled.
     */
    internal var timer: Timer? = null
    /**
     * Index into the variation images, starting at the first one.
     */
    var variationimageposition = 0
    var variationimageenable = false
}
