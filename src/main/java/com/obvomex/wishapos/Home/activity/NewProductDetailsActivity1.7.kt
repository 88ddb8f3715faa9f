package com.obvomex.wishapos.Home.activity

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.ModelClasses.products.Attribute
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.NetworkCall

class NewProductDetailsActivity1 : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {

    internal var product: Product? = null
    private var defValue: String? = ""
    private var defValue_: String? = ""

    private var defKey: String? = ""
    private var variationMapList: ArrayList<MutableMap<String, Any?>>? = null

    private fun addProperty(key: String, value: String?) {
        attributeConsLay!!.visibility = View.VISIBLE
        viewProductRow =
            LayoutInflater.from(this@NewProductDetailsActivity1).inflate(R.layout.product_row, null)
        LayoutInflater.from(this@NewProductDetailsActivity1).inflate(R.layout.underline, null)
        // The key is upper-cased first, so "network" or "Merchant" is also skipped, in any letter
        // case.
        when (key.uppercase()) {
            // network and merchant are not shown as rows
            "NETWORK" -> {

            }
            "MERCHANT" -> {

            }
            else -> {
                // These fields keep the key and value of the last row added, since each call
                // overwrites them.
                defKey = key
                defValue = value
                defValue_ = value
                val aview: AppTextViewMedium = viewProductRow.findViewById(R.id.key)
                aview.text = key
                val aview2: AppTextViewMedium = viewProductRow.findViewById(R.id.value)
                aview2.text = value

                // A null or empty default attribute list falls back to the product's attributes,
                // and then attributes[0] must exist or this throws.
                if (product!!.defaultAttribute == null || product!!.defaultAttribute!!.isEmpty()) {
                    if (!product!!.attributes!![0].options.isNullOrEmpty()) {
                        // The loop breaks after its first pass, so the listener is set once and
                        // the option values are never read.
                        for (opt in product!!.attributes!![0].options!!) {
                            val aview1: AppTextViewMedium = viewProductRow.findViewById(R.id.value)
                            aview1.setOnClickListener { v ->
                                Helper.closeKeyboard(this@NewProductDetailsActivity1)
                                // The search is closed before the popup opens, so the two are
                                // never shown at once.
                                closeSearch!!.performClick()
                                selectedValue = v
                                valueList = ArrayList()
                                val childCount: Int = tableLayout!!.childCount
                                if (childCount > 0) {
                                    for (pos in 0 until childCount) {
                                        // Rows that have no value view are skipped before the
                                        // identity check below.
                                        if (tableLayout.getChildAt(pos).findViewById<View>(R.id.value) != null)
                                        {
                                            // Views are compared by identity to find the row that
                                            // was clicked, and that row's key text names the
                                            // attribute.
                                            if (tableLayout.getChildAt(pos).findViewById<View>(R.id.value) == selectedValue) {
                                                val selectedItem: String = tableLayout.getChildAt(pos).findViewById<AppTextViewMedium>(R.id.key).text.toString()
                                                // The unchecked cast assumes filter returns an
                                                // ArrayList, and it fails if attributes is null.
                                                val selectedAttribute =
                                                    product?.attributes?.filter { item -> item.name != selectedItem } as ArrayList<Attribute>

                                                val filteredVariations = ArrayList<MutableMap<String, Any?>>()
                                                if (variationMapList != null)
                                                    for (map in variationMapList!!) {
                                                        // keeps only variations that leave every other attribute unset
                                                        if (selectedAttribute.all { attr ->
                                                                if (map[attr.name] == null) return@all true
                                                                // A non-null entry must be a String or this cast
                                                                // throws; any value set for another attribute
                                                                // rejects the variation.
                                                                map[attr.name] as String
                                                                false
                                                            })
                                                            filteredVariations.add(map)
                                                    }
                                                for (mapItem in filteredVariations) {
                                                    if (mapItem[selectedItem] != null) {
                                                        valueList.add(mapItem[selectedItem] as String)
                                                    }
                                                }
                                                // If no variation supplies a value, all options of
                                                // the attribute are offered instead; first() throws
                                                // when no attribute has that name.
                                                if (valueList.size <= 0) {
                                                    valueList =
                                                        product!!.attributes!!.filter { ch -> ch.name == selectedItem }.first().options!!
                                                }

                                            }
                                        }
                                    }
                                }
                                showPopMenu(v)
                            }
                            break
                        }
                    }
                } else {
                    for (opt in product!!.defaultAttribute!!) {
                        val aview1: AppTextViewMedium = viewProductRow.findViewById(R.id.value)
                        aview1.setOnClickListener { v ->
                            Helper.closeKeyboard(this@NewProductDetailsActivity1)
                            closeSearch!!.performClick()
                            selectedValue = v
                            valueList = ArrayList()
                            val childCount: Int = tableLayout!!.childCount
                            if (childCount > 0) {
                                for (pos in 0 until childCount) {
                                    if (tableLayout.getChildAt(pos).findViewById<View>(R.id.value) != null)
                                    {
                                        if (tableLayout.getChildAt(pos).findViewById<View>(R.id.value) == selectedValue) {
                                            val selectedItem: String = tableLayout.getChildAt(pos).findViewById<AppTextViewMedium>(R.id.key).text.toString()
                                            val selectedAttribute =
                                                product?.defaultAttribute?.filter { item -> item.name != selectedItem } as ArrayList<Attribute>

                                            val filteredVariations = ArrayList<MutableMap<String, Any?>>()
                                            if (variationMapList != null)
                                                for (map in variationMapList!!) {
                                                    // A variation is kept when every other default
                                                    // attribute is unset in it or equals the default
                                                    // option once non-alphanumeric characters are
                                                    // dropped. For example, "Dark-Blue" matches "Dark
                                                    // Blue" because both become "DarkBlue".
                                                    if (selectedAttribute.all { attr ->
                                                            map[attr.name] == null
                                                                    || (map[attr.name] as String)
                                                                .filter { ch -> ch.isLetterOrDigit() } == attr.option?.filter { ch -> ch.isLetterOrDigit() }
                                                        })
                                                        filteredVariations.add(map)
                                                }
                                            for (mapItem in filteredVariations) {
                                                if (mapItem[selectedItem] != null) {
                                                    // Duplicate values are kept, so two variations with
                                                    // the same value list it twice.
                                                    valueList.add(mapItem[selectedItem] as String)
                                                }
                                            }
                                            if (valueList.size <= 0) {
                                                valueList =
                                                    product!!.attributes!!.filter { ch -> ch.name == selectedItem }.first().options!!
                                            }

                                        }
                                    }
                                }
                            }
                            showPopMenu(v)
                        }
                        break
                    }
                }

                // If the row cannot be added, the error is only printed and the row is not shown.
                try {
                    tableLayout!!.addView(viewProductRow)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }

}
