package com.obvomex.wishapos.Home.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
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
import java.io.Serializable
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale

class NewProductDetailsActivity1 : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {
    private var ll_seeAllReviews: LinearLayout? = null
    private var reviewListView: RecyclerView? = null
    private var relatedProdRV: RecyclerView? = null
    private var text_recently_viewpoduct: TextView? = null
    private var frequentProdList: CustomListView? = null
    private var frequentlyConsLay: CardView? = null
    private var currentProdName: AppTextViewRegular? = null
    private var currentProdImg: ImageView? = null
    private var frequentlyBoughtTotalPrice: AppTextViewMedium? = null
    private val f = NumberFormat.getNumberInstance()
    private var frequently_bought_together: ArrayList<Product>? = null
    private var total_sum: Float = 0.toFloat()
    private var totalAmount: Float = 0.toFloat()
    private var totalAmountForFrequentSection = 0.0
    private var productRating: ReviewsData? = null
    private var selectedViewPagerPosition = 0
    private var totalReview_ = 0

    private var product: Product? = null

    private fun loadFrequentProducts(product: Product) {

        // Reset so a repeated load does not add onto the previous bundle total.
        total_sum = 0.0F
        frequentProdList = findViewById(R.id.frequentProdList)
        frequently_bought_together = ArrayList<Product>()
        val tempFrequentProdList = product.frequently_bought_together

        // Throws when the product has no frequently bought list, so callers must pass a product
        // whose list is non-null, though it may be empty.
        for (tempFreq in tempFrequentProdList!!) {
            val tempProduct = loadSelectedAttributeForFrequentProd(tempFreq)
            frequently_bought_together!!.add(tempProduct)
        }


        // Writes the processed companions back onto the activity's product, not the parameter, so
        // addFreqToCart and the totals work from the same list.
        this.product!!.frequently_bought_together = frequently_bought_together

        if (frequently_bought_together != null) {
            if (frequently_bought_together!!.size > 0) {
                frequentlyConsLay!!.visibility = View.VISIBLE
                slideToRight(frequentlyConsLay!!)


                currentProdName!!.text = this.product!!.name ?: ""

                // The images value is cast straight to String; a missing image list falls back to
                // an empty src, which skips the Glide load.
                val currentProdImgUrl = (this.product!!.images ?: Image("").img_src) as String
                if (currentProdImgUrl != "") {

                    currentProdImg?.let {
                        Glide.with(this)
                            .load(currentProdImgUrl)
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder)
                            .into(it)
                    }

                }


                for (i in frequently_bought_together!!.indices) {
                    // A null price counts as 0; a non-numeric price string throws
                    // NumberFormatException here and aborts the whole section.
                    total_sum = total_sum + (frequently_bought_together!![i].price_ ?: "0").toFloat()

                }
                // Example: companions at 10 and 15 plus a main price of 20 give totalAmount 45,
                // shown as the currency symbol followed by "45".
                totalAmount = total_sum + (this.product!!.price_ ?: "0").toFloat()
                frequentlyBoughtTotalPrice!!.text = Constants.currencySymbol + f.format(totalAmount.toDouble())

                frequentProdListAdapter =
                    FrequentProdListAdapter(this, R.layout.frequent_prod_list_item, frequently_bought_together!!)
                frequentProdList!!.adapter = frequentProdListAdapter

            } else {
                frequentlyConsLay!!.visibility = View.GONE
            }
        } else {
            frequentlyConsLay!!.visibility = View.GONE
        }
    }


    /**
     * Takes the adapter's current list, which reflects the user's choices, instead of the list
     * built at load time.
     */
    private fun addFreqToCart() {
        val updatedFreProd = frequentProdListAdapter.frequently_bought_togetherList
        product!!.frequently_bought_together = updatedFreProd
        proceedToCart()
    }

    /**
     * Fills selected_attributes with each attribute's first option when none are chosen; existing
     * selections are kept as they are. The product is changed in place and returned.
     */
    private fun loadSelectedAttributeForFrequentProd(products: Product): Product {
        var selected_attributes: List<Attribute>? = ArrayList()
        if (products.selected_attributes == null) {
            selected_attributes = ArrayList()
        } else {
            selected_attributes = products.selected_attributes
        }
        if (selected_attributes!!.isEmpty()) {
            products.selected_attributes = ArrayList()
            val tempSelectedAttributes = ArrayList<Attribute>()
            if (products.attributes != null) {
                for (productAttributes in products.attributes!!) {
                    val productselected_attributes = Attribute()

                    // Only attributes whose name matches a default attribute, ignoring case, are
                    // selected; defaultAttribute must be non-null or this throws.
                    for (productDefaultAttribute in products.defaultAttribute!!) {
                        if (productAttributes.name!!.lowercase(Locale.getDefault()) == productDefaultAttribute.name!!.lowercase(Locale.getDefault())) {
                            productselected_attributes.name = productAttributes.name
                            productselected_attributes.option = productAttributes.options!![0]
                            tempSelectedAttributes.add(productselected_attributes)
                            break
                        }
                    }
                    // With no defaults at all, every attribute is selected with its first option;
                    // an attribute with an empty options list throws here.
                    if (products.defaultAttribute!!.isEmpty()) {
                        productselected_attributes.name = productAttributes.name
                        productselected_attributes.option = productAttributes.options!![0]
                        tempSelectedAttributes.add(productselected_attributes)
                    }
                }
            }
            products.selected_attributes = tempSelectedAttributes
        }

        return products
    }


    fun showTotalFrequent(total: Double) {
        // Throws if the main product has no price, unlike loadFrequentProducts, which treats a
        // null price as 0.
        totalAmountForFrequentSection = product!!.price_?.toFloat()!! + total
        frequentlyBoughtTotalPrice!!.text = Constants.currencySymbol + f.format(totalAmountForFrequentSection)
    }

    fun showRemovedFreq(total: Double) {

        // Adds to totalAmount, the full bundle total from loadFrequentProducts, whereas
        // showTotalFrequent adds to the main product price alone, so the two callbacks expect
        // different kinds of total.
        totalAmountForFrequentSection = totalAmount + total
        frequentlyBoughtTotalPrice!!.text = Constants.currencySymbol + f.format(totalAmountForFrequentSection)
    }

    private fun loadRelatedProducts(relatedProdList: ArrayList<Product>?) {

        // A null list hides both the related products row and its heading; an empty list still
        // shows them.
        if (relatedProdList != null) {

            val adapter = RelatedProductAdapter(this,
                relatedProdList)
            relatedProdRV!!.layoutManager = LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL, false
            )
            relatedProdRV!!.adapter = adapter

        } else {
            relatedProdRV!!.visibility = View.GONE
            text_recently_viewpoduct!!.visibility = View.GONE
        }
    }

    private fun getRelatedProducts() {
        val intent = Intent(this, ProductsActivity::class.java)
        val i = Bundle()
        i.putString(Constants.PRODUCT_ID, product!!.id!!.toString())
        intent.putExtra(Constants.RELATEDPROD, i)
        startActivity(intent)
        Helper.closeKeyboard(this)
    }


    private fun loadReview(productreview: ArrayList<ProductReviews>?) {
        // Dereferences the list before the null check below, so a null list throws here rather
        // than hiding the reviews.
        Log.e("ReviewList", productreview!!.size.toString())
        reviewListView = findViewById(R.id.reviewListView)
        ll_seeAllReviews = findViewById(R.id.ll_seeAllReviews)
        if (productreview != null && productreview.size > 0) {
            var newArr: ArrayList<ProductReviews>? = null
            // At most three reviews are kept for the preview list.
            if (productreview.size > 3) {
                newArr = ArrayList(productreview.subList(0, 3))
            } else {
                newArr = productreview
            }

            // newArr never holds more than three items, so this branch always hides the see-all
            // link.
            if (newArr!!.size <= 3) {
                ll_seeAllReviews!!.visibility = View.GONE
            } else {
                ll_seeAllReviews!!.visibility = View.VISIBLE
            }
        } else {
            reviewListView!!.visibility = View.GONE
        }

    }

    private fun getAllReviews() {
        val intent = Intent(this, AllReviewsActivity::class.java)
        val extras = Bundle()
        var pro: Int?

        if (product != null && product!!.parentId == 0) {
            pro = product!!.id
        } else {
            pro = product!!.parentId
        }
        extras.putSerializable(Constants.PRODUCT_RATING, productRating as Serializable?)
        extras.putString(Constants.PRODUCT_ID, pro!!.toString())
        extras.putString(Constants.AVERAGE_RATING, product!!.averageRating)
        // The count is sent as a String, with 0 when ratingCount is null.
        extras.putSerializable(Constants.totalReviews, (product!!.ratingCount ?: 0).toString() as Serializable)


        intent.putExtra(Constants.EXTRAS, extras)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_uppp, R.anim.stay)

        Helper.closeKeyboard(this)

    }

    /**
     * Percentage of totalReview_ that the given count makes up, truncated: 7 of 20 gives 35. With
     * totalReview_ at 0 the double division yields NaN or Infinity, which toInt turns into 0 or
     * Int.MAX_VALUE.
     */
    private fun calculateRating(stars: Int): Int {
        return (stars / totalReview_.toDouble() * 100).toInt()
    }

    fun startZoomActitvity() {
        // Closes the search before leaving, so it is not left open on return.
        closeSearch.performClick()
        Helper.closeKeyboard(this)

        val intent = Intent(this, ZoomActivity::class.java)
        val extras = Bundle()
        // The current pager position is passed so the zoom view opens on the same image.
        extras.putSerializable("position", selectedViewPagerPosition as Serializable)
        extras.putSerializable(Constants.IMGLIST, imageArrayList as Serializable)

        intent.putExtra(Constants.EXTRAS, extras)
        startActivity(intent)

    }

    fun convertToHtml(htmlString: String): String {
        return "<![CDATA[$htmlString]]>"

    }
}
