/*
 * View holder for the cart row; it caches one nested RecyclerView, found in itemView when the
 * holder is built.
 */
package com.obvomex.wishapos.dashboardViewHolder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.R

class YourCartView (itemView: View) : RecyclerView.ViewHolder(itemView) {

    var yourCartItemRecyclerView: RecyclerView = itemView.findViewById(R.id.dashboard_horizontal_RecyclerView)

}
