/*
 * Shows the shipping strings as multiple-choice rows, drawing each row's text in the given
 * typeface over the platform's standard row layout.
 */
package com.obvomex.wishapos.Home.activity

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

internal class ShippingFontAdapter(
    private val font: Typeface?,
    private val activity: NewCheckoutActivity,
    list: List<String>
) : ArrayAdapter<String>(activity, android.R.layout.simple_list_item_multiple_choice, list) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        // The text sits in android.R.id.text1 of the built-in row. The font is reapplied on every
        // bind, so reused views keep it.
        val title = view.findViewById(android.R.id.text1) as TextView
        title.typeface = font
        return view

    }

}
