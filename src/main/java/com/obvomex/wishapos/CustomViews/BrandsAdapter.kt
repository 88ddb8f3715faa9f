/*
 * Shows a RecyclerView list of brand filter entries with checkboxes and keeps the selection for
 * the filter at BrandsActivity.position in step with the SharedPreference singleton. The
 * constructor reads that filter's saved selectedItems and count. The first bind then marks
 * matching brands as selected, and each checkbox click updates the model flag, the running count
 * shown by BrandsActivity and the stored SelectedBrand list. brandist holds an unfiltered copy of
 * every loaded entry, which filter uses to refill BrandsActivity's list. Paging appends rows
 * through addModel and uses an empty-named entry as a loading footer that is hidden when bound and
 * removed later.
 */
package com.obvomex.wishapos.CustomViews

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obvomex.wishapos.Home.activity.BrandsActivity
import com.obvomex.wishapos.ModelClasses.GenericFilter.Data
import com.obvomex.wishapos.ModelClasses.GenericFilter.Links
import com.obvomex.wishapos.ModelClasses.SelectedBrand
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.SharedPreference

import java.util.Locale

class BrandsAdapter(
    private val mContext: Context,
    private val genericFilterDataArrayList: ArrayList<Data>
) : RecyclerView.Adapter<BrandsAdapter.MyViewHolder>() {

    val SelectedBrandsList: ArrayList<String>? = null
    /**
     * Brand names restored from the saved filter; they are compared against row names only while
     * isExecuted is still false.
     */
    private var selectedBrandsList: ArrayList<String>? = null
    /**
     * Brands ticked or unticked in this adapter, written back to SharedPreference after every
     * click.
     */
    internal lateinit var selectedBrand: ArrayList<SelectedBrand>
    /**
     * Turns true after the first bind, so the saved selection is applied only once.
     */
    internal var isExecuted = false
    private var isLoadingAdded = false
    private val inflater: LayoutInflater

    /**
     * Running number of ticked brands, seeded from the saved selection size and reported to
     * BrandsActivity on each change.
     */
    var selectedBrandsCount = 0

    /**
     * Unfiltered copy of every loaded entry; filter searches it and getProduct indexes into it.
     */
    val brandist: ArrayList<Data>

    init{
        selectedBrandsList =
            SharedPreference.getInstance().filtersArrayList!![BrandsActivity.position].selectedItems
        inflater = LayoutInflater.from(mContext)

        brandist = ArrayList()
        brandist.addAll(genericFilterDataArrayList)

        selectedBrandsList = SharedPreference.getInstance().filtersArrayList!!.get(BrandsActivity.position).selectedItems
        // With no saved selection the list starts empty and the count stays 0; otherwise the
        // activity shows the restored count, e.g. 3 saved names give 3. mContext must be a
        // BrandsActivity, or the cast throws.
        if (selectedBrandsList == null) {
            selectedBrandsList = ArrayList()
        } else {
            selectedBrandsCount = selectedBrandsList!!.size

            (mContext as BrandsActivity).setSelectedCount(selectedBrandsCount)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The first holder creates selectedBrand as an empty list; later holders keep it.
        if (!::selectedBrand.isInitialized) selectedBrand = ArrayList()

        // With RecyclerView's default item view type of 0, rows take the ITEM layout; any type
        // other than ITEM or LOADING leaves viewHolder null and the !! below throws.
        val viewHolder: MyViewHolder? =
            when (viewType) {

                ITEM -> getViewHolder(parent, inflater)

                LOADING -> {
                    val v2 = inflater.inflate(R.layout.item_progress, parent, false)
                    LoadingVH(v2)
                }

                else -> null
            }
        return viewHolder!!

    }

    private fun getViewHolder(parent: ViewGroup, inflater: LayoutInflater): MyViewHolder {
        val view = inflater.inflate(R.layout.brands_listview_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Rows with an empty name, such as the loading footer, are hidden instead of drawn.
        if (genericFilterDataArrayList[position].name != "") {
            holder.parentLay.visibility = View.VISIBLE
            // Html.fromHtml turns entities and markup in the stored name into plain text for
            // display.
            val sCountry = Html.fromHtml(genericFilterDataArrayList[position].name,0).toString()

            holder.name.text = sCountry
            holder.cb.isChecked = genericFilterDataArrayList[position].isSelected
            // The tag carries the bound Data so the click handler can set its flag directly.
            holder.cb.tag = genericFilterDataArrayList[position]
        } else {
            holder.parentLay.visibility = View.GONE
        }

        // The listener captures this bind's position. A tick adds one SelectedBrand and raises the
        // count; an untick removes one equal to a new SelectedBrand with the same name, so the
        // match depends on SelectedBrand's equals.
        holder.cb.setOnClickListener { v ->
            val cb = v as CheckBox
            if (cb.isChecked) {
                cb.setTextColor(Color.parseColor("#7581A1"))
                (cb.tag as Data).isSelected = true
                genericFilterDataArrayList[position].isSelected = cb.isChecked
                selectedBrandsCount++
                (mContext as BrandsActivity).setSelectedCount(selectedBrandsCount)

                var brand = SelectedBrand(genericFilterDataArrayList[position].name.toString())
                selectedBrand.add(brand)
                SharedPreference.getInstance().setSelectBrandArrayList(selectedBrand)
                SharedPreference.getInstance().filtersArrayList!![BrandsActivity.position].selectedCount = selectedBrandsCount
            } else {
                var brand = SelectedBrand(genericFilterDataArrayList[position].name.toString())
                selectedBrand.remove(brand)
                SharedPreference.getInstance().setSelectBrandArrayList(selectedBrand)
                (cb.tag as Data).isSelected = false
                genericFilterDataArrayList[position].isSelected = cb.isChecked
                // Keeps the count at 0 or above.
                if (selectedBrandsCount > 0) {
                    selectedBrandsCount--
                    (mContext as BrandsActivity).setSelectedCount(selectedBrandsCount)
                }
                SharedPreference.getInstance().filtersArrayList!![BrandsActivity.position].selectedCount = selectedBrandsCount
            }
        }

        // Brands named in the saved selection are checked on the first bind only, so later
        // unticks on screen are kept.
        if (!isExecuted) for (i in 0..selectedBrandsList!!.size - 1) {
            if (genericFilterDataArrayList[position].name == selectedBrandsList!!.get(i)) {
                holder.cb.isChecked=true
            }
        }

        // On the first bind, mark every previously selected brand in both lists
        if (!isExecuted) {
            // Only a first bind at position 0 runs the full marking pass over every row;
            // isExecuted is set to true by whichever position binds first.
            if (position == 0) {
                for (i in genericFilterDataArrayList.indices) {
                    for (j in 0..selectedBrandsList!!.size - 1) {
                        if (genericFilterDataArrayList[i].name == selectedBrandsList!!.get(j)) {
                            genericFilterDataArrayList[i].isSelected=true
                            brandist[i].isSelected=true
                        }
                    }
                }
            }
            isExecuted = true
        }

        // The model takes the box state after the first-bind check above.
        genericFilterDataArrayList[position].isSelected=holder.cb.isChecked
    }

    override fun getItemCount(): Int {
        return genericFilterDataArrayList.size
    }

    /**
     * Keeps brandist in step with the adapter list so filtering also sees newly paged entries.
     */
    fun addModel(model: Data) {
        brandist.add(model)
        genericFilterDataArrayList.add(model)
        // Appends to brandist and to the adapter list, and signals the insert at the adapter index.
        notifyItemInserted(genericFilterDataArrayList.size - 1)
    }

    /**
     * A null argument throws at the !!.
     */
    fun addAllProducts(product_modelArrayList: ArrayList<Data>?) {
        for (model: Data in product_modelArrayList!!) {
            addModel(model)
        }
    }


    /**
     * The footer is a Data with an empty name, which onBindViewHolder hides and
     * removeLoadingFooter finds.
     */
    fun addLoadingFooter() {
        isLoadingAdded = true
        addModel(Data(Links(), false, 0, "", "", "", "", "", 0, 0, ArrayList<String>(), 0, ArrayList<Data>(), false))

    }

    fun removeLoadingFooter() {
        isLoadingAdded = false
        // Any exception raised during removal is caught and ignored.
        try {
            // The footer is found by its empty name: a new adapter on a later page holds the
            // previous page's footer before that page's items.
            val position = genericFilterDataArrayList.indexOfLast { it.name == "" }
            if (position >= 0) {
                // Every empty-named entry leaves brandist, while only the last one leaves the
                // adapter list.
                brandist.removeAll { it.name == "" }
                genericFilterDataArrayList.removeAt(position)
                notifyItemRemoved(position)
            }
        }
        catch (e: Exception) {
        }
    }


    fun getProduct(position: Int): Data? {
        // Indexes the unfiltered copy, so positions refer to the full list rather than a filtered
        // view.
        return brandist[position]
    }


    open inner class MyViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var name: TextView
        var cb: CheckBox
        var parentLay: RelativeLayout

        init {
            name = itemView.findViewById<View>(R.id.name) as TextView
            cb = itemView.findViewById<View>(R.id.brandcheck) as CheckBox
            parentLay = itemView.findViewById<View>(R.id.parentLay) as RelativeLayout
        }


    }

    protected inner class LoadingVH(itemView: View) : MyViewHolder(itemView) {

    }


    /**
     * Lowercases the query with the default locale and refills BrandsActivity's shared list with
     * the entries from brandist whose name contains it, e.g. "ni" keeps "Nike"; an empty query
     * restores every entry. notifyDataSetChanged then rebinds all rows.
     */
    fun filter(charText: String) {
        val charText = charText.lowercase(Locale.getDefault())
        BrandsActivity.genericFilterDataArrayList!!.clear()
        if (charText.length == 0) {
            BrandsActivity.genericFilterDataArrayList!!.addAll(brandist)
        } else {
            for (wp in brandist) {
                if (wp.name.lowercase(Locale.getDefault())
                        .contains(charText)
                ) {
                    BrandsActivity.genericFilterDataArrayList!!.add(wp)
                }
            }
        }
        notifyDataSetChanged()
    }


    companion object {

        /**
         * View type codes matched in onCreateViewHolder.
         */
        private val ITEM = 0
        private val LOADING = 1
    }
}
