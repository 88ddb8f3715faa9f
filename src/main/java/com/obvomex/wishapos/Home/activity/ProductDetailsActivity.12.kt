package com.obvomex.wishapos.Home.activity

import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.CustomViews.AppTextViewLight
import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.ModelClasses.products.Attribute
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.crashlytics.android.Crashlytics
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders

class ProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {
    private var webViewDesc: WebView? = null
    private var combination_found = false
    private var api: API? = null
    internal var product: Product? = null
    private var description: String? = null

    private var scrollView: ScrollView? = null

    private var progress_bar: ProgressBar? = null
    private var bottomProress: ProgressBar? = null
    private var loadingTxt: AppTextViewLight? = null
    private var initLayoutParams: ViewGroup.LayoutParams? = null
    private var selectedVariationID = 0
    private var variationMapList: ArrayList<Map<String, Any>>? = null
    private var defValue_ = ""
    private var idList = ""
    private var productReviewAPi = ""
    private var prodDetailApi = ""
    private var variation_api = ""
    private var request = ""
    private var requestUrl = ""



    private fun onPopMenuItemClick(v: View, item: MenuItem): Boolean {
        combination_found = false

        // Each click starts a fresh selection list, so it only ever holds the option just chosen.
        product?.userSelectionList = ArrayList()
        // Nothing happens unless valueList is non-null and non-empty and the clicked view is the
        // current selectedValue.
        if (valueList!!.size > 0) {
            if (selectedValue != null) {
                if (v.id == selectedValue!!.id) {
                    var i = 0
                    val max = valueList!!.size - 1
                    while (i <= max) {
                        // Options are matched on their exact menu title text.
                        if (valueList!!.get(i) == item.title) {
                            val medium = v as AppTextViewMedium
                            medium.setText(valueList!!.get(i))
                            if (tableLayout.childCount > 0) {
                                var j = 0
                                val end2 = tableLayout.childCount - 1

                                while (j <= end2) {

                                    // Table rows without an R.id.value view are skipped. Only the
                                    // row whose value view is the clicked one is updated.
                                    if ((tableLayout.getChildAt(j).findViewById<View>(R.id.value) != null)) {
                                        if ((tableLayout.getChildAt(j).findViewById<View>(R.id.value) == v)) {

                                            // The row's key text is the attribute name used to
                                            // look up and update defaultAttribute.
                                            val keyMed = tableLayout.getChildAt(j)
                                                    .findViewById<View>(R.id.key) as AppTextViewMedium
                                            val att_name = keyMed.text.toString()
                                            val att_option = medium.getText().toString()
                                            val whatIsText = medium.getText()
                                            Log.e("WhatisText", "AfterChange$whatIsText")
                                            defValue_ = att_option
                                            var attributeList: ArrayList<Attribute> = ArrayList()
                                            product?.userSelectionList?.add(att_option)
                                            if (product?.defaultAttribute == null) {
                                                product?.defaultAttribute = ArrayList()
                                            } else {
                                                attributeList = product?.defaultAttribute as ArrayList<Attribute>
                                            }
                                            val end3 = attributeList.size - 1
                                            var k = 0
                                            var alreadyExists = true
                                            var newattrList = ArrayList<Attribute>()
                                            while (k <= end3) {

                                                if (attributeList[k]!!.getName() == att_name) {

                                                    attributeList[k].option = att_option
                                                    alreadyExists = false
                                                }

                                                // Every existing attribute is copied into the new
                                                // list. A matching name has its option updated in
                                                // place first, so the order of attributes is kept.
                                                newattrList!!.add(attributeList!![k])

                                                k++

                                            }

                                            // The flag is still true only when no attribute with
                                            // this name was found. In that case the selection is
                                            // added as a new attribute at the end.
                                            if (alreadyExists) {
                                                val newattr = Attribute()
                                                newattr.name = att_name
                                                newattr.option = att_option
                                                newattrList!!.add(newattr)
                                            }
                                            product!!.defaultAttribute = newattrList as ArrayList<Attribute>
                                            idList = ""
                                            var matchedVarList: ArrayList<Map<String, Any>> = ArrayList()
                                            // Keep the variations whose attribute values match the selected options,
                                            // comparing only letters and digits
                                            variationMapList?.let { mapList ->
                                                for (variationMap in mapList) {
                                                    Log.e("AfterVariationCahnge", variationMap.toString())
                                                    var matchedCount = true
                                                    for(attribute in newattrList){
                                                        // A variation with no entry for this attribute name
                                                        // is not checked against it, so it still matches
                                                        // whatever option is selected.
                                                        if(variationMap[attribute.name] != null){
                                                            // Only letters and digits are compared, so
                                                            // differences in spaces, case-free punctuation or
                                                            // dashes between the variation value and the chosen
                                                            // option are ignored.
                                                            val resultVariation =
                                                                (variationMap[attribute.name] as String).filter { it.isLetterOrDigit() }
                                                            val selectedVariation =
                                                                attribute.option
                                                                    ?.filter { it.isLetterOrDigit() }
                                                            if (resultVariation != selectedVariation) {
                                                                matchedCount = false
                                                                break
                                                            }
                                                        }
                                                    }
                                                    if (matchedCount) {
                                                        matchedVarList.add(variationMap)
                                                    }
                                                }
                                            }

                                            // If no variation matches the current selections, the
                                            // product and the screen stay unchanged.
                                            if (matchedVarList.isNotEmpty()) {
                                                // When several variations match, the first one in
                                                // variationMapList is used. Its "id" must be a
                                                // String holding an integer, or the cast or toInt()
                                                // fails.
                                                idList = matchedVarList[0]["id"] as String
                                                try {
                                                    product_modelArrayList = ArrayList()
                                                    val variationId = idList.toInt()
                                                    var variation: Product? = null
                                                    if (!productVariationsArrayList.isNullOrEmpty()) {
                                                        // There is no break, so if two entries share the id,
                                                        // the last one wins.
                                                        for (m in productVariationsArrayList) {
                                                            if (m.id == variationId) {
                                                                variation = m
                                                            }
                                                        }
                                                    }

                                                    if (variation != null) {
                                                        // From here on the product carries the variation's
                                                        // id. Later requests that read product?.id, such as
                                                        // the rating query, use the variation id, not the
                                                        // parent's.
                                                        product?.id = variation.id
                                                        selectedVariationID = variation.id!!
                                                        Log.e("ProductIDDDDDDD", "variationChange" + product?.id)
                                                        product?.featured = variation.featured
                                                        // A blank variation description keeps the parent's
                                                        // text instead of clearing it. Short description
                                                        // works the same way.
                                                        if (!variation.description.isNullOrBlank()) {
                                                            product?.description = variation.description
                                                        }
                                                        if (!variation.shortDescription.isNullOrBlank()) {
                                                            product?.shortDescription = variation.shortDescription
                                                        }
                                                        product?.sku = variation.sku
                                                        product?.catalogVisibility = variation.catalogVisibility
                                                        product?.price_ = variation.price_
                                                        product?.regularPrice_ = variation.regularPrice_
                                                        product?.salePrice_ = variation.salePrice_
                                                        product?.onSale = variation.onSale
                                                        product?.purchasable = variation.purchasable
                                                        product?.virtual = variation.virtual
                                                        product?.manage_stock = variation.manage_stock
                                                        product?.stockQuantity = variation.stockQuantity
                                                        product?.stock_status = variation.stock_status
                                                        product?.shippingClassId = variation.shippingClassId
                                                        product?.parentId = variation.parentId

                                                        //Get Discount
                                                        try {
                                                            val salePrice = variation.salePrice_?.toDouble()
                                                            val regularPrice = variation.regularPrice_?.toDouble()
                                                            // Percentage off the regular price. For example,
                                                            // sale 75.0 and regular 100.0 give 100 - 75 = 25.0,
                                                            // stored as "25". A null or non-numeric price
                                                            // throws, the catch leaves the previous percentage
                                                            // in place, and a regular price of 0 gives a
                                                            // non-finite result instead of throwing.
                                                            val discount_per = 100 - (salePrice!! / regularPrice!! * 100)
                                                            product?.ams_product_discount_percentage = discount_per.toString().removeSuffix(".0")
                                                        } catch (e: Exception) {
                                                            e.printStackTrace()
                                                        }


                                                        // If the variation's image src equals an image
                                                        // already in the slider, its index is recorded and
                                                        // the slider is rebuilt to show it.
                                                        imageArrayList.let {
                                                            for ((count_, data) in it.withIndex()) {
                                                                if (data.src.equals(variation.image?.src)) {
                                                                    Log.e("getpostion ", count_.toString())

                                                                    variationimageposition = count_
                                                                    variationimageenable = true

                                                                    loadImageSlider()

                                                                }
                                                            }
                                                        }

                                                        product_modelArrayList!!.add(product!!)
                                                    }

                                                } catch (e: JsonParseException) {
                                                    e.printStackTrace()
                                                    Crashlytics.setString("requestUrl", requestUrl)
                                                    Crashlytics.setString("request", request)
                                                    Crashlytics.setString("reason", e.message + "---->" + e.cause)
                                                    Crashlytics.logException(e)
                                                    startErrorActivity()
                                                }

                                                product = product_modelArrayList!![0]

                                                progress_bar!!.visibility = View.GONE
                                                bottomProress!!.visibility = View.GONE
                                                loadingTxt!!.visibility = View.GONE

                                                getProductBasicInfo()
                                                // The adapter is cleared and the dots are removed
                                                // before loadImageSlider() runs again, so the old
                                                // pages and indicators do not stay on top of the new
                                                // ones.
                                                viewPager!!.adapter = null
                                                sliderDotspanel!!.removeAllViews()
                                                loadImageSlider()
                                                addShortDesc()
                                                addFullDesc()
                                                // Jumps back to the top so the refreshed price and
                                                // details are visible.
                                                scrollView!!.smoothScrollTo(0, 0)
                                            }

                                        }
                                    }
                                    // Stops after the last row index. This keeps j inside
                                    // 0..childCount-1.
                                    if (j >= end2) {
                                        break
                                    } else {
                                        j++
                                    }
                                }
                            }
                        }
                        // Stops after the last option index, in the same way as the row loop.
                        if (i >= max) {
                            break
                        } else {
                            i++
                        }
                    }
                }
            }
        }

        return true
    }


