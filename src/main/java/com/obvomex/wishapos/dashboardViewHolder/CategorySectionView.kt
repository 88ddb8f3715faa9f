/*
 * View holder for a category row; the ImageView with id men is found once, when the holder is
 * built.
 */
package com.obvomex.wishapos.dashboardViewHolder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.R

class CategorySectionView (itemView: View) : RecyclerView.ViewHolder(itemView) {

    var men: ImageView = itemView.findViewById(R.id.men) as ImageView

}
