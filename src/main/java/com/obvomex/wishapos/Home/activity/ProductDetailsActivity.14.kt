package com.obvomex.wishapos.Home.activity

import android.content.res.ColorStateList
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.obvomex.wishapos.CustomViews.AppTextViewRegular
import com.obvomex.wishapos.ModelClasses.products.Attribute
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.ModelClasses.products.ReviewsData
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.google.gson.JsonObject
import java.util.Collections

class ProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener{

    private var api: API? = null
    private var product: Product? = null
    private lateinit var variationMap: MutableMap<String, Any>
    private var variationMapList: ArrayList<MutableMap<String, Any>>? = null
    private var totalReview: AppTextViewRegular? = null
    private var fiveStarReviewCount: AppTextViewRegular? = null
    private var fourStarReviewCount: AppTextViewRegular? = null
    private var threeStarReviewCount: AppTextViewRegular? = null
    private var twoStarReviewCount: AppTextViewRegular? = null
    private var oneStarReviewCount: AppTextViewRegular? = null
    private var fiveStarProgressBar: ProgressBar? = null
    private var fourStarProgressBar: ProgressBar? = null
    private var threeStarProgressBar: ProgressBar? = null
    private var twoStarProgressBar: ProgressBar? = null
    private var oneStarProgressBar: ProgressBar? = null
    private var reviewRatingLay: CardView? = null
    private var totalReview_: Int = 0
    private var selectedVariationID = 0
    private var idList = ""

    private var isreviewsenable:Boolean=false;

    private var productReviewAPi:String=""

    private fun getToChangeProductData() {
        if (product?.type == "variable") {

            Log.e("ProductIDDDDDDDTestUp","variable"+product?.parentId)
            // Variation data is merged only while parentId is 0, that is, while product still
            // holds the parent; once merged, parentId is non-zero and later calls take the reset
            // branch instead.
            if (product?.parentId ==0){

                if (product?.variations!!.size>0){

                    Log.e("ParentIF","if")

                    idList = selectedVariationID.toString()

                    //get the variation models matching the selected variation id
                    var productsListItems =
                        productVariationsArrayList
                            .filter { selectedVariationID.toString() == it.id.toString() }

                    if (productsListItems.isNotEmpty()){
                        // The parent id is taken from the current id before that id is overwritten
                        // with the variation id, so this order must stay; swapping the two lines
                        // would lose the parent id.
                        product?.parentId =product?.id
                        Log.e("ProductIDDDDDDDTest","variable"+product?.parentId)

                        if (product?.id != null)
                        {
                            product?.id = productsListItems.first().id
                            Log.e("ProductIDDDDDDD","variable"+product?.id)
                            Log.e("ProductIDDDDDDD","variable1"+productsListItems.first().id)

                        }


                        product?.price_ = productsListItems.first().price_
                        product?.salePrice_ = productsListItems.first().salePrice_
                        product?.regularPrice_ = productsListItems.first().regularPrice_
                        product?.sku = productsListItems.first().sku
                        product?.purchasable = productsListItems.first().purchasable
                        product?.`virtual` = productsListItems.first().`virtual`
                        product?.manage_stock = productsListItems.first().manage_stock
                        product?.stockQuantity = productsListItems.first().stockQuantity
                        product?.onSale = productsListItems.first().onSale
                        product?.stock_status = productsListItems.first().stock_status
                        Log.e("stock_status",productsListItems.first().stock_status.toString())
                        product?.defaultAttribute = productsListItems.first().attributes
                        try {
                            // Discount percent is 100 minus sale/regular times 100; e.g. sale 75,
                            // regular 100 gives 25.0, stored as "25". A null price throws on !!
                            // and is caught, leaving the previous percentage in place.
                            var per = (100 - (productsListItems.first().salePrice_?.toDouble()!!).div(
                                productsListItems.first().regularPrice_?.toDouble()!!
                            ).times(100))
                            // Removing ".0" turns whole percentages like "25.0" into "25", but a
                            // fractional value such as "33.333333333333336" keeps its full string.
                            product?.ams_product_discount_percentage = per.toString().replace(".0", "")
                        }
                        catch (e: Exception){
                            e.printStackTrace()
                        }
                        ///// Record the variation's first attribute option as the user's selection
                        if (productsListItems.first().attributes!!.isNotEmpty()) {
                            // The selection list is only appended to, so repeated merges can leave
                            // earlier options in it.
                            product?.userSelectionList?.add(productsListItems.first().attributes!![0].option!!)
                        }
                        if (productsListItems.first().image != null) {
                            // The gallery is replaced by the single variation image only when the
                            // variation has one; otherwise the parent images stay.
                            product?.images?.clear()
                            product?.images?.add(productsListItems.first().image!!)
                        }
                        // Empty or null variation descriptions keep the parent's text rather than
                        // blanking it.
                        if (productsListItems.first().description != null &&productsListItems.first().description !="") {
                            product?.description = productsListItems.first().description
                        }
                        if (productsListItems.first().shortDescription != null&&productsListItems.first().shortDescription !="") {
                            product?.shortDescription = productsListItems.first().shortDescription
                        }
                        loadselectedAttrubute()


                    }
                    else
                    {
                        Log.e("checkselectedID","selectedID1 "+ selectedVariationID)
                        Log.e("checkselectedID","selectedID1 "+ idList)
                        // With no matching variation the default attribute is cleared so
                        // loadselectedAttrubute shows no preselected options, while idList still
                        // records the requested id.
                        product?.defaultAttribute = null
                        idList = selectedVariationID.toString()

                        loadselectedAttrubute()

                    }

                }
                else
                {
                    Log.e("checkselectedID","selectedID2 "+ selectedVariationID)
                    Log.e("checkselectedID","selectedID2 "+ idList)
                    Log.e("ParentIF","else")

                    product?.defaultAttribute = null
                    idList = selectedVariationID.toString()

                    loadselectedAttrubute()

                }
            }
            else
            {
                Log.e("checkselectedID","selectedID2 "+ selectedVariationID)
                Log.e("checkselectedID","selectedID2 "+ idList)
                Log.e("ParentIF","else")

                product?.defaultAttribute = null
                idList = selectedVariationID.toString()

                loadselectedAttrubute()

            }

        }
    }

