/*
 * Gives an EditText the bundled regular font from the app assets. If the asset can't be loaded,
 * the error is logged and the view keeps its default typeface.
 */
package com.obvomex.wishapos.CustomViews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.Log
import android.widget.EditText

class AppEditTextRegular : EditText {
    /**
     * All three constructors call init, so the font applies whether the view is inflated from XML
     * or built in code.
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    fun init(context: Context) {
        try {
            val font = Typeface.createFromAsset(context.assets, "fonts/Montserrat-Regular.ttf")
            typeface = font
        } catch (e: Exception) {
            Log.e("Tag", e.toString())
        }
    }
}
