/*
 * Adapter that shows a nullable list of RecentlyModel items in rows inflated from
 * featured_item_single_view. onCreateViewHolder inflates a row, and the holder looks up its views
 * once. onBindViewHolder copies the item's text into the name and both price views, and removes
 * the container background on the last row only. getItemCount reports zero while the list is null,
 * so no row is bound then.
 */
package com.obvomex.wishapos.dashboardAdapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.R
import com.obvomex.wishapos.dashboardDemoModel.RecentlyModel

class FeaturedViewAdapter(
    internal var mContext: Context,
    internal var mValues: ArrayList<RecentlyModel>?) : RecyclerView.Adapter<FeaturedViewAdapter.FeaturesViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeaturesViewHolder {

        // Passing the parent with attachToRoot false lets the row use the parent's layout params,
        // while the RecyclerView attaches it itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.featured_item_single_view, parent, false)
        return FeaturesViewHolder(view)
    }

    override fun onBindViewHolder(holder: FeaturesViewHolder, position: Int) {
        // getItemCount returns zero for a null list, so binding only happens once a list is
        // present.
        val data = mValues!![position]

        holder.productName.text = data.text
        holder.productSalePrice.text = data.text
        holder.productOriginalPrice.text = data.text

        // Resource 0 removes the background; in a 4-item list only position 3 matches.
        if (position == mValues!!.size - 1) {
            holder.lay.setBackgroundResource(0)
        }
    }

    override fun getItemCount(): Int {
        if (mValues != null) {
            return mValues!!.size
        }
        return 0
    }

    inner class FeaturesViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var productName: AppTextViewMedium
        var productImage: ImageView
        var productSalePrice: AppTextViewMedium
        var productOriginalPrice: AppTextViewMedium
        internal var lay : LinearLayout

        /**
         * Each view is found once per holder, so later binds of a recycled row skip findViewById.
         */
        init {
            productName = view.findViewById(R.id.productName)
            productImage = view.findViewById(R.id.blogImage)
            productSalePrice = view.findViewById(R.id.productSalePrice)
            productOriginalPrice = view.findViewById(R.id.productOriginalPrice)
            lay = view.findViewById(R.id.lay)
        }
    }
}
