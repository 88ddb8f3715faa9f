/*
 * View holder for the sale items row that caches a view-all TextView and a nested RecyclerView;
 * arrayList starts as null.
 */
package com.obvomex.wishapos.dashboardViewHolder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.R
import java.util.ArrayList

class SaleItemView(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var viewAllSaleItem: TextView = itemView.findViewById(R.id.viewAllSaleItem)
    var saleItemRecyclerView: RecyclerView = itemView.findViewById(R.id.saleItemRecyclerView)
    internal var arrayList: ArrayList<*>? = null

}
