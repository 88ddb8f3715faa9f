/*
 * Sets a ListView's layout height so that every row fits. On each draw where the item count has
 * changed, the height becomes count times the first child's height, plus count dividers.
 */
package com.obvomex.wishapos.CustomViews

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ListView

class CustomListView : ListView {
    private var params: ViewGroup.LayoutParams? = null
    private var old_count = 0

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    override fun onDraw(canvas: Canvas) {
        if (count != old_count) {
            old_count = count
            params = layoutParams
            // Assumes every row matches the first child's height; e.g. 4 rows of 50px with 2px
            // dividers give 4*50 + 4*2 = 208px. layoutParams must already be set.
            params!!.height = count * if (old_count > 0) getChildAt(0).height else 0
            params!!.height += count * dividerHeight
            layoutParams = params
        }

        super.onDraw(canvas)
    }
}
