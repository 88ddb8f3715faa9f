package com.obvomex.wishapos.Home.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.CustomViews.AppTextViewRegular
import com.obvomex.wishapos.CustomViews.CustomListView
import com.obvomex.wishapos.CustomViews.FrequentProdListAdapter
import com.obvomex.wishapos.CustomViews.RelatedProductAdapter
import com.obvomex.wishapos.CustomViews.ReviewListViewAdapter
import com.obvomex.wishapos.ModelClasses.products.Attribute
import com.obvomex.wishapos.ModelClasses.products.Image
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.ModelClasses.products.ProductReviews
import com.obvomex.wishapos.ModelClasses.products.ReviewsData
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.constants.Constants
import com.bumptech.glide.Glide
import java.text.NumberFormat
import java.util.Locale

class ProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {
    private var product: Product? = null
    private val priceFormat = NumberFormat.getNumberInstance()
    private var viewAllReviewVtn: TextView? = null
    private var averageRatingLay: RelativeLayout? = null
    private var currentProdImg: ImageView? = null
    private var currentProdName: AppTextViewRegular? = null
    private var frequentProdList: CustomListView? = null
    private var frequentlyBoughtTotalPrice: AppTextViewMedium? = null
    private var frequentlyConsLay: CardView? = null
    private var frequently_bought_together: ArrayList<Product>? = null
    private var isreviewsenable = false
    private var productRating: ReviewsData? = null
    private var relatedProdLay: LinearLayout? = null
    private var relatedProdRV: RecyclerView? = null
    private var reviewListView: CustomListView? = null
    private var reviewRatingLay: CardView? = null
    private var totalAmount = 0f
    private var totalAmountForFrequentSection = 0.0
    private var totalReview_ = 0
    private var total_sum = 0f
    private var viewAllRelatedProducts: AppTextViewMedium? = null


    /**
     * Resets the running sum first so that calling this again for the same screen does not add the
     * previous bundle's prices on top.
     */
    private fun loadFrequentProducts(product: Product) {
        total_sum = 0.0f
        frequentProdList = findViewById(R.id.frequentProdList)
        frequently_bought_together = ArrayList()

        // Throws if the product has no frequently-bought list; callers must only pass products
        // where it is set.
        var frequent = product.frequently_bought_together!!

        for (frequentProducts in frequent) {
            val product = loadSelectedAttributeForFrequentProd(frequentProducts)
            frequently_bought_together!!.add(product)

        }
        // Writes the prepared items, with default attributes filled in, back onto the shown
        // product so later cart steps see the same instances.
        this.product!!.frequently_bought_together = frequently_bought_together

        if (frequently_bought_together != null) {
            if (frequently_bought_together!!.size > 0) {
                frequentlyConsLay!!.visibility = View.VISIBLE
                slideToRight(frequentlyConsLay!!)
                currentProdName!!.text = this.product!!.name ?: ""
                // A missing image list falls back to an empty source, and an empty source skips
                // the Glide load so the layout's own image stays.
                val currentProdImgStr = (this.product!!.images ?: Image("").img_src) as String
                if (currentProdImgStr != "") {
                    currentProdImg?.let {
                        Glide.with(context).load(currentProdImgStr).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(it)
                    }
                }

                for (i in frequently_bought_together!!.indices) {
                    // A null price counts as zero, but a non-numeric price string makes toFloat
                    // throw.
                    total_sum += (frequently_bought_together!![i].price_ ?: "0").toFloat()

                }
                // Bundle total is the main product plus every frequent item, e.g. 10 + 5 + 7.5 =
                // 22.5, kept in totalAmount for showRemovedFreq.
                totalAmount = (this.product!!.price_ ?: "0").toFloat() + total_sum
                frequentlyBoughtTotalPrice!!.text = Constants.currencySymbol + priceFormat.format(totalAmount)


                frequentProdListAdapter = FrequentProdListAdapter(context, R.layout.frequent_prod_list_item, frequently_bought_together!!)
                frequentProdList!!.adapter = frequentProdListAdapter
            } else {
                frequentlyConsLay!!.visibility = View.GONE
            }
        } else {
            frequentlyConsLay!!.visibility = View.GONE
        }
    }

    private fun addFreqToCart() {
        val list = frequentProdListAdapter.frequently_bought_togetherList
        product!!.frequently_bought_together = list
        proceedToCart()
    }

    /**
     * Mutates and returns the same instance. Attributes are only filled in when none are selected
     * yet, so a user's earlier choice is kept.
     */
    private fun loadSelectedAttributeForFrequentProd(product: Product): Product {
        if (product.selected_attributes == null || product.selected_attributes!!.isEmpty()) {
            product.selected_attributes = ArrayList()
            val selected_attributes = ArrayList<Attribute?>()
            if (product.attributes != null) {
                for (attrInfo in product.attributes!!) {
                    val attribute = Attribute()

                    // Picks the first option for each attribute whose name matches a default
                    // attribute, ignoring case. Throws if defaultAttribute is null or a matched
                    // attribute has no options.
                    for (defAttr in product.defaultAttribute!!) {
                        if (attrInfo.name!!.lowercase(Locale.getDefault()) == defAttr.name!!.lowercase(Locale.getDefault())) {
                            attribute.name = attrInfo.name
                            attribute.option = attrInfo.options!![0]
                            selected_attributes.add(attribute)
                            break
                        }
                    }

                    // With no defaults at all, every attribute gets its first option instead.
                    if (product.defaultAttribute!!.size == 0) {
                        attribute.name = attrInfo.name
                        attribute.option = attrInfo.options!![0]
                        selected_attributes.add(attribute)

                    }

                }

            }
            product.selected_attributes = selected_attributes
        }
        return product

    }

