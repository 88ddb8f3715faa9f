/*
 * Loads the regular font from assets and sets it on a TextView in every constructor. The three
 * constructors differ only in how much of the layout's attributes and style they pass up.
 */
package com.obvomex.wishapos.CustomViews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.Log
import android.widget.TextView

/**
 * TextView that applies the Montserrat Regular asset font in every constructor.
 */
class AppTextViewRegular : TextView {
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    /**
     * Public, so code can call it again with another context, and each call asks
     * Typeface.createFromAsset again.
     */
    fun init(context: Context) {
        try {
            typeface = Typeface.createFromAsset(context.assets, "fonts/Montserrat-Regular.ttf")
        } catch (e: Exception) {
            Log.e("Tag", e.toString())
        }
    }
}
