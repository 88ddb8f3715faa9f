/*
 * Adapter that shows a nullable list of RecentlyModel items in rows inflated from
 * recently_item_single_view, the same layout RecentlyViewAdapter uses. The holder types its text
 * fields as TextView and caches them once. Each bind copies the item's text into the name and both
 * price views. getItemCount reports zero while the list is null.
 */
package com.obvomex.wishapos.dashboardAdapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.R
import com.obvomex.wishapos.dashboardDemoModel.RecentlyModel

class YourCartViewAdapter(
    internal var mContext: Context,
    internal var mValues: ArrayList<RecentlyModel>?) : RecyclerView.Adapter<YourCartViewAdapter.YourCartViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): YourCartViewHolder {

        // The row is built from the same layout and view ids that RecentlyViewAdapter uses.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.recently_item_single_view, parent, false)
        return YourCartViewHolder(view)
    }

    override fun onBindViewHolder(holder: YourCartViewHolder, position: Int) {
        // getItemCount is zero for a null list, so this runs only once a list is set.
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

    inner class YourCartViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Typed as TextView, so these fields work with any TextView found under these ids.
         */
        var productName: TextView
        var productImage: ImageView
        var productSalePrice: TextView
        var productOriginalPrice: TextView

        init {
            productName = view.findViewById(R.id.productName)
            productImage = view.findViewById(R.id.blogImage)
            productSalePrice = view.findViewById(R.id.productSalePrice)
            productOriginalPrice = view.findViewById(R.id.productOriginalPrice)
        }
    }
}
