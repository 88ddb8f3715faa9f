package com.obvomex.wishapos.Home.activity

import android.graphics.Bitmap
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.CustomViews.AppTextViewRegular
import com.obvomex.wishapos.CustomViews.FrequentProdListAdapter
import com.obvomex.wishapos.ModelClasses.StoreModel.SubscriptionAddOns
import com.obvomex.wishapos.ModelClasses.WooCommerceSettings
import com.obvomex.wishapos.ModelClasses.products.Attribute
import com.obvomex.wishapos.ModelClasses.products.Image
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.ModelClasses.products.ProductReviews
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.ViewPagerAdapter
import com.obvomex.wishapos.newactivity.Activity_WriteAReview

class NewProductDetailsActivity1  : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {

    /**
     * lateinit: reading this before it is assigned throws UninitializedPropertyAccessException,
     * which also holds for the other lateinit fields here.
     */
    internal lateinit var selected_attribute: List<Attribute>

    internal var isMatrixAvailable: Boolean = false
    internal lateinit var selectedView: View
    internal lateinit var viewProductRow: View

    var productName: TextView? = null
    var productPrice: TextView? = null
    var productDiscountPrice: TextView? = null
    var stockStatus: TextView? = null

    var ll_writeReview: LinearLayout? = null
    var ll_seeAllReviews: LinearLayout? = null
    var ll_stockstatus: LinearLayout? = null

    var reviewListView: RecyclerView? = null

    var relatedProdRV: RecyclerView? = null
    var text_recently_viewpoduct: TextView? = null
    /**
     * Starts as an empty string, not null, until a category is assigned.
     */
    var categoryId: String? = ""

    internal lateinit var searchEditText: EditText


    lateinit var closeSearch: ImageView

    internal var poweredRel: RelativeLayout? = null
    internal var poweredImage: ImageView? = null

    /****
     * Image path
     */

    internal var photoURI: Uri? = null
    internal var image1Path: String? = ""
    internal var image2Path: String? = ""
    internal var image3Path: String? = ""
    internal var file1: TextView? = null
    internal var file2: TextView? = null
    internal var file3: TextView? = null

    /**
     * Request codes for picking an image and for the camera; they must stay distinct so a result
     * can be told apart by code.
     */
    internal var SELECT_IMAGE = 1
    internal var REQUEST_CAMERA_EDIT = 2
    internal lateinit var mainImage: Bitmap

    internal var pictureName = ""
    internal var selectedPath: String? = ""
    var cameraFilePathTemp: String = ""
    var imageUrl: String? = ""

    internal var uri: Uri? = null
    internal lateinit var scaled: Bitmap


    internal lateinit var frequentProdListAdapter: FrequentProdListAdapter

    internal var frequently_bought_together: ArrayList<Product>? = null
    internal var show_related_bool: Int? = 0
    /**
     * Initialised from show_related_bool's value at construction, so it starts at 0; later changes
     * to show_related_bool do not carry over to this field.
     */
    internal var additional_info_bool: Int? = show_related_bool

    var btn_addtoCart: Button? = null

    /**
     * Starts at 0.0.
     */
    internal var totalAmount: Float = 0.toFloat()

    var subscription_add_ons = SubscriptionAddOns()
    internal lateinit var fadedLayFullDesc: LinearLayout
    internal lateinit var fadedLayShortDesc: LinearLayout
    lateinit var variableProperties: ArrayList<String>
    var variationimageenable: Boolean = false
    var variationimageposition: Int = 0
    internal lateinit var totalRating: AppTextViewRegular

    //reviews
    internal lateinit var product_modelArrayList: ArrayList<Product>
    internal var isreviewsenable: Boolean = false
    internal lateinit var nc: NetworkCall

    internal lateinit var viewPagerAdapter: ViewPagerAdapter
    internal lateinit var imageUrls: ArrayList<String>
    internal lateinit var imageArrayList: ArrayList<Image>
    internal lateinit var productReviewArrayList: ArrayList<ProductReviews>


    /**
     * Starts as "left"; a currency position setting can replace it.
     */
    internal var currencyposition = "left"


    internal lateinit var viewTreeObserver: ViewTreeObserver

    lateinit var userSelectionObjList: ArrayList<String>

    internal var wooCommerceSettingsList = java.util.ArrayList<WooCommerceSettings>()


    /**
     * The screen opens the review form as soon as it is created, before any product data is
     * loaded.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before any findViewById call below; without an inflated layout every lookup
        // returns null.
        setContentView(R.layout.activity_product_details)

        ll_writeReview = findViewById(R.id.ll_writeReview)
        // The !! throws if the layout has no view with id ll_writeReview, so this screen depends
        // on activity_product_details containing it.
        ll_writeReview!!.setOnClickListener({ view ->
            startActivity(
                Intent(
                    this@NewProductDetailsActivity1,
                    Activity_WriteAReview::class.java
                )
            )
        })

         // Runs after setContentView and the write-review listener are set up, so anything it
         // reads from the layout is already inflated; getArguments is not defined in this class
         // body.
         getArguments()

    }

}