    fun showTotalFrequent(total: Double) {

        // Base here is the product's own price plus the total passed in, not the full bundle
        // total.
        totalAmountForFrequentSection = product!!.price_?.toFloat()!! + total

        frequentlyBoughtTotalPrice!!.text = Constants.currencySymbol + priceFormat.format(totalAmountForFrequentSection)
    }

    fun showRemovedFreq(total: Double) {

        // Base here is the full bundle total from loadFrequentProducts, so the passed total is
        // applied relative to all items being included.
        totalAmountForFrequentSection = (totalAmount + total)

        frequentlyBoughtTotalPrice!!.text = Constants.currencySymbol + priceFormat.format(totalAmountForFrequentSection)

    }

    private fun loadRelatedProducts(relatedProds: ArrayList<Product?>?) {
        relatedProdLay = findViewById(R.id.relatedProdLay)
        viewAllRelatedProducts = findViewById(R.id.viewAllRelatedProducts)
        relatedProdRV = findViewById(R.id.relatedProdRV)

        if (relatedProds != null) {
            if (relatedProds.size > 0) {
                relatedProdLay!!.visibility = View.VISIBLE
                relatedProdRV!!.visibility = View.VISIBLE

                val pagerAdapter = RelatedProductAdapter(this, relatedProds)
                relatedProdRV!!.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
                relatedProdRV!!.adapter = pagerAdapter

                // The view-all link stays hidden in both branches; only with more than three
                // related products is its click listener attached.
                if (relatedProds.size > 3) {
                    viewAllRelatedProducts!!.visibility = View.GONE
                    viewAllRelatedProducts!!.setText(R.string.viewAll)
                    viewAllRelatedProducts!!.setOnClickListener { getRelatedProducts() }
                } else {
                    viewAllRelatedProducts!!.visibility = View.GONE
                }
            } else {
                relatedProdLay!!.visibility = View.GONE
            }

        } else {
            relatedProdLay!!.visibility = View.GONE
        }

    }

    private fun getRelatedProducts() {
        val i = Intent(this, ProductsActivity::class.java)
        val extras = Bundle()
        extras.putString(Constants.PRODUCT_ID, product!!.id!!.toString())
        i.putExtra(Constants.RELATEDPROD, extras)
        startActivity(i)
        Helper.closeKeyboard(context as Activity)
    }

    private fun loadReview(productreview: ArrayList<ProductReviews?>?) {
        // Throws when the list is null, before any visibility is set.
        Log.e("ReviewList", productreview!!.size.toString())
        try {
            if (productreview.size <= 3) {
                viewAllReviewVtn!!.visibility = View.GONE

            } else {
                viewAllReviewVtn!!.visibility = View.VISIBLE

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (productreview.size > 0) {
            // Shows at most the first three reviews. Copying into a new ArrayList detaches the
            // adapter's list from the source list's subList view.
            val reviews = if (productreview.size > 3) ArrayList(productreview.subList(0, 3)) else productreview

            val adapter = ReviewListViewAdapter(context, R.layout.review_rv_item, reviews)
            reviewListView!!.adapter = adapter
            reviewRatingLay!!.visibility = View.VISIBLE

        } else {
            averageRatingLay!!.visibility = View.GONE
            reviewRatingLay!!.visibility = View.GONE

        }
        // Disabled reviews hide the view-all link even when there are more than three reviews.
        if (!isreviewsenable) {
            viewAllReviewVtn!!.visibility = View.GONE
        }
        viewAllReviewVtn!!.setOnClickListener { v: View? -> getAllReviews() }
    }

    private fun getAllReviews() {
        val i = Intent(context, AllReviewsActivity::class.java)
        val extras = Bundle()
        // Reviews belong to the parent product unless this product has no parent
        val productId = if (product!=null && product!!.parentId==0) product!!.id!!
        else product!!.parentId!!

        extras.putSerializable(Constants.PRODUCT_RATING, productRating)
        extras.putString(Constants.PRODUCT_ID, productId.toString())
        extras.putString(Constants.AVERAGE_RATING, product!!.averageRating)
        // A null rating count is sent as "0", and the value is passed as a String.
        extras.putSerializable(Constants.totalReviews, (product!!.ratingCount ?: 0).toString())
        i.putExtra(Constants.EXTRAS, extras)
        startActivity(i)
        overridePendingTransition(R.anim.slide_uppp, R.anim.stay)
        Helper.closeKeyboard(context as Activity)
    }

    /**
     * Share of all reviews as a whole percent, truncated, e.g. 3 of 12 gives 25. With totalReview_
     * at 0, a zero value gives 0 and a positive value gives Int.MAX_VALUE.
     */
    private fun calculateRating(value: Int): Int {
        return ((value.toDouble() / totalReview_) * 100).toInt()
    }

    internal lateinit var context: Context

    private var selectedViewPagerPosition = 0
    fun startZoomActitvity() {
        // Closes the search first so its state and keyboard are cleared before the zoom screen
        // opens.
        closeSearch.performClick()
        Helper.closeKeyboard(context as ProductDetailsActivity)
        val intent = Intent(context, ZoomActivity::class.java)
        val bundle = Bundle()
        // The zoom screen opens at the image currently selected in the pager.
        bundle.putSerializable("position", selectedViewPagerPosition)
        bundle.putSerializable(Constants.IMGLIST, imageArrayList)

        intent.putExtra(Constants.EXTRAS, bundle)
        context.startActivity(intent)

    }

    fun convertToHtml(htmlString: String): String {
        // The text is placed inside the CDATA section exactly as given.
        return "<![CDATA[$htmlString]]>"
    }
}
