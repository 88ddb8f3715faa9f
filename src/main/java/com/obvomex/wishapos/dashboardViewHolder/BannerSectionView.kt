/*
 * RecyclerView view holder for a banner row that caches the ImageView with id kidss, looked up
 * once from itemView.
 */
package com.obvomex.wishapos.dashboardViewHolder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.R

class BannerSectionView (itemView: View) : RecyclerView.ViewHolder(itemView) {

    var kidss: ImageView = itemView.findViewById(R.id.kidss)

}
