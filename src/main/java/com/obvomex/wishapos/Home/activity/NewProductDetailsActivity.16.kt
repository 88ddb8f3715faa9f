package com.obvomex.wishapos.Home.activity

import android.util.Log
import android.view.View
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.ModelClasses.products.Attribute
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.crashlytics.android.Crashlytics
import com.google.gson.JsonParseException
import java.net.URLDecoder

class NewProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {

    // region 01. Declarations
    private lateinit var variationMap: MutableMap<String, Any>

    //endregion

    // region 03. Methods
    fun showPopMenu(v: View, valueList: ArrayList<String>) {
        if (valueList.size > 0) {
            if (selectedValue != null && v.id == selectedValue!!.id) {
                val popup = PopupMenu(this, v)
                for (i in valueList.indices) {
                    val first = URLDecoder.decode(valueList.get(i).toString(), "UTF-8")
                    popup.menu.add(first)
                }
                popup.setOnMenuItemClickListener { item ->
                    combination_found = false
                    // Each pick rebuilds the selection from scratch; only the value picked now is
                    // added to the list below.
                    product?.userSelectionList = ArrayList()

                    // This reads the class field valueList, not the parameter of the same name, so
                    // the selected title is matched against the field's values.
                    if (this.valueList.size > 0 && selectedValue != null && v.id == selectedValue!!.id) {
                        for (position in this.valueList.indices) {
                            Log.e("FirstVAlue", this.valueList[position].toString())
                            val first = URLDecoder.decode(this.valueList[position].toString(), "UTF-8")
                            Log.e("FirstVAlue1", item.title.toString())
                            // Titles were added in decoded form, so each stored value is decoded
                            // the same way before it is compared with the picked item.
                            if (first == item.title) {
                                val view_special = v as TextView
                                view_special.text = first

                                // The row whose value view is the tapped view gives the attribute
                                // name from its key view.
                                for (i in 0 until tableLayout?.childCount!!) {
                                    if (tableLayout?.getChildAt(i)!!.findViewById<View?>(R.id.value) != null)
                                        if (tableLayout?.getChildAt(i)!!.findViewById<View?>(R.id.value) == v) {
                                            var key: TextView = tableLayout?.getChildAt(i)!!.findViewById(R.id.key) as TextView
                                            var keyValue = key.text.toString()
                                            var value = view_special.text.toString()
                                            var text = view_special.text

                                            Log.e("WhatisText", "AfterChange" + text)

                                            defValue_ = value
                                            Log.e("Slected default value1", value)

                                            var attributes = ArrayList<Attribute>()
                                            if (product?.userSelectionList != null) {
                                                product?.userSelectionList!!.add(value)
                                            }

                                            // On the first pick defaultAttribute is still null, so
                                            // an empty list is set and attributes stays empty,
                                            // making the picked value the only attribute.
                                            if (product?.defaultAttribute == null) {
                                                product?.defaultAttribute = ArrayList<Attribute>()
                                            } else
                                                attributes = product?.defaultAttribute as ArrayList<Attribute>

                                            val updatedAttributes = ArrayList<Attribute>()
                                            var new = true
                                            // Existing attributes are updated in place and copied
                                            // over; a name not found yet is added at the end, so
                                            // each name appears once.
                                            for (attribute in attributes) {
                                                if (attribute.name.equals(keyValue)) {
                                                    attribute.option = value
                                                    new = false
                                                }
                                                updatedAttributes.add(attribute)
                                            }
                                            if (new) {
                                                val nattribute = Attribute()
                                                nattribute.name = keyValue
                                                nattribute.option = value
                                                updatedAttributes.add(nattribute)
                                            }

                                            product!!.defaultAttribute = updatedAttributes

                                            idList = ""
                                            var variationList = ArrayList<MutableMap<String, Any>>()

                                            // Keep the variations whose values match every selected attribute
                                            variationMapList?.forEach { map ->
                                                Log.e("AfterVariationCahnge", map.toString())
                                                var isCommon = true

                                                for (attribute in updatedAttributes) {
                                                    // An attribute missing from this variation's map
                                                    // does not rule the variation out, so a variation
                                                    // that leaves an attribute open matches any option
                                                    // for it.
                                                    if (map[attribute.name] == null)
                                                        continue

                                                    // Only letters and digits are compared, so
                                                    // case-sensitive values like "Red" and "red" differ,
                                                    // but "Large-Size" matches "Large Size" and
                                                    // "LargeSize".
                                                    if ((map[attribute.name] as String).filter { it.isLetterOrDigit() } == attribute.option?.filter { it.isLetterOrDigit() }) {
                                                        continue
                                                    } else {
                                                        isCommon = false
                                                        break
                                                    }

                                                }
                                                if (isCommon) variationList.add(map)
                                            }

                                            // If no variation matches, the product and the slider
                                            // are left as they were.
                                            if (variationList.isNotEmpty()) {
                                                // When several variations match, the first one in
                                                // variationMapList wins, which follows the order of
                                                // productVariationsArrayList.
                                                idList = variationList.first()["id"] as String

                                                try {
                                                    product_modelArrayList = ArrayList()
                                                    // The id was stored as a String in
                                                    // getVariationMatrix, so it is turned back into an
                                                    // Int to compare with Product.id.
                                                    val variationId = idList.toInt()
                                                    var temp: Product? = null
                                                    if (productVariationsArrayList?.isNotEmpty() == true)
                                                        productVariationsArrayList?.forEach {
                                                            if (it.id == variationId) {
                                                                temp = it
                                                            }
                                                        }
                                                    if (temp != null) {
                                                        product?.defaultAttribute = temp!!.attributes

                                                        try {
                                                            // The variation image is put at the front of the
                                                            // slider list; a null image throws, which is caught
                                                            // and ignored.
                                                            imageArrayList!!.add(0, temp?.image!!)
                                                        } catch (ex: Exception) {
                                                        }

                                                        product?.id = temp?.id
                                                        selectedVariationID = temp!!.id!!
                                                        Log.e("ProductIDDDDDDD","variationChange"+product?.id)
                                                        product?.featured = temp?.featured
                                                        if (!temp?.description.isNullOrBlank())
                                                            product?.description = temp?.description
                                                        if (!temp?.shortDescription.isNullOrBlank())
                                                            product?.shortDescription = temp?.shortDescription
                                                        product?.sku = temp?.sku
                                                        product?.catalogVisibility = temp?.catalogVisibility
                                                        product?.price_ = temp?.price_
                                                        product?.regularPrice_ = temp?.regularPrice_
                                                        product?.salePrice_ = temp?.salePrice_
                                                        product?.onSale = temp?.onSale
                                                        product?.purchasable = temp?.purchasable
                                                        product?.virtual = temp?.virtual
                                                        product?.manage_stock = temp?.manage_stock
                                                        product?.stockQuantity = temp?.stockQuantity
                                                        product?.stock_status = temp?.stock_status
                                                        product?.parentId = temp?.parentId
                                                        // This overwrites the attributes set from temp above
                                                        // with those of the first variation whose id matches
                                                        // selectedVariationID; it throws if none matches.
                                                        product?.defaultAttribute = productVariationsArrayList.filter { it.id.toString() == selectedVariationID.toString() }.first().attributes
                                                        product?.shippingClassId = temp?.shippingClassId
                                                        try {
                                                            // With sale price 75 and regular price 100 this
                                                            // gives 100 - 0.75 * 100 = 25; a null or blank price
                                                            // throws and the percentage keeps its old value.
                                                            var discount = (100 - (temp?.salePrice_?.toDouble()!! / temp?.regularPrice_?.toDouble()!!) * 100).toInt()
                                                            // The value is already an Int, so its string has no
                                                            // ".0" for the replace to remove.
                                                            product?.ams_product_discount_percentage = discount.toString().replace(".0", "")
                                                        } catch (ex: java.lang.Exception) {
                                                            ex.printStackTrace()
                                                        }

                                                        // Every entry whose src equals the variation image
                                                        // reloads the slider, and the last match leaves its
                                                        // index in variationimageposition.
                                                        imageArrayList!!.forEachIndexed { index, object_ ->
                                                            if (object_.src.equals(temp!!.image?.src)) {
                                                                Log.e("getpostion ", index.toString())
                                                                variationimageposition = index
                                                                variationimageenable = true
                                                                loadImageSlider()
                                                            }
                                                        }
                                                        // product_modelArrayList was reset above, so it ends
                                                        // up holding only this product, and stays empty if
                                                        // no variation had the matched id.
                                                        product_modelArrayList.add(product!!)
                                                    }
                                                } catch (ex: JsonParseException) {
                                                    ex.printStackTrace()
                                                    Crashlytics.setString("requestUrl", requestUrl)
                                                    Crashlytics.setString("request", request)
                                                    Crashlytics.setString("reason",ex.message + "---->" + ex.cause)
                                                    Crashlytics.logException(ex)
                                                    startErrorActivity()
                                                }
                                                // The adapter and dots are cleared before the slider
                                                // is loaded again.
                                                viewPager!!.adapter = null
                                                sliderDotspanel!!.removeAllViews()
                                                loadImageSlider()
                                                displayValue()
                                            }
                                        }
                                }
                            }
                        }
                    }

                    true
                }
                popup.show()
            }
        }
    }

    private fun getVariationMatrix() {
        try {
            // Only attributes marked for variation become keys in the matrix; the cast throws if
            // product or its attributes are null, which the catch below takes.
            val arrLis = product?.attributes?.filter { it.variation == true } as ArrayList<Attribute>
            variationMapList = ArrayList()
            for (products in productVariationsArrayList!!) {
                // A new map is built for each variation, so entries in variationMapList do not
                // share state.
                variationMap = mutableMapOf()
                // Ids are stored as Strings so the map can hold them next to the option values.
                variationMap["id"] = products.id.toString()
                arrLis.forEach { attribute ->
                    products.attributes!!.forEach { existingPro ->
                        if (existingPro.name == attribute.name)
                            // Each key is an attribute name and each value the option this
                            // variation uses, for example {"id"="42", "Color"="Red"}.
                            variationMap[existingPro.name.toString()] = existingPro.option!!
                    }
                }
                variationMapList?.add(variationMap)
            }
            variationMapList?.forEach { Log.e("RRRR", it.toString()) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    //endregion
}
