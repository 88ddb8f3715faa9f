package com.obvomex.wishapos.Home.activity

import android.content.res.ColorStateList
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.obvomex.wishapos.CustomViews.AppTextViewRegular
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.ModelClasses.products.ReviewsData
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.google.gson.JsonObject
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Collections

// Variable-product selection handling, building the variation matrix, rendering review
// ratings and star bars, and the API calls for product details, reviews and related items.
// Members used here but declared elsewhere in the class:
//   internal fun getProductVariationsArrayList(): ArrayList<Product>
//   internal fun getNc(): NetworkCall
//   internal fun getTotalRating(): AppTextViewRegular
//   fun slideToRight(view: View)
//   private fun calculateRating(i: Int): Int
//   private fun loadselectedAttrubute()
class NewProductDetailsActivity1 : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack {

    private val numberFormat = NumberFormat.getNumberInstance()

    private var selectedVariationID = 0
    private var variationMapList: ArrayList<MutableMap<String, Any>>? = null
    private var variationMap: MutableMap<String, Any>? = null
    private var idList = ""

    private var api: API? = null

    // Product review
    private var productReviewAPi = ""

    // Rating bar
    private var reviewRatingLay: CardView? = null
    private var totalReview: AppTextViewRegular? = null
    private var fiveStarProgressBar: ProgressBar? = null
    private var fourStarProgressBar: ProgressBar? = null
    private var threeStarProgressBar: ProgressBar? = null
    private var twoStarProgressBar: ProgressBar? = null
    private var oneStarProgressBar: ProgressBar? = null
    private var fiveStarReviewCount: AppTextViewRegular? = null
    private var fourStarReviewCount: AppTextViewRegular? = null
    private var threeStarReviewCount: AppTextViewRegular? = null
    private var twoStarReviewCount: AppTextViewRegular? = null
    private var oneStarReviewCount: AppTextViewRegular? = null


    private var isreviewsenable: Boolean = false
    private var product: Product? = null
    /**
     * Builds one map per variation: "id" to the variation id as a string, plus each
     * variation-enabled product attribute name to the option that variation uses. Throws if the
     * product or its attributes are null.
     */
    private fun getVariationMatrix() {
        // Collect attributes that are variations
        val attrs = product?.attributes?.filter {
            it.variation == true
        }!!

        variationMapList = ArrayList()
        getProductVariationsArrayList().forEach { variation ->
            variationMap = mutableMapOf()
            variationMap!!["id"] = "${variation.id}"

            // Attributes the product does not mark as variations are left out of the map even when
            // the variation carries them.
            attrs.forEach { productAttr ->
                variation.attributes!!.forEach { varAttr ->
                    if (varAttr.name == productAttr.name) {
                        variationMap!![varAttr.name.toString()] = varAttr.option!!
                    }
                }
            }
            variationMapList?.add(variationMap!!)
        }
        variationMapList?.forEach { map ->
            Log.e("RRRR",map.toString())
        }
    }

