package com.obvomex.wishapos.Home.activity

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TableLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.ModelClasses.products.Attribute
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Network.NetworkCall

class NewProductDetailsActivity : AppCompatActivity() , NetworkCall.MyNetworkCallBack, View.OnClickListener {

    var tableLayout: TableLayout? = null
    internal var product: Product? = null

    private var first: String? = null
    private var variationMapList: ArrayList<Map<String, Any>>? = null
    private var defValue = ""
    private var defValue_ = ""
    private var defKey = ""


    // Adds a key/value row to the attribute table; tapping the value collects the
    // selectable options for that key and shows them in the popup menu.
    private fun addProperty(Key:String,value:String){
        this.viewProductRow = LayoutInflater.from(this).inflate(R.layout.product_row, null)
        val underLayout = LayoutInflater.from(this).inflate(R.layout.underline, null)

        // toUpperCase makes the match case-insensitive, so "network" and "Network" are skipped
        // too.
        when (Key.toUpperCase()){
            "NETWORK"->{

            }
            "MERCHANT"->{

            }
            else -> {
                // These fields are overwritten on every call, so after several rows they hold the
                // last row's key and value.
                defKey = Key
                defValue = value
                defValue_ = value
                Log.e("Slected default value",value )
                viewProductRow.findViewById<TextView>(R.id.key).text = Key
                viewProductRow.findViewById<TextView>(R.id.value).text = value
                // When defaultAttribute has entries, the popup options are narrowed against the
                // default selections; otherwise the branch below uses the attributes list.
                if (product!!.defaultAttribute != null && product!!.defaultAttribute!!.size > 0) {
                    for (item in product!!.defaultAttribute ?: ArrayList()) {
                        // The same listener is set once per item, so only the last assignment
                        // counts; the loop count has no other effect.
                        viewProductRow.findViewById<TextView>(R.id.value).setOnClickListener { v: View ->
                            this.selectedValue = v
                            valueList  =  ArrayList()

                            // Rows with no R.id.value view are skipped; only the row whose value
                            // view is the tapped one is used.
                            for (j in 0 until this.tableLayout!!.childCount) {
                                var myView = this.tableLayout!!.getChildAt(j)
                                val result = myView.findViewById<View>(R.id.value) ?: continue

                                if (this.tableLayout!!.getChildAt(j)
                                        .findViewById<View>(R.id.value) == this.selectedValue
                                ) {
                                    var myView = this.tableLayout!!.getChildAt(j)
                                    val mainKey = myView.findViewById<TextView>(R.id.key).text
                                        .toString()

                                    // The cast throws if defaultAttribute is null, since the safe
                                    // call then yields null.
                                    val attributesList  = this.product?.defaultAttribute?.filter { it.name != mainKey } as ArrayList<Attribute>

                                    val filteredVariationMapList = ArrayList<Map<String, Any>>()

                                    // Keep only variations whose other attributes match the selected options
                                    // (compared on letters and digits only).
                                    for (variationMap in variationMapList ?: ArrayList()) {
                                        var add = true
                                        for (attribute in attributesList) {
                                            val value = variationMap[attribute.name] ?: continue
                                            // A non-String value here throws ClassCastException.
                                            val optionString = (value as String).filter { it.isLetterOrDigit() }
                                            val attributeString = attribute.option?.filter { it.isLetterOrDigit() }
                                            if (optionString == attributeString) {
                                                continue
                                            } else {
                                                add = false
                                                break
                                            }
                                        }
                                        if (add) {
                                            filteredVariationMapList.add(variationMap)
                                        }
                                    }
                                    for (variationMap in filteredVariationMapList) {
                                        // Variations lacking mainKey add nothing; duplicates are
                                        // kept, so the popup can list the same value more than
                                        // once.
                                        val value = variationMap[mainKey] ?: continue
                                        valueList.add(value as String)
                                    }

                                    // With no matching variation, all options of the tapped
                                    // attribute are offered; first() throws if no attribute has
                                    // that name, and options must be non-null.
                                    if (valueList.size<=0){
                                        this.valueList = this.product!!.attributes!!.filter {
                                            it.name == mainKey
                                        }.first().options!!
                                    }

                                }
                            }
                            showPopMenu(this.selectedValue!!)
                        }
                    }
                } else if (this.product!!.attributes!![0].options != null && this.product!!.attributes!![0].options!!.size > 0) {
                    for (item in this.product!!.attributes!![0].options ?: ArrayList()) {
                        viewProductRow.findViewById<TextView>(R.id.value).setOnClickListener { v: View ->
                            selectedValue = v
                            valueList  =  ArrayList()

                            for (j in 0 until this.tableLayout!!.childCount) {

                                var myView = this.tableLayout!!.getChildAt(j)
                                val result = myView.findViewById<View>(R.id.value) ?: continue

                                if (this.tableLayout!!.getChildAt(j)
                                        .findViewById<View>(R.id.value) == this.selectedValue
                                ) {
                                    var myView = this.tableLayout!!.getChildAt(j)
                                    val mainKey = myView.findViewById<TextView>(R.id.key).text
                                        .toString()

                                    // The cast throws if attributes is null.
                                    val attributesList  = this.product?.attributes?.filter { it.name != mainKey } as ArrayList<Attribute>

                                    val filteredVariationMapList = ArrayList<Map<String, Any>>()

                                    // A variation is kept only if it has no value for any of the other attributes.
                                    for (variationMap in variationMapList ?: ArrayList()) {
                                        var add = true
                                        for (attribute in attributesList) {
                                            val value = variationMap[attribute.name] ?: continue
                                            try {
                                                val optionString = value as String
                                            }catch (e:java.lang.Exception){}
                                            add = false
                                            break
                                        }
                                        if (add) {
                                            filteredVariationMapList.add(variationMap)
                                        }
                                    }
                                    for (variationMap in filteredVariationMapList) {
                                        val value = variationMap[mainKey] ?: continue
                                        valueList.add(value as String)
                                    }

                                    // The usual result when other attributes exist, since most
                                    // variations are dropped above; it falls back to the tapped
                                    // attribute's full options.
                                    if (valueList.size<=0){
                                        Log.e("attributes",valueList.toString())
                                        val optionsList = ArrayList(this.product!!.attributes!!.filter {
                                            it.name == mainKey
                                        })
                                        Log.e("optionsList",optionsList.toString())

                                        this.valueList = optionsList.first().options!!
                                    }
                                    Log.e("VAriation",valueList.toString())
                                    for (item in valueList){
                                        Log.e("iTest",item)
                                    }

                                }

                            }
                            showPopMenu(this.selectedValue!!)
                        }
                    }
                }

                // A row that fails to be added is only logged, and the rest of the table is still
                // built.
                try {
                    // The table is shown as soon as the first row is added.
                    tableLayout!!.visibility = View.VISIBLE
                    tableLayout!!.addView(viewProductRow)
                } catch (e: Exception) {
                    e.printStackTrace()

                }
            }
        }


    }


}
