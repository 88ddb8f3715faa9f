package com.obvomex.wishapos.CustomViews

import androidx.recyclerview.widget.GridLayoutManager

/** Span sizes of the reviews grid: every row, a review or the loading footer, takes one span. */
class CustomSpanSize : GridLayoutManager.SpanSizeLookup() {
    /**
     * Every position takes exactly one span, whatever the grid's span count.
     */
    override fun getSpanSize(position: Int): Int = 1
}
