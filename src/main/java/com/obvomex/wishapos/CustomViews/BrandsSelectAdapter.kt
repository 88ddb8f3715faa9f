/*
 * Shows one checkbox row per string in list and reports each change of checked state to zoom,
 * passing "1" for checked and "0" for unchecked.
 */
package com.obvomex.wishapos.CustomViews

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.obvomex.wishapos.presenter.Zoom

class BrandsSelectAdapter(var context: Context, val list: Array<String>,var zoom: Zoom) : RecyclerView.Adapter<ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])
        // Setting the listener on every bind replaces the one left by the row's previous binding.
        holder.brandcheck!!.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked){
                zoom.data("1")
            } else{
                zoom.data("0")
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
