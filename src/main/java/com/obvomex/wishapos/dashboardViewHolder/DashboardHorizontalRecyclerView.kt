/*
 * View holder for a dashboard row that shows a title above a horizontal nested list. Its four
 * views are looked up once at construction, and bindData fills them later, but only for the
 * recently viewed section type. The nested list's items come from arrayList1, passed at
 * construction, and not from the model handed to bindData.
 */
package com.obvomex.wishapos.dashboardViewHolder

import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.Dashboard_Item_Type
import com.obvomex.wishapos.R
import com.obvomex.wishapos.dashboardAdapter.RecentlyViewAdapter
import com.obvomex.wishapos.dashboardDemoModel.SaleItemModel
import java.util.ArrayList

/**
 * mContext is used for the Toast, the adapter and the layout manager; arrayList1 feeds a new
 * nested adapter on every matching bind.
 */
class DashboardHorizontalRecyclerView(
    itemView: View,
    internal var mContext: Context,
    internal var arrayList1: ArrayList<SaleItemModel>
) : RecyclerView.ViewHolder(itemView) {


    var dashboard_horizontal_RecyclerView: RecyclerView = itemView.findViewById(R.id.dashboard_horizontal_RecyclerView)
    var dashboardItemType: TextView = itemView.findViewById(R.id.dashboardItemType)
    var dashboardItemTypeBtn: TextView = itemView.findViewById(R.id.dashboardItemTypeBtn)
    var horizontalViewLay: ConstraintLayout = itemView.findViewById(R.id.horizontalViewLay)


    /**
     * For any other item_type nothing is set, so a recycled holder keeps whatever an earlier bind
     * left in its views.
     */
    fun bindData(saleItemModel: SaleItemModel, item_type: Int) {

        if (item_type == Dashboard_Item_Type.RECENTLY_VIEWD_SECTION) {

            dashboardItemType.text = saleItemModel.text

            dashboardItemType.setOnClickListener(View.OnClickListener {
                Toast.makeText(mContext, "dashboard is clicked", Toast.LENGTH_SHORT).show()
            })

            // A new adapter and layout manager are attached on each bind, so a rebind replaces the
            // previous ones instead of reusing them.
            val adapter = RecentlyViewAdapter(mContext, arrayList1)
            dashboard_horizontal_RecyclerView.setHasFixedSize(true)
            // The false argument keeps items in normal order, starting from the left.
            dashboard_horizontal_RecyclerView.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            dashboard_horizontal_RecyclerView.adapter = adapter
            // With nested scrolling off, this inner list does not pass its scrolling on to an
            // enclosing scrolling parent.
            dashboard_horizontal_RecyclerView.isNestedScrollingEnabled = false

        }

    }
}
