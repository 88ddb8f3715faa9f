/*
 * Shows a list of sort option labels and, when a row is tapped, hands that row's label and a fixed
 * sort key back to the hosting ActivityShorting through setTimeSlot. onCreateViewHolder inflates
 * each row, onBindViewHolder sets the label and picks the click listener by row position, and
 * getItemCount follows the label list. The context passed in must be an ActivityShorting, or the
 * cast inside any click listener throws.
 */
package com.obvomex.wishapos.Utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obvomex.wishapos.Home.activity.ActivityShorting
import com.obvomex.wishapos.R

class MyAdapter_sortTypes(
    internal var context: Context,
    internal var sortingResultArrayList: ArrayList<String>
) :
    RecyclerView.Adapter<MyAdapter_sortTypes.MyViewHolder>() {



    internal var arrayList: ArrayList<String>? = null

   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyAdapter_sortTypes.MyViewHolder {

        val layout = LayoutInflater.from(parent.context).inflate(R.layout.layout_sort_types, parent, false)

        return MyViewHolder(layout)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
       // The label comes straight from the list at the same position, so the list order must match
       // the position-to-key mapping below.
       holder.header_id.text = sortingResultArrayList.get(position)

        // Each row position maps to a fixed sort key passed back to the activity
        when (position) {
            // The label is read from the TextView when the click happens, not when the row is
            // bound.
            0 -> holder.ll_shorting.setOnClickListener {
                (context as ActivityShorting).setTimeSlot(
                holder.header_id.text.toString(), "rating"
            ) }
            1 -> holder.ll_shorting.setOnClickListener {
                (context as ActivityShorting).setTimeSlot(
                    holder.header_id.text.toString(), "menu_order"
                )  }
            2 ->holder.ll_shorting.setOnClickListener {  (context as ActivityShorting).setTimeSlot(
            holder.header_id.text.toString(), "popularity"
        ) }
            3 -> holder.ll_shorting.setOnClickListener {  (context as ActivityShorting).setTimeSlot(
            holder.header_id.text.toString(), "date"
        )  }
            4 -> holder.ll_shorting.setOnClickListener {  (context as ActivityShorting).setTimeSlot(
                holder.header_id.text.toString(), "price"
            ) }
            // Only positions 0 to 5 get a listener, so if the label list holds more than six
            // entries, the extra rows are bound without a click action.
            5 -> holder.ll_shorting.setOnClickListener {  (context as ActivityShorting).setTimeSlot(
                holder.header_id.text.toString(), "price-desc"
            )  }
        }



    }

    /**
     * The row count follows the label list only, while the sort keys are fixed at six.
     */
    override fun getItemCount(): Int {

        return sortingResultArrayList.size
    }



    /**
     * Looks up the label view and the clickable row container once per inflated row, so binding
     * only sets text and listeners.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var header_id: TextView
        internal var ll_shorting: RelativeLayout

        init {

            header_id = itemView.findViewById(R.id.header_id)

            ll_shorting = itemView.findViewById(R.id.ll_shorting)


        }


    }

}
