/*
 * Builds a multiple-choice list of strings in which every row's text is drawn in the supplied
 * font. The base ArrayAdapter inflates or recycles each row, and getView then applies the typeface
 * to the row's text view before returning it.
 */
package com.obvomex.wishapos.Home.activity

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

class TypefaceArrayAdapter(
    private val font: Typeface,
    private val activity: AdditionalFieldsActivity,
    strings: List<String>
) :
    ArrayAdapter<String>(
        activity,
        android.R.layout.simple_list_item_multiple_choice, strings
    ) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v: View = super.getView(position, convertView, parent)
        // The cast works because simple_list_item_multiple_choice provides text1 as a
        // CheckedTextView, a TextView subclass.
        val tv = v.findViewById<View>(android.R.id.text1) as TextView
        // The font is applied on every call, so recycled rows get it as well.
        tv.typeface = font
        return v
    }
}