    private fun getToChangeProductData() {
        if (product?.type == "variable") {
            Log.e("ProductIDDDDDDDTestUp", "variable${product?.parentId}")
            // Only a parent product (parentId 0) with at least one variation is rewritten from a
            // selected variation; a product whose fields were already copied from a variation
            // carries a non-zero parentId and takes the else branch.
            if(product?.parentId == 0 && (product?.variations!!.size) > 0) {
                Log.e("ParentIF", "if")
                idList = selectedVariationID.toString()
                val list = getProductVariationsArrayList().filter { it.id.toString() == selectedVariationID.toString() }
                if (list.isNotEmpty()) {
                    // The parent id is saved into parentId before id is overwritten below, so
                    // after this block id is the variation's id and parentId points back to the
                    // original product.
                    product?.parentId = product?.id
                    Log.e("ProductIDDDDDDDTest", "variable${product?.parentId}")
                    if(product?.id!=null) {
                        product?.id = list.first().id
                        Log.e("ProductIDDDDDDD", "variable${product?.id}")
                        Log.e("ProductIDDDDDDD", "variable1${list.first().id}")
                    }
                    product?.price_ = list.first().price_
                    product?.salePrice_ = list.first().salePrice_
                    product?.regularPrice_ = list.first().regularPrice_
                    product?.sku = list.first().sku
                    product?.purchasable = list.first().purchasable
                    product?.virtual = list.first().virtual
                    product?.manage_stock = list.first().manage_stock
                    product?.stockQuantity = list.first().stockQuantity
                    product?.onSale = list.first().onSale
                    product?.stock_status = list.first().stock_status
                    Log.e("stock_status", "${list.first().stock_status}")
                    product?.defaultAttribute = list.first().attributes
                    try {
                        // Discount is 100 minus sale/regular as a percent, e.g. sale 75 and
                        // regular 100 give "25" after the ".0" suffix is removed. A missing price
                        // throws from the !! and is caught, leaving the previous percentage in
                        // place.
                        product?.ams_product_discount_percentage = ((100.0 - ((list.get(0).salePrice_?.toDouble()!! /list.get(0).regularPrice_?.toDouble()!!)*100.0))).toString().removeSuffix(".0")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (list.first().attributes!!.isNotEmpty()) {
                        // Only the first attribute's option of the chosen variation is appended to
                        // the user's selection list.
                        product?.userSelectionList?.add(list.first().attributes!![0].option!!)
                    }
                    if (list.first().image != null) {
                        // The gallery is replaced by the single variation image, not added to it;
                        // with no variation image the parent images stay.
                        product?.images?.clear()
                        product?.images?.add(list.first().image!!)
                    }
                    // Empty or null variation text keeps the parent's description and short
                    // description.
                    if (list.first().description != null && list.first().description != "") {
                        product?.description = list.first().description
                    }

                    if (list.first().shortDescription != null && list.first().shortDescription != "") {
                        product?.shortDescription = list.first().shortDescription
                    }
                    loadselectedAttrubute()
                } else {
                    Log.e("checkselectedID", "selectedID1 $selectedVariationID")
                    Log.e("checkselectedID", "selectedID1 $idList")
                    product?.defaultAttribute = null

                    idList = selectedVariationID.toString()
                    loadselectedAttrubute()
                }
            } else {
                Log.e("checkselectedID", "selectedID2 $selectedVariationID")
                Log.e("checkselectedID", "selectedID2 $idList")
                Log.e("ParentIF", "else")
                product?.defaultAttribute = null

                idList = selectedVariationID.toString()

                loadselectedAttrubute()
            }
        }
    }

    /**
     * Fills the rating summary and the five star bars from the review counts; every rating field
     * must be non-null or the !! calls throw.
     */
    private fun loadRating(productRating: ReviewsData?) {
        slideToRight(reviewRatingLay!!)
        // With a null averageRating, format receives null and fails.
        getTotalRating().text =
            numberFormat.format(product?.averageRating?.toDouble())

        if (isreviewsenable) {
            // The review count line is written only when reviews are enabled; the star rows below
            // are filled in every case.
            totalReview!!.text = "${product!!.ratingCount ?: 0} reviews"
        }
        fiveStarReviewCount!!.text = "${productRating?.rating5}"
        fourStarReviewCount!!.text = "${productRating?.rating4}"
        threeStarReviewCount!!.text = "${productRating?.rating3}"
        twoStarReviewCount!!.text = "${productRating?.rating2}"
        oneStarReviewCount!!.text = "${productRating?.rating1}"

        var valuesList = ArrayList<Int>()
        valuesList.add(productRating?.rating5!!)
        valuesList.add(productRating.rating4!!)
        valuesList.add(productRating.rating3!!)
        valuesList.add(productRating.rating2!!)
        valuesList.add(productRating.rating1!!)

        // Highest star count first; all zero means there are no ratings to show
        Collections.sort(valuesList, Collections.reverseOrder())
        // totalReview_ holds the largest single star count, not the sum, so it is zero only when
        // every bucket is zero.
        totalReview_ = valuesList[0]
        if (totalReview_ == 0) {
            reviewRatingLay!!.visibility = View.GONE
        }

        // Each bar's progress is read back from the count text just set, so that text must stay a
        // plain integer; a "null" count makes toInt throw.
        fiveStarProgressBar!!.progress =
            calculateRating(fiveStarReviewCount!!.text.toString().toInt())

        fiveStarProgressBar!!.progressTintList =
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.star_5
                )
            )

        fourStarProgressBar!!.progress =
            calculateRating(fourStarReviewCount!!.text.toString().toInt())

        fourStarProgressBar!!.progressTintList =
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.star_4
                )
            )

        threeStarProgressBar!!.progress =
            calculateRating(threeStarReviewCount!!.text.toString().toInt())

        threeStarProgressBar!!.progressTintList =
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.star_3
                )
            )

        twoStarProgressBar!!.progress =
            calculateRating(twoStarReviewCount!!.text.toString().toInt())

        twoStarProgressBar!!.progressTintList =
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.star_2
                )
            )

        oneStarProgressBar!!.progress =
            calculateRating(oneStarReviewCount!!.text.toString().toInt())

        oneStarProgressBar!!.progressTintList =
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.star_1
                )
            )

    }

    private var totalReview_: Int = 0

    /**
     * Posts an empty JSON body; the response arrives through the NetworkCall callback this
     * activity implements.
     */
    private fun getAPI_PRODUCT_DETAILS_FREQUENT() {
        getNc().NetworkAPICall(
            api!!.API_PRODUCT_DETAILS_FREQUENT,
            false,
            Const.POST,
            JsonObject()
        )
    }

    private fun getAPI_PRODUCT_DETAILS_REVIEWS() {
        // Requests at most four reviews for the current product id, which after a variation is
        // chosen is the variation's id rather than the parent's.
        productReviewAPi = "${api!!.API_PRODUCT_DETAILS_REVIEWS}?per_page=4&product_id=${product?.id}"

        getNc().NetworkAPICall(
            productReviewAPi,
            false,
            Const.GET,
            JsonObject()
        )
    }

    private fun getAPI_PRODUCT_DETAILS_RELATED() {
        getNc().NetworkAPICall(
            api!!.API_PRODUCT_DETAILS_RELATED,
            false,
            Const.GET,
            JsonObject()
        )
    }
}
