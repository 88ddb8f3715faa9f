/*
 * Shows a list of NewlyModel items as cards built from list_single_card_7. Each bind writes the
 * item's name into the title view and resets the image to the placeholder drawable. Tapping a card
 * shows a short toast with its title.
 */
package com.obvomex.wishapos.dummyDashboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.obvomex.wishapos.R
import com.obvomex.wishapos.dummyDashboard.dummyModel.NewlyModel

import java.util.ArrayList

class SectionListDataAdapter_NewlyAdded(
    private val mContext: Context,
    private val itemsList: ArrayList<NewlyModel>?
) :
    RecyclerView.Adapter<SectionListDataAdapter_NewlyAdded.SingleItemRowHolder>() {

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        i: Int
    ): SectionListDataAdapter_NewlyAdded.SingleItemRowHolder {

        val v =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.list_single_card_7, null)

        return SingleItemRowHolder(v)
    }

  override fun onBindViewHolder(
        singleItemRowHolder: SingleItemRowHolder,
        i: Int
    ) {
        // A null list never reaches this method, because getItemCount returns 0 for it, so the !!
        // only guards the Kotlin type.
        val singleItem = itemsList?.get(i)!!

        singleItemRowHolder.tvTitle.setText(singleItem.name)

        // The image is set on every bind, so a recycled holder never keeps a previous item's
        // picture.
        singleItemRowHolder.itemImage.setImageResource(R.drawable.placeholder)

    }


    override fun getItemCount(): Int {
        return itemsList?.size ?: 0
    }

    /**
     * The views are looked up once per holder and reused across binds, so onBindViewHolder does no
     * view lookups.
     */
    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {


        var tvTitle: TextView
        var itemImage: ImageView

        init {

            tvTitle = view.findViewById(R.id.tvTitle)
            itemImage = view.findViewById(R.id.blogImage)



            // The listener is attached once when the holder is created and reads tvTitle at tap
            // time, so it reports the name from the latest bind.
            view.setOnClickListener { v ->

                Toast.makeText(v.context, tvTitle.text, Toast.LENGTH_SHORT).show()
            }


        }

    }


}
