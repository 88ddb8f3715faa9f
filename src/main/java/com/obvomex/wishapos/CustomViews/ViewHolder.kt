/*
 * Holds one brand row for a RecyclerView, inflated from the brand list item layout against the
 * given parent without attaching it; bind sets only the name text and leaves the checkbox
 * untouched.
 */
package com.obvomex.wishapos.CustomViews

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obvomex.wishapos.R

class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.brands_listview_item, parent, false)) {
    var name: TextView? = null
    var brandcheck: CheckBox? = null

    init {
        name = itemView.findViewById(R.id.brand_text)
        brandcheck = itemView.findViewById(R.id.brandcheck)
    }

    fun bind(movie: String) {
        name?.text = movie
    }
}
