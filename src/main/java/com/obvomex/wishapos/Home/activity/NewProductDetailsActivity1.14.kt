package com.obvomex.wishapos.Home.activity

import android.content.Context
import android.content.Intent
import android.util.DisplayMetrics
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.ModelClasses.RecentlyViewedProducts
import com.obvomex.wishapos.ModelClasses.products.Attribute
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.R
import com.obvomex.wishapos.RoomDatabase.AppDataBase
import com.obvomex.wishapos.Utils.Network.NetworkCall
import android.view.View
import java.io.IOException
import java.util.Locale

class NewProductDetailsActivity1 : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {
        private var product: Product? = null

        private var product_parent_id = 0
        private var selectedVariationID = 0
        private var variationMapList: ArrayList<Map<String, Any>>? = null
        private var defValue: String = ""
        private var defValue_: String = ""
        private var defKey: String = ""
private var idList: String = ""
        private fun loadselectedAttrubute() {
            // Selected attributes are only built when none are present, so an existing selection
            // is kept.
            if (product!!.selected_attributes == null || product!!.selected_attributes!!
                    .size == 0
            ) {
                product!!.selected_attributes = ArrayList()
                selected_attribute = ArrayList()
                // Whether the product has variations is judged from the first attribute's
                // variation flag only.
                if (!product?.attributes!!.isNullOrEmpty() && product?.attributes!![0].variation == true) {
                    if (product?.attributes != null) {
                        // Only attributes marked as variations take part here, each starting with
                        // its first option.
                        for (attribs in product?.attributes!!.filter { attribute -> attribute.variation == true }) {
                            val attribute = Attribute()
                            if (product?.defaultAttribute != null) {
                                for (defAttribute in product?.defaultAttribute!!) {
                                if (attribs.name!!.lowercase(Locale.getDefault()) == defAttribute.name!!.lowercase(Locale.getDefault())) {
                                    attribute.name = attribs.name
                                    attribute.option = attribs.options!![0]
                                    attribute.slug = attribs.slug
                                    attribute.options = attribs.options
                                    selected_attribute?.add(attribute)
                                }
                                else{
                                    attribute.name = attribs.name
                                    attribute.option = attribs.options!![0]
                                    attribute.slug = attribs.slug
                                    attribute.options = attribs.options
                                    selected_attribute?.add(attribute)
                                }
                                }
                            }
                            // Without default attributes the attribute gets its name and first
                            // option, but no slug or options list.
                            if (product!!.defaultAttribute.isNullOrEmpty()) {
                                attribute.name = attribs.name
                                attribute.option = attribs.options!![0]
                                selected_attribute?.add(attribute)
                            }
                        }
                        // An attribute whose name matches a default attribute, ignoring case, is
                        // added once with its first option; the break stops at the first match.
                        for (attribs in product!!.attributes!!) {
                            val attribute = Attribute()
                            if (product?.defaultAttribute != null) {
                                for (defAttribute in product!!.defaultAttribute!!) {
                                    if (attribs.name!!.lowercase(Locale.getDefault()) == defAttribute.name!!.lowercase(Locale.getDefault())) {
                                        attribute.name = attribs.name
                                        attribute.option = attribs.options!![0]
                                        attribute.slug = attribs.slug
                                        attribute.options = attribs.options
                                        selected_attribute?.add(attribute)
                                        break
                                    }
                                }

                                // Only with an empty default list is every attribute added, and
                                // its option is set only when it has options.
                                if (product!!.defaultAttribute!!.size == 0) {
                                    attribute.name = attribs.name
                                    if (!attribs.options.isNullOrEmpty()) {
                                        attribute.option = attribs.options!![0]
                                    }
                                    selected_attribute?.add(attribute)
                                }
                            }
                        }
                        product!!.selected_attributes = selected_attribute
                    }
                }
            }
        }

