/*
 * Shows saved search strings as rows of text, each with a clear icon. Tapping the text opens
 * ProductsActivity with that string passed as the "searchKeyword" extra. Tapping the icon passes
 * the string to RemoveItem.value. The adapter never changes its own list or calls notify, so the
 * receiver must update the rows.
 */
package com.obvomex.wishapos.Home.Adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obvomex.wishapos.Home.activity.ProductsActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.presenter.RemoveItem

import java.text.NumberFormat
import java.util.Observable
import java.util.Observer

/**
 * The list is read-only here; its size decides the row count and each entry is one row's text.
 */
class NewSearchAdapter(
    val shippingArrayList: List<String>,
    var con: Context,
    var removeItem: RemoveItem
) :
    RecyclerView.Adapter<NewSearchAdapter.ViewHolder>(), Observer {
    private var lastCheckedRB: RadioButton? = null
    internal var currencyposition = "left"
    private val numberFormat = NumberFormat.getNumberInstance()

    var pos = -1

    /**
     * Notifications are only logged and cause no rebind.
     */
    override fun update(o: Observable?, arg: Any?) {
        Log.e("CA", "CA")
    }


    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        var text_search: TextView = view.findViewById<View>(R.id.text_search) as TextView
        var rv_clickcard: RelativeLayout = view.findViewById<View>(R.id.rv_clickcard) as RelativeLayout
        var iv_clear: ImageView = view.findViewById(R.id.iv_clear)

    }


    @SuppressLint("NotifyDataSetChanged", "NewApi")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Captured once per bind and used later by the clear listener, so clearing reports the
        // text shown in the row.
        val arrayStrings: String = shippingArrayList[position]
        try {
            holder.text_search.text = arrayStrings
            holder.text_search.setOnClickListener {
                val intent = Intent(con, ProductsActivity::class.java)
                // Looks the keyword up again using the position captured when the row was bound,
                // not the position at click time.
                intent.putExtra("searchKeyword", shippingArrayList[position])
                con.startActivity(intent)
            }

            holder.iv_clear.setOnClickListener {

                // The item is identified by its string, not by its position, so the receiver
                // cannot tell apart two equal entries.
                removeItem.value(arrayStrings)


            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }


    }


    /**
     * Inflates the history row layout without attaching it; RecyclerView adds the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.infulate_searchhistory, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return shippingArrayList.size
    }


}
