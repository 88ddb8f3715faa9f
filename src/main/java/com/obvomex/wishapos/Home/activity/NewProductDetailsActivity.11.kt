package com.obvomex.wishapos.Home.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.CustomViews.RelatedProductAdapter
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.ModelClasses.products.ProductReviews
import com.obvomex.wishapos.ModelClasses.products.ReviewsData
import com.obvomex.wishapos.NewScreens.Fragments.CartReplacementActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.constants.Constants
import com.example.trypbuddy.Adapter.NewReviewListViewAdapter
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders

class NewProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack,
    View.OnClickListener {
    private var browse = 0

    internal lateinit var context: Context
    private var api: API? = null
    private var prodDetailApi = ""
    internal var product: Product? = null
    private var selectedViewPagerPosition = 0
    private var initLayoutParams: ViewGroup.LayoutParams? = null

    private var webViewDesc: WebView? = null
    private var relatedProdRV: RecyclerView? = null
    private var text_recently_viewpoduct: TextView? = null

    private var productRating: ReviewsData? = null
    private var productReviewAPi = ""
    private var variation_api = ""


    private var reviewListView: RecyclerView? = null
    private var ll_seeAllReviews: LinearLayout? = null
    private var seeAllReviews_text: TextView? = null
    private var seereviews: TextView? = null
    private var seereviewsArrow: ImageView? = null

    private var totalReview_ = 0
    private var ratingId = 0


    private fun loadRelatedProducts(relatedProducts: ArrayList<Product>?) {
        // A null list hides both the carousel and its title. An empty, non-null list still gets an
        // adapter and stays visible.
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
        // toInt() drops any fraction, so the id is passed as a whole-number string.
        bundle.putString(Constants.PRODUCT_ID, product!!.id!!.toInt().toString())
        mIntent.putExtra(Constants.RELATEDPROD, bundle)
        startActivity(mIntent)
        Helper.closeKeyboard(this)
    }

    private fun loadReview(productReviews: ArrayList<ProductReviews>) {
        Log.e("ReviewList", productReviews.size.toString())
        reviewListView = findViewById(R.id.reviewListView)
        ll_seeAllReviews = findViewById(R.id.ll_seeAllReviews)
        seeAllReviews_text = findViewById(R.id.seeAllReviews_text)
        seereviews = findViewById(R.id.seereviews)
        seereviewsArrow = findViewById(R.id.seereviewsArrow)
        seereviewsArrow!!.visibility = View.VISIBLE
        seereviews!!.setText(R.string.seeAllReviews)
        // The seereviews link is hidden when there are no reviews, but its click listener below is
        // still attached.
        if (productReviews.size == 0) seereviews!!.visibility = View.GONE
        ll_seeAllReviews!!.setOnClickListener { v ->
            val mIntent = Intent(this@NewProductDetailsActivity, AllReviewsActivity::class.java)
            try {
                val bundle = Bundle()
                // A variation, with a nonzero parentId, shows its parent's reviews. If product is
                // null here, !! throws; the catch then only logs it and the screen still opens
                // without extras.
                val productID =
                     if (product?.parentId == 0) product?.id!! else product?.parentId!!
                bundle.putSerializable(Constants.PRODUCT_RATING, productRating)
                bundle.putString(Constants.PRODUCT_ID, productID.toString())
                bundle.putString(Constants.AVERAGE_RATING, product!!.averageRating)
                // The count travels as a String inside putSerializable, and a null ratingCount
                // becomes "0".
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
            mScrollView.smoothScrollTo(
                0,
                additionalInfoTable!!.bottom, 500
            )
        }
        // The "see all" row shows only when there are more than three reviews.
        if (productReviews.size > 0) {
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

    /**
     * Gives the share of totalReview_ as a whole percent, truncated: 3 of 12 gives 25. When
     * totalReview_ is 0 the double division gives NaN or Infinity, and toInt() turns that into 0
     * or Int.MAX_VALUE.
     */
    private fun calculateRating(rate: Int): Int {
        return (rate.toDouble()
                / totalReview_ * 100).toInt()
    }

    fun startZoomActitvity() {
        Helper.closeKeyboard(this@NewProductDetailsActivity)
        val gallery = Intent(this@NewProductDetailsActivity, ZoomActivity::class.java)
        val zoomBundle = Bundle()
        // The index is stored as a boxed Int through putSerializable, so it must be read back as a
        // serializable extra.
        zoomBundle.putSerializable("position", selectedViewPagerPosition)
        zoomBundle.putSerializable(Constants.IMGLIST, imageArrayList)
        gallery.putExtra(Constants.EXTRAS, zoomBundle)
        startActivity(gallery)
    }

    fun convertToHtml(htmlString: String): String {
        // Wraps the text as-is; a "]]>" inside htmlString would end the CDATA section early.
        return "<![CDATA[$htmlString]]>"
    }

    override fun onClick(view: View) {
        // Every click resets browse to 0, even for ids not handled below.
        browse = 0
        when (view.id) {

            R.id.addBothToCartBtn -> {
            addFreqToCart()
            }
            R.id.backBTN -> {
                // Launched with a "class" extra, back just closes this screen. Otherwise it opens
                // CartReplacementActivity with iv_back="yes" and does not finish this one. Any
                // exception here is ignored.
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
     * Scales so the longer side equals maxSize and keeps the aspect ratio. A 2000x1000 image with
     * maxSize 500 gives 500x250. Square images take the else branch, so the height is set first.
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

    fun destroyWebView() {
        try {
            // Puts back the layout params that were saved earlier. If either is null the exception
            // is caught and only logged.
            webViewDesc!!.layoutParams = initLayoutParams
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getAPIB(
        apitype: String,
        method: String,
        apiRequest: JsonObject
    ): Builders.Any.B? {
        // The branches compare apitype against URL strings, and the first equal one wins. If two
        // of these fields hold the same value, or an unset field is still "", a later branch can
        // never be reached. Returning null means the type is not handled here.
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
            // The rating request sends ratingId, so it must be set before this call type is
            // issued.
            api!!.API_PRODUCT_DETAILS_RATING -> return Ion.with(this).load(
                Const.GET,
                api!!.API_PRODUCT_DETAILS_RATING
            )
                .addQuery("product_id", ratingId.toString())
                .setTimeout(15000)
            api!!.API_PRODUCT_DETAILS_RELATED -> return Ion.with(this).load(
                Const.GET,
                api!!.API_PRODUCT_DETAILS_RELATED
            )
                .addQuery(keyParam, valueParam)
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
        /**
         * Builds ids like "12,34," then deletes the last char, so two distinct ids give "12,34".
         * With no ids the string is empty, deleteCharAt(-1) throws, the catch swallows it and an
         * empty string is returned.
         */
        private get() {
            var temp_include_ids = ""
            if (product != null && product?.relatedIds != null)
                // distinct() drops repeated ids; toInt() truncates each value, so 12.0 becomes
                // "12".
                for (includes in product?.relatedIds!!.distinct()) temp_include_ids = "$temp_include_ids${includes.toInt()},"
            try {
                val stringBuffer = StringBuffer(temp_include_ids)
                stringBuffer.deleteCharAt(temp_include_ids.length - 1)
                temp_include_ids = stringBuffer.toString()
            } catch (e: Exception) {
            }
            return temp_include_ids
        }

}
