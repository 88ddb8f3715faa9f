/*
 * Shows a list of strings, one per row, each written into the variation TextView of an inflated
 * variation_item layout. Rows keep no selection and no click handling; binding uses only the list
 * and the holder's single text view.
 */
package com.obvomex.wishapos.Home.Adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obvomex.wishapos.R

import java.text.NumberFormat
import java.util.Observable
import java.util.Observer

class NewVariationAdapter(
    val shippingArrayList: List<String>,
    var con: Context
) :
    RecyclerView.Adapter<NewVariationAdapter.ViewHolder>(), Observer {

    private var lastCheckedRB: RadioButton? = null
    internal var currencyposition: String = "left"
    private val numberFormat: NumberFormat = NumberFormat.getNumberInstance()

    var pos: Int = -1

    override fun update(o: Observable?, arg: Any?) {

        Log.e("CA","CA")

    }

    /**
     * Binding sets the row text only; any exception from setting it is printed and the row stays
     * as inflated.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val requestObject = shippingArrayList[position]


        try {
            holder.variation.text = requestObject
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.variation_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * One row for each string, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return shippingArrayList.size
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        var variation: TextView = view.findViewById(R.id.variation)
    }
}
