/*
 * View holder for the newly added products row; it only caches the nested RecyclerView, and
 * binding is left to callers.
 */
package com.obvomex.wishapos.dashboardViewHolder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.R

class NewlyAddedProductsView (itemView: View) : RecyclerView.ViewHolder(itemView) {

    var newlyAddedItemRecyclerView: RecyclerView = itemView.findViewById(R.id.newlyAddedItemRecyclerView)

}
