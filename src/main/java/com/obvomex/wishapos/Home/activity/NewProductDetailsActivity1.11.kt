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

class NewProductDetailsActivity1 : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {
    private var api: API? = null
    private var productReviewAPi = ""
    private var prodDetailApi = ""
    private var variation_api = ""

    private var combination_found: Boolean = false
    internal var product: Product? = null
    private var description: String? = null
     private var initLayoutParams: ViewGroup.LayoutParams? = null
     private var scrollView: ScrollView? = null
     private var progress_bar: ProgressBar? = null
     private var bottomProress: ProgressBar? = null
     private var loadingTxt: AppTextViewLight? = null
     private var webViewDesc: WebView? = null
    private var defValue_ = ""
    private var idList = ""
    private var variationMapList: ArrayList<Map<String, Any>>? = null
 
    private var selectedVariationID: Int = 0
 


    // Applies a value picked from an attribute's popup menu and switches to the matching variation
    private fun showPopMenuItemClick(
        activity: NewProductDetailsActivity1,
        it: View,
        item: MenuItem
    ): Boolean {

        // Reset first so a previous match or earlier picks do not carry into this selection. The
        // selection list is rebuilt with just the new value.
        activity.combination_found = false
        activity.product?.setUserSelectionList(ArrayList())

        // Nothing happens unless the clicked view is the one recorded in selectedValue and the
        // menu title is one of the entries in valueList.
        if (activity.valueList.size > 0) {
            if (activity.selectedValue != null && it.id == activity.selectedValue!!.id) {
                for (i in 0 until activity.valueList.size) {
                    if (activity.valueList[i] == item.title) {
                        val exampleTextView = it as AppTextViewMedium
                        exampleTextView.text = activity.valueList[i]
                        //updating Table
                        val childCount = activity.tableLayout.childCount
                        for (childNumber in 0 until childCount) {
                            if (activity.tableLayout.getChildAt(childNumber).findViewById<View>(R.id.value) != null) {
                                if (activity.tableLayout.getChildAt(childNumber)
                                        .findViewById<View>(R.id.value) == it
                                ) {
                                    val _key_tv =
                                        activity.tableLayout.getChildAt(childNumber)
                                            .findViewById<View>(R.id.key) as AppTextViewMedium
                                    val key = _key_tv.text.toString()
                                    val value = exampleTextView.text.toString()
                                    val text = exampleTextView.text
                                    Log.e("WhatisText", "AfterChange$text")
                                    activity.defValue_ = value
                                    var currentDefaultAttribute:ArrayList<Attribute> = ArrayList()

                                    activity.product?.getUserSelectionList()?.add(value)
                                    var isNewVariationSelected = true
                                    // When the product has no default attributes yet, an empty
                                    // list is stored and the loop below adds the picked key and
                                    // value as the first entry.
                                    if (activity.product?.getDefaultAttribute() == null) {
                                        // defaultAttribute is null
                                        activity.product?.setDefaultAttribute(ArrayList())
                                    } else {
                                        // defaultAttribute is not null
                                        currentDefaultAttribute =
                                            activity.product?.getDefaultAttribute() as ArrayList<Attribute>
                                    }

                                    val newAttribute: ArrayList<Attribute> = ArrayList()
                                    // Existing attributes are modified in place. If the key is
                                    // already present its option is replaced, otherwise a new
                                    // Attribute is appended. The result is one entry per attribute
                                    // name, for example {Color=Red, Size=M}.
                                    for (defaultPojo in currentDefaultAttribute) {
                                        if (defaultPojo.getName().equals(key)) {
                                            defaultPojo.setOption(value)
                                            isNewVariationSelected = false
                                        }
                                        newAttribute.add(defaultPojo)
                                    }
                                    if (isNewVariationSelected) {

                                        val pojo = Attribute()
                                        pojo.setName(key)
                                        pojo.setOption(value)
                                        newAttribute.add(pojo)
                                    }
                                    activity.product!!.setDefaultAttribute(newAttribute)

                                    //check same object id from variations array and selected attributes from dropdown
                                    activity.idList = ""

                                    val listOfProductsId = ArrayList<Map<String, Any>>()
                                    if (activity.variationMapList != null) {
                                        for (item in activity.variationMapList!!) {
                                            Log.e("AfterVariationCahnge", item.toString())
                                            var isMatched = true
                                            for (pair in newAttribute) {
                                                if (item[pair.getName()] != null) {
                                                    // A variation entry that lacks a selected
                                                    // attribute's name still matches, so such an entry
                                                    // acts as an "any value" match for that attribute.
                                                    // Only letters and digits are compared, so "Dark
                                                    // Blue" and "dark-blue" differ by case but
                                                    // "DarkBlue" and "Dark Blue" match.
                                                    if ((item[pair.getName()] as String).filter { it.isLetterOrDigit() } != pair.getOption()
                                                            ?.filter { it.isLetterOrDigit() }
                                                    ) {
                                                        isMatched = false
                                                        break
                                                    }
                                                }
                                            }
                                            if (isMatched) {
                                                listOfProductsId.add(item)
                                            }
                                        }
                                    }


                                    if (listOfProductsId.isNotEmpty()) {
                                        // Only the first matching variation is used, even when
                                        // several entries match. The "id" value is cast to String
                                        // here and then parsed with toInt below, so a non-numeric
                                        // id throws NumberFormatException, which the
                                        // JsonParseException catch does not handle.
                                        activity.idList = listOfProductsId.first()["id"] as String
                                        try {
                                            // Cleared before the lookup. If no variation with this
                                            // id is found, the list stays empty and the read of
                                            // index 0 further down throws.
                                            activity.product_modelArrayList=ArrayList()
                                            val variationId = activity.idList.toInt()
                                            var selectedProduct: Product? =null
                                            activity.productVariationsArrayList?.takeIf { it.isNotEmpty() }?.forEach {
                                                if(it.getId()!=null && it.getId()==variationId){
                                                    selectedProduct =it
                                                }
                                            }
                                            if (selectedProduct != null) {

                                                activity.product?.setId(selectedProduct!!.getId())
                                                activity.selectedVariationID = selectedProduct!!.getId()!!
                                                Log.e("ProductIDDDDDDD", "variationChange" + activity.product?.getId())

                                                activity.product?.setFeatured(selectedProduct!!.getFeatured())

                                                if (!selectedProduct!!.getDescription().isNullOrBlank()) {
                                                    activity.product?.setDescription(selectedProduct!!.getDescription())
                                                }


                                                if (!selectedProduct!!.getShortDescription().isNullOrBlank()) {
                                                    activity.product?.setShortDescription(selectedProduct!!.getShortDescription())
                                                }

                                                activity.product?.setSku(selectedProduct!!.getSku())
                                                activity.product?.setCatalogVisibility(selectedProduct!!.getCatalogVisibility())
                                                activity.product?.setPrice_(selectedProduct!!.getPrice_())
                                                activity.product?.setRegularPrice_(selectedProduct!!.getRegularPrice_())
                                                activity.product?.setSalePrice_(selectedProduct!!.getSalePrice_())
                                                activity.product?.setOnSale(selectedProduct!!.getOnSale())
                                                activity.product?.setPurchasable(selectedProduct!!.getPurchasable())
                                                activity.product?.setVirtual(selectedProduct!!.getVirtual())
                                                activity.product?.setManage_stock(selectedProduct!!.getManage_stock())
                                                activity.product?.setStockQuantity(selectedProduct!!.getStockQuantity())
                                                activity.product?.setStock_status(selectedProduct!!.getStock_status())

                                                activity.product?.setShippingClassId(selectedProduct!!.getShippingClassId())
                                                activity.product?.setParentId(selectedProduct!!.getParentId())
                                                try {
                                                    // The discount is a percentage of the regular price.
                                                    // With a sale price of 80 and a regular price of 100
                                                    // this gives 20.0, which becomes "20". A missing or
                                                    // non-numeric price throws, and the catch leaves the
                                                    // previous value in place. Non-round results keep
                                                    // their fractional digits.
                                                    activity.product?.setAms_product_discount_percentage(
                                                        (100.0 - selectedProduct!!.getSalePrice_()!!.toDouble() / selectedProduct!!.getRegularPrice_()!!.toDouble() * 100.0)
                                                            .toString().removeSuffix(".0")
                                                    )


                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                }

                                                var position = 0
                                                // position counts every image so that it matches the
                                                // index in the slider. The slider is reloaded at
                                                // each match, and the last matching image wins.
                                                for (baseImage in activity.imageArrayList) {
                                                    if (baseImage.getSrc().equals(selectedProduct!!.getImage()?.getSrc())) {

                                                        Log.e("getpostion ", position.toString())
                                                        activity.variationimageposition = position
                                                        activity.variationimageenable = true
                                                        activity.loadImageSlider()

                                                    }
                                                    position++
                                                }


                                                activity.product_modelArrayList.add(activity.product!!)



                                            }
                                        } catch (e: JsonParseException) {
                                            e.printStackTrace()
                                            Crashlytics.setString("requestUrl", activity.requestUrl)
                                            Crashlytics.setString("request", activity.request)
                                            Crashlytics.setString(
                                                "reason",
                                                e.message + "---->" + e.cause
                                            )
                                            Crashlytics.logException(e)
                                            activity.startErrorActivity()
                                        }
                                        // The product is replaced with the entry that was just
                                        // filled, which is the same object, and the views are then
                                        // rebuilt from it. The adapter and dots are cleared before
                                        // loadImageSlider so the slider is not left with stale
                                        // pages.
                                        activity.product = activity.product_modelArrayList[0]
                                        activity.progress_bar!!.visibility = View.GONE
                                        activity.bottomProress!!.visibility = View.GONE
                                        activity.loadingTxt!!.visibility = View.GONE
                                        activity.getProductBasicInfo()
                                        activity.viewPager.adapter = null
                                        activity.sliderDotspanel.removeAllViews()
                                        activity.loadImageSlider()
                                        activity.addShortDesc()
                                        activity.addFullDesc()
                                        // Scroll back to the top so the refreshed price and images
                                        // are visible.
                                        activity.scrollView!!.smoothScrollTo(0, 0)
                                    }

                                }
                            }
                        }

                    }

                }
            }
        }
        // Always reports the menu click as handled.
        return true
    }

