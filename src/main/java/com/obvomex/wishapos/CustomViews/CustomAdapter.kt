/*
 * Backs a ListView or similar AdapterView with a list of Galaxy items. Each row is a model layout
 * filled with the item's name, description, category and image resource.
 */
package com.obvomex.wishapos.CustomViews

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.obvomex.wishapos.ModelClasses.Galaxy
import com.obvomex.wishapos.R

class CustomAdapter(internal var c: Context, internal var galaxies: ArrayList<Galaxy>)
    : BaseAdapter() {

    override fun getCount(): Int {
        return galaxies.size
    }

    override fun getItem(i: Int): Any {
        return galaxies[i]
    }

    /**
     * The position doubles as the row id, so an id follows the position rather than the item when
     * the list changes.
     */
    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        var VView:View? = view
        // A recycled row is reused as it is; only a null view causes a new inflation.
        if (VView == null) {
            VView = LayoutInflater.from(c).inflate(R.layout.model, parent, false)
        }

        val nameTxt = VView!!.findViewById<TextView>(R.id.nameTxt)
        val descTxt = VView!!.findViewById<TextView>(R.id.descTxt)
        val categoryTxt = VView!!.findViewById<TextView>(R.id.categoryTxt)
        val imageView = VView!!.findViewById<ImageView>(R.id.galaxyImageview)

        // getItem returns Any, so this cast relies on galaxies holding only Galaxy objects.
        val s = getItem(position) as Galaxy

        nameTxt.text = s.name
        descTxt.text = s.description
        categoryTxt.text = s.category
        imageView.setImageResource(s.image)
        return VView
    }
}
