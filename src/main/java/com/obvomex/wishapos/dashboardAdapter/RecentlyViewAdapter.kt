/*
 * Adapter that shows a nullable list of SaleItemModel items in rows inflated from
 * recently_item_single_view. The holder caches the row's views when it is created, and each bind
 * writes the item's text into the name and both price views. getItemCount returns zero for a null
 * list, and RecyclerView binds rows only below that count.
 */
package com.obvomex.wishapos.dashboardAdapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.R
import com.obvomex.wishapos.dashboardDemoModel.SaleItemModel

class RecentlyViewAdapter(
    internal var mContext: Context,
    internal var mValues: ArrayList<SaleItemModel>?) : RecyclerView.Adapter<RecentlyViewAdapter.RecentlyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentlyViewHolder {

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.recently_item_single_view, parent, false)
        return RecentlyViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecentlyViewHolder, position: Int) {
        // Reached only for positions below getItemCount, which is zero while the list is null.
        val data = mValues!![position]

        holder.productName.text = data.text
        holder.productSalePrice.text = data.text
        holder.productOriginalPrice.text = data.text
    }

    override fun getItemCount(): Int {
        if (mValues != null) {
            return mValues!!.size
        }
        return 0
    }

    inner class RecentlyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var productName: AppTextViewMedium
        var productImage: ImageView
        var productSalePrice: AppTextViewMedium
        var productOriginalPrice: AppTextViewMedium

        /**
         * The views are looked up once here, not on each bind.
         */
        init {
            productName = view.findViewById(R.id.productName)
            productImage = view.findViewById(R.id.blogImage)
            productSalePrice = view.findViewById(R.id.productSalePrice)
            productOriginalPrice = view.findViewById(R.id.productOriginalPrice)
        }
    }
}
