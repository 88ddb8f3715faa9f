/*
 * Adapter for a non-null list of SaleItemModel items, shown in rows inflated from
 * sale_item_single_view. onCreateViewHolder inflates a row, and its holder caches the row's views.
 * onBindViewHolder writes the item's text into the name and both price views. The list type is
 * non-null, so the count needs no null check.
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

class SaleItemViewAdapter(
    internal var mContext: Context,
    internal var mValues: ArrayList<SaleItemModel>) : RecyclerView.Adapter<SaleItemViewAdapter.SaleItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SaleItemViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.sale_item_single_view, parent, false)
        return SaleItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: SaleItemViewHolder, position: Int) {
        // Indexing the ArrayList throws IndexOutOfBoundsException if the list shrinks without the
        // adapter being notified.
        val data = mValues[position]

        holder.productName.text = data.text
        holder.productSalePrice.text = data.text
        holder.productOriginalPrice.text = data.text
    }

    override fun getItemCount(): Int {
        // An empty list gives 0, so no rows are created or bound.
        return mValues.size
    }

    inner class SaleItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var productName: AppTextViewMedium
        var productImage: ImageView
        var productSalePrice: AppTextViewMedium
        var productOriginalPrice: AppTextViewMedium

        /**
         * The views are found once per holder, so recycled rows reuse these references.
         */
        init {
            productName = view.findViewById(R.id.productName)
            productImage = view.findViewById(R.id.blogImage)
            productSalePrice = view.findViewById(R.id.productSalePrice)
            productOriginalPrice = view.findViewById(R.id.productOriginalPrice)
        }
    }
}
