/*
 * Shows a list of Product cards in a RecyclerView using the list_single_card_cat_onebyone row
 * layout. The holder looks up a name, two price views and an image. Tapping a card shows a short
 * toast with the current product-name text. Binding writes no product values into these views, so
 * each card shows whatever its layout provides.
 */
package com.obvomex.wishapos.dummyDashboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.R

import java.util.ArrayList

class SectionListDataAdapter_CatOneByeOne(
    private val mContext: Context,
    private val itemsList: ArrayList<Product>?
) : RecyclerView.Adapter<SectionListDataAdapter_CatOneByeOne.SingleItemRowHolder>() {

    /**
     * The row is inflated without a parent view group.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SectionListDataAdapter_CatOneByeOne.SingleItemRowHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_single_card_cat_onebyone, null)

        return SingleItemRowHolder(v)
    }

    override fun onBindViewHolder(singleItemRowHolder: SectionListDataAdapter_CatOneByeOne.SingleItemRowHolder, i: Int) {
        // The !! cannot fail when the list is null, because getItemCount then reports 0 and the
        // RecyclerView never calls this method. The item at i is read here but not written to any
        // view.
        val singleItem = itemsList!![i]



    }

    override fun getItemCount(): Int {
        return itemsList?.size ?: 0
    }

    /**
     * All four views are found by id and cast in init, so a missing or differently typed view in
     * the layout throws while the holder is being built.
     */
    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        protected var productName: AppTextViewMedium
        protected var productSalePrice: AppTextViewMedium
        protected var productOriginalPrice: AppTextViewMedium
        protected var productImage: ImageView


        init {
            productName = view.findViewById<View>(R.id.productName) as AppTextViewMedium
            productSalePrice = view.findViewById<View>(R.id.productSalePrice) as AppTextViewMedium
            productOriginalPrice = view.findViewById<View>(R.id.productOriginalPrice) as AppTextViewMedium
            productImage = view.findViewById<View>(R.id.blogImage) as ImageView


            // The listener is set once per holder and reads productName at tap time, so it follows
            // whatever text the holder currently shows.
            view.setOnClickListener { v ->
                //when any card is selected

                Toast.makeText(v.context, productName.text, Toast.LENGTH_SHORT).show()
            }
        }

    }

}