    private var requestUrl: String=""
    private var request: String = ""
    /**
     * Resets the description WebView to the layout parameters it started with. A null WebView is
     * caught here and only logged.
     */
    fun destroyWebView() {
        try {
            webViewDesc!!.setLayoutParams(initLayoutParams)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }



    /**
     * Builds the request for whichever endpoint apitype names, and returns null for an unknown
     * type. api must already be set, or the api!! checks throw. Every request uses a 15 second
     * timeout.
     */
    override fun getAPIB(
        apitype: String,
        method: String,
        apiRequest: JsonObject
    ): Builders.Any.B? {

        // The instance URL fields are checked before the api constants. If an instance URL equals
        // one of those constants, its branch is the one taken.
        if (apitype == prodDetailApi) {
            return Ion.with(this).load(Const.GET, this.prodDetailApi).setTimeout(15000)
        }
        if (apitype == api!!.api_PRODUCT_DETAILS_FREQUENT) {
            return Ion.with(this).load(api!!.api_PRODUCT_DETAILS_FREQUENT).setTimeout(15000)
        }

        if (apitype == productReviewAPi) {
            return Ion.with(this).load(Const.GET, this.productReviewAPi).setTimeout(15000)
        }

        if (apitype == api!!.api_PRODUCT_DETAILS_RATING) {
            return Ion.with(this).load(Const.GET, api!!.api_PRODUCT_DETAILS_RATING)
                .addQuery("product_id", product?.id.toString()).setTimeout(15000)
        }
        if (apitype == api!!.api_PRODUCT_DETAILS_RELATED) {
            return Ion.with(this).load(Const.GET, api!!.api_PRODUCT_DETAILS_RELATED)
                .addQuery(keyParam, valueParam).setTimeout(15000)
        }
        if (apitype == variation_api) {
            // Asks for up to 100 variations in a single page, so variations beyond 100 are never
            // listed.
            return Ion.with(this).load(Const.GET, this.variation_api).addQuery("per_page", "100")
                .setTimeout(15000)
        }
        return null
    }

    /**
     * The related ids are joined into a comma-separated string after removing duplicates. For
     * example [5, 7, 5] becomes "5,7," with a trailing comma. With no product or no related ids
     * the result is an empty string.
     */
    private val valueParam: String
        get() {
            var ids = ""
            if (product != null && product!!.getRelatedIds() != null) {

                val arrayList = product!!.getRelatedIds()
                val newList = arrayList!!.distinct()

                for (id in newList) {
                    ids += "$id,"
                }
            }

            return ids
        }
}