    private fun getVariationMatrix() {
        // Only attributes flagged for variation form the matrix columns; the cast throws if
        // product or its attributes are null.
        val productAttributes =
            product?.attributes?.filter { it.variation==true } as ArrayList<Attribute>
        variationMapList = ArrayList()

        for (currentProduct in productVariationsArrayList) {
            // A fresh map per variation is needed because each one is stored in variationMapList;
            // reusing one map would make every entry the same object.
            variationMap = mutableMapOf()
            // Each row maps "id" to the variation id and each variation attribute name to its
            // chosen option, e.g. {id=12, Color=Red, Size=M}; an attribute the variation lacks is
            // left out of its row.
            variationMap["id"] = currentProduct.id.toString()
            productAttributes.forEach { prodAttribute ->
                for (attribute in currentProduct.attributes!!) {
                    if (attribute.name == prodAttribute.name) {
                        // The cast throws if a matching attribute's option is null.
                        variationMap[attribute.name.toString()] = attribute.option as String
                    }
                }
            }
            variationMapList?.add(variationMap)
        }
        variationMapList?.forEach {
            Log.e("RRRR",it.toString())
        }

    }


    private fun loadRating(productRating: ReviewsData?) {

        slideToRight(reviewRatingLay!!)
        if (isreviewsenable) {

            totalReview!!.text = (product!!.ratingCount?:0).toString() + " reviews"
        }

        fiveStarReviewCount!!.text = "${productRating?.rating5}"
        fourStarReviewCount!!.text = "${productRating?.rating4}"
        threeStarReviewCount!!.text = "${productRating?.rating3}"
        twoStarReviewCount!!.text = "${productRating?.rating2}"
        oneStarReviewCount!!.text = "${productRating?.rating1}"

        var products: ArrayList<Int> = ArrayList<Int>()
        // All five counts must be non-null here; a null productRating or bucket throws.
        products.add(productRating?.rating5!!)
        products.add(productRating.rating4!!)
        products.add(productRating.rating3!!)
        products.add(productRating.rating2!!)
        products.add(productRating.rating1!!)

        // Sorting descending puts the largest star count first, so totalReview_ is the highest
        // single bucket, not the sum; it is 0 only when every bucket is 0, which hides the rating
        // card.
        Collections.sort(products, Collections.reverseOrder())
        totalReview_= products[0]
        if (totalReview_==0)
        {

            reviewRatingLay!!.visibility=View.GONE

        }

        // The count is read back from the TextView text set above, so that text must stay a plain
        // integer or toInt throws.
        fiveStarProgressBar!!.progress = calculateRating(fiveStarReviewCount!!.text.toString().toInt())
        fiveStarProgressBar!!.progressTintList = ColorStateList.valueOf(
            ContextCompat.getColor(applicationContext, R.color.star_5
            ))
        fourStarProgressBar!!.progress = calculateRating(fourStarReviewCount!!.text.toString().toInt())
        fourStarProgressBar!!.progressTintList = ColorStateList.valueOf(
            ContextCompat.getColor(applicationContext, R.color.star_4
            ))
        threeStarProgressBar!!.progress = calculateRating(threeStarReviewCount!!.text.toString().toInt())
        threeStarProgressBar!!.progressTintList = ColorStateList.valueOf(
            ContextCompat.getColor(applicationContext, R.color.star_3
            ))
        twoStarProgressBar!!.progress = calculateRating(twoStarReviewCount!!.text.toString().toInt())
        twoStarProgressBar!!.progressTintList = ColorStateList.valueOf(
            ContextCompat.getColor(applicationContext, R.color.star_2
            ))
        oneStarProgressBar!!.progress = calculateRating(oneStarReviewCount!!.text.toString().toInt())
        oneStarProgressBar!!.progressTintList = ColorStateList.valueOf(
            ContextCompat.getColor(applicationContext, R.color.star_1
            ))

    }
    private fun getAPI_PRODUCT_DETAILS_FREQUENT() {

        // The POST is sent with an empty JSON body.
        nc.NetworkAPICall(api!!.API_PRODUCT_DETAILS_FREQUENT, false, Const.POST, JsonObject())

    }

    private fun getAPI_PRODUCT_DETAILS_REVIEWS() {

        // The review request asks for at most 4 reviews of the current id, which after a variation
        // merge is the variation id rather than the parent's.
        productReviewAPi = api!!.API_PRODUCT_DETAILS_REVIEWS+"?per_page=4&product_id="+product?.id
        nc.NetworkAPICall(productReviewAPi, false, Const.GET, JsonObject())

    }

    private fun getAPI_PRODUCT_DETAILS_RELATED() {

        nc.NetworkAPICall(api!!.API_PRODUCT_DETAILS_RELATED, false, Const.GET, JsonObject())

    }




}