    /**
     * Restores the layout params saved in initLayoutParams. Any failure, for example a null web
     * view, is only printed.
     */
    fun destroyWebView() {
        try {
            webViewDesc!!.layoutParams = initLayoutParams

        } catch (e: Exception) {
            e.printStackTrace()
        }


    }



    /**
     * Builds the request for the given API type. Types are compared by string value in this order,
     * and an unmatched type returns null. Every request times out after 15 seconds.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype.equals(prodDetailApi)) {
            val b = Ion.with(this)
                .load(Const.GET, prodDetailApi)
                .setTimeout(15 * 1000)
            return b
        } else if (apitype.equals(api!!.API_PRODUCT_DETAILS_FREQUENT)) {

            val b = Ion.with(this)
                .load(api!!.API_PRODUCT_DETAILS_FREQUENT)
                .setTimeout(15 * 1000)
            return b
        } else if (apitype.equals(productReviewAPi)) {

            val b = Ion.with(this)
                .load(Const.GET, productReviewAPi)
                .setTimeout(15 * 1000)

            return b
        } else if (apitype.equals(api!!.API_PRODUCT_DETAILS_RATING)) {

            val b = Ion.with(this)
                .load(Const.GET, api!!.API_PRODUCT_DETAILS_RATING)
                .addQuery("product_id", product?.id.toString())
                .setTimeout(15 * 1000)
            return b

        } else if (apitype.equals(api!!.API_PRODUCT_DETAILS_RELATED)) {

            val b = Ion.with(this)
                .load(Const.GET, api!!.API_PRODUCT_DETAILS_RELATED).addQuery(getKeyParam(), getValueParam())
                .setTimeout(15 * 1000)
            return b
        } else if (apitype.equals(variation_api)) {
            val b = Ion.with(this)
                .load(Const.GET, variation_api)
                .addQuery("per_page", "100")
                .setTimeout(15 * 1000)

            return b
        }

        return null
    }

    /**
     * Builds a comma-separated list of unique related ids with a trailing comma. For example, [3,
     * 5, 3] gives "3,5,". No related ids give "".
     */
    private fun getValueParam(): String {
        var param = ""
        product?.relatedIds?.distinct()?.forEach { param+=it.toInt().toString()+"," }
        return param
    }

}
