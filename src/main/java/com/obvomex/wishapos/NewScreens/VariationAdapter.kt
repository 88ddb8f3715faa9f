/*
 * Inflates variation_item rows for a RecyclerView, and binding leaves every row exactly as
 * inflated.
 */
package com.obvomex.wishapos.NewScreens

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.R

class VariationAdapter(var mContext: Context): RecyclerView.Adapter<VariationAdapter.ViewHolder>() {
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.variation_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The count is fixed rather than taken from data, so exactly four rows are always created.
        return 4
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    }


}