        private fun addProductInRecentlyViews(){
            if(product != null){
                // Moves this product to the front of the stored recently viewed list
                val thread = Thread {
                    val tempRecentlyViewedProducts = AppDataBase.getAppDatabase(this).recentlyViewedDao().recentlyViewedProducts
                    if(tempRecentlyViewedProducts != null){
                        // The stored row is deleted and a new one inserted with the reordered
                        // list.
                        AppDataBase.getAppDatabase(this).recentlyViewedDao().delete(tempRecentlyViewedProducts)
                        val list = tempRecentlyViewedProducts.recentlyViewedProducts

                        if (list != null) {
                            var i = 0
                            // Any earlier entry for the same id is removed, so the product appears
                            // once in the list.
                            while (i <= list.size - 1) {
                                if (list[i].id == product!!.id) {
                                    list.removeAt(i)
                                    break
                                }
                                i++
                            }
                            // After adding, a list that held fewer than 10 entries grows by one; a
                            // list of 10 drops its entry at index 9, so it stays at 10.
                            if (list.size < 10) {
                                list.add(0, product!!)
                            } else {
                                list.removeAt(9)
                                list.add(0, product!!)
                            }
                            val tempProduct = RecentlyViewedProducts()
                            tempProduct.recentlyViewedProducts = list
                            AppDataBase.getAppDatabase(this).recentlyViewedDao().insert(tempProduct)
                        }
                    }else{
                        // With no stored row yet, a new one is created holding just this product.
                        val tempProduct = RecentlyViewedProducts()
                        val tempList = ArrayList<Product>()
                        tempList.add(product!!)
                        tempProduct.recentlyViewedProducts = tempList
                        AppDataBase.getAppDatabase(this).recentlyViewedDao().insert(tempProduct)
                    }
                }
                // The thread is joined at once, so the caller waits until the database update has
                // finished.
                thread.start()
                try {
                    thread.join()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * finish() removes this screen, so going back does not return to it.
         */
        private fun startErrorActivity() {
            startActivity(Intent(this, ErrorActivity::class.java))
            finish()
        }

        private fun proceedToCart() {

            Log.e("WhatisText", defValue_)
            // This text is the placeholder option, so the cart is not reached until a real option
            // is picked.
            if (defValue_ == "Choose an option") {
                Toast.makeText(this, getString(R.string.choose_option), Toast.LENGTH_SHORT).show()
            } else {
                // Only a variable parent product, whose parentId is 0 or null, is replaced by its
                // selected variation.
                if (product?.type.equals("variable")
                    && (product?.parentId == 0 || product?.parentId == null)
                ) {
                    Log.e("IfMai", "yes")
                    idList = selectedVariationID.toString()
                    val tempList = getProductVariationsArrayList().filter { it.id.toString() == idList }

                    if (tempList.isNotEmpty()) {
                        // From here on the product holds the variation's id and prices, with the
                        // former id kept as parentId.
                        product?.parentId = product_parent_id
                        product?.id = tempList.first().id
                        Log.e("ProductIDDDDDDD", "proceedToCart" + tempList.first().id)
                        product?.price_ = tempList.first().price_
                        product?.salePrice_ = tempList.first().salePrice_

                        product?.regularPrice_ = tempList.first().regularPrice_
                        product?.sku = tempList.first().sku
                        product?.purchasable = tempList.first().purchasable
                        product?.virtual = tempList.first().virtual
                        product?.manage_stock = tempList.first().manage_stock

                        product?.stockQuantity = tempList.first().stockQuantity

                        // Set Onsale or Not
                        product?.onSale = tempList.first().onSale

                        product?.stock_status = tempList.first().stock_status

                        product?.defaultAttribute = tempList.first().attributes

                        try {
                            // Discount is the percentage off the regular price, e.g. sale 75 and
                            // regular 100 give 100 - 75.0 = 25.0, stored as "25". A null or
                            // non-numeric price throws, is caught here, and leaves the stored
                            // percentage unchanged.
                            val directPrice =
                                100 - ((tempList.first().salePrice_?.toDouble()!!.div(tempList.first().regularPrice_?.toDouble()!!).times(100)))
                            // Only the text ".0" is removed, so a value such as 33.33333 is stored
                            // with all its decimals.
                            product?.ams_product_discount_percentage = directPrice.toString().replace(".0", "")


                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }

                        if (tempList.first().image != null) {
                            // The image list is replaced by the variation's single image, but only
                            // when the variation has one.
                            product?.images?.clear()
                            product?.images?.add(tempList.first().image!!)
                        }

                        // Descriptions are only replaced when the variation has a non-empty one,
                        // so the parent's text remains otherwise.
                        if (tempList.first().description != null && tempList.first().description != "") {
                            product?.description = tempList.first().description
                        }

                        if (tempList.first().shortDescription != null && tempList.first().shortDescription != "") {
                            product?.shortDescription = tempList.first().shortDescription

                        }

                    }
                }
            validateProduct()
            }
        }

        @Throws(IOException::class)
        private fun getDefaultProductId(): String {
            var defKeya = defKey
            var defValuea = defValue
            // The cast throws if defaultAttribute is null or not an ArrayList.
            val defaultAttribute = product?.defaultAttribute as ArrayList<Attribute>

        val attributeList = ArrayList<Attribute>()
        var i = 1
        for (attribute in defaultAttribute) {
            if (attribute.name == defKeya) {
                attribute.option = defValuea
                i = 0
            }
            attributeList.add(attribute)
        }
        // i still being 1 means no existing default attribute had the name defKey, so the
        // selection is appended as a new attribute.
        if (i == 1) {
            val updatedAttribute = Attribute()
            updatedAttribute.name = defKeya
            updatedAttribute.option = defValuea
            attributeList.add(updatedAttribute)
        }
        product!!.defaultAttribute = attributeList

             idList = ""
            // Keep the variations whose values match every selected attribute option
            val hashMapList = ArrayList<Map<String, Any>>()
            variationMapList?.forEach {
                val hashMap =  it
                var isFound = true
                for (attribute in attributeList) {
                    // A variation map without a key for this attribute does not rule the variation
                    // out, so a missing key acts as "any value".
                    if (hashMap[attribute.name] != null) {

                        // The value under the attribute name must be a String, or this cast
                        // throws.
                        val hashAttributeKeyString = hashMap[attribute.name] as String
                        val attributeOptionString = attribute.option?.filter { it.isLetterOrDigit() }
                        // Options are compared on letters and digits only, ignoring case, so
                        // "Large Size" and "large-size" both become "largesize" and match.
                        if (hashAttributeKeyString.filter { it.isLetterOrDigit() }
                                .lowercase(Locale.getDefault()) == attributeOptionString?.filter { it.isLetterOrDigit() }!!
                                .lowercase(Locale.getDefault())
                        ) {
                        } else {
                            isFound = false
                            break
                        }
                    }
                }
                if (isFound) {
                    hashMapList.add(hashMap)
                }
            }
            if (hashMapList.isNotEmpty()) {
                idList = hashMapList.first()["id"] as String
            }
            // The first variation id is returned in any case
            idList = product?.variations!![0].toString()
            return idList

        }

    companion object {

            var IMAGE_URL = ""

            val VIEW_NAME_HEADER_IMAGE = "nav_product_detail_header_image_view"
            val VIEW_NAME_HEADER_TITLE = "nav_product_detail_header_title"

            fun convertPixelsToDp(px: Float, context: Context): Float {
                // densityDpi divided by DENSITY_DEFAULT (160) is the scale factor, e.g. at 480 dpi
                // the factor is 3, so 300 px gives 100 dp.
                return px / (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
            }
        }
    }
