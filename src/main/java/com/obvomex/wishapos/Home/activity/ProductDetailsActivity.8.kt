package com.obvomex.wishapos.Home.activity

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.ModelClasses.products.Attribute
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.NetworkCall

class ProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {

    internal var product: Product? = null
    private var variationMapList: ArrayList<Map<String, Any>>? = null

    // via default attributes
    private fun addPropertyViaDefaultAttributes(view: View) {
        Helper.closeKeyboard(this)
        closeSearch.performClick()
        selectedValue = view
        valueList = ArrayList()
        for (i in 0 until tableLayout.childCount) {
            // The row whose value view is the tapped view supplies the key.
            if (tableLayout.getChildAt(i).findViewById<View>(R.id.value) != null
                && tableLayout.getChildAt(i).findViewById<View>(R.id.value) == selectedValue
            ) {
                val key = (tableLayout.getChildAt(i).findViewById<View>(R.id.key) as AppTextViewMedium)
                    .text.toString()
                // Every default attribute except the tapped one acts as a constraint the variation
                // must agree with.
                val arr = product?.defaultAttribute?.filter {
                    it.name != key
                } as ArrayList<Attribute>

                val filtetedList = ArrayList<Map<String, Any>>()
                variationMapList?.filterTo(filtetedList) { map ->
                    arr.all {
                        // An attribute the variation leaves unset counts as a match, so variations
                        // open on that attribute stay in.
                        if (map[it.name] == null) return@all true
                        (map[it.name] as String).filter {
                            it.isLetterOrDigit()
                        } == it.option?.filter {
                            it.isLetterOrDigit()
                        }
                    }
                }

                // Each remaining variation adds its value for the key, and repeated values are
                // kept.
                filtetedList.forEach {
                    if (it[key] != null)
                        valueList.add(it[key] as String)
                }
                //show attributes
                if (valueList.size <= 0) {
                    valueList =
                        product!!.attributes!!.filter {
                            it.name == key
                        }.first().options as ArrayList<String>
                }
            }
        }

        // The popup is shown even when no row matched, with an empty valueList.
        showPopMenu(view)
    }

    // via attributes
    private fun addPropertyViaAttributes(view: View) {
        Helper.closeKeyboard(this)
        closeSearch.performClick()
        selectedValue = view
        valueList = ArrayList()
        for (i in 0 until tableLayout.childCount) {
            if (tableLayout.getChildAt(i).findViewById<View>(R.id.value) != null
                && tableLayout.getChildAt(i).findViewById<View>(R.id.value) == selectedValue
            ) {
                val key = (tableLayout.getChildAt(i).findViewById<View>(R.id.key) as AppTextViewMedium)
                    .text.toString()
                val arr = product?.attributes?.filter {
                    it.name != key
                } as ArrayList<Attribute>

                val filtetedList = ArrayList<Map<String, Any>>()
                variationMapList?.filterTo(filtetedList) { map ->
                    arr.all {
                        // An unset attribute passes; any other attribute the variation sets
                        // rejects it, so only variations setting nothing but this key supply
                        // values.
                        if (map[it.name] == null) return@all true
                        val value = map[it.name] as String
                        // a variation that sets any other attribute is left out
                        false
                    }
                }

                filtetedList.forEach {
                    if (it[key] != null)
                        valueList.add(it[key] as String)
                }
                //show attributes
                if (valueList.size <= 0) {
                    valueList =
                        product!!.attributes!!.filter {
                            it.name == key
                        }.first().options as ArrayList<String>
                }
            }
        }
        // The popup is shown even when no row matched, with an empty valueList.
        showPopMenu(view)
    }

}
