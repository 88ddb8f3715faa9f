/*
 * Grid layout manager that derives its column count from a target column width in pixels.
 * setColumnWidth stores a new positive width and raises a flag, and the next onLayoutChildren
 * divides the free space by that width to set spanCount, clears the flag, then lays out as usual.
 * Until the first layout pass, the grid has the single span passed to the superclass.
 */
package com.obvomex.wishapos.dashboardAdapter

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class AutoFitGridLayoutManager : GridLayoutManager {

    private var columnWidth = 0
    private var columnWidthChanged = true


    /**
     * @param context         Context of the activity.
     * @param columnWidth     Size of the columns in pixels
     */
    constructor(context: Context, columnWidth: Int) : super(context, 1) {
        setColumnWidth(columnWidth)
    }

    /**
     * Change the column width.
     * @param newColumnWidth New column width, in pixels
     */
    fun setColumnWidth(newColumnWidth: Int) {
        // Zero, negative or unchanged widths are ignored, so they never trigger a recount.
        if (newColumnWidth > 0 && newColumnWidth != columnWidth) {
            columnWidth = newColumnWidth
            columnWidthChanged = true
        }
    }

    override fun onLayoutChildren(
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State
    ) {
        // The count is computed here rather than in setColumnWidth because the view's size is
        // known at layout time; the flag makes it run once per width change.
        if (columnWidthChanged && columnWidth > 0) {
            val totalSpace: Int
            if (orientation == RecyclerView.VERTICAL) {
                totalSpace = width - paddingRight - paddingLeft
            } else {
                totalSpace = height - paddingTop - paddingBottom
            }
            // Example: 1080 px of space with 300 px columns gives 3 spans (integer division);
            // space narrower than one column still gives 1.
            val spanCount = Math.max(1, totalSpace / columnWidth)
            this.spanCount = spanCount
            columnWidthChanged = false
        }
        super.onLayoutChildren(recycler, state)
    }


}
