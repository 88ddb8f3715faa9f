/*
 * Lists stores with a flag, country and domain next to a radio button, and tracks one chosen index
 * in sSelected. On binding, a row is checked when it is at sSelected. The first row whose country
 * matches the temporary store, or else the saved store, is also checked once; it then becomes
 * sSelected and selectionCheck blocks further matching. A radio click records its position and
 * forwards it to the registered listener. selectedItem() rebinds every row so the new index shows.
 */
package com.obvomex.wishapos.Utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.R
import com.bumptech.glide.Glide

class StoresAdapter(internal var ctx: Context, var storeArraylist: ArrayList<StoreData>) :
    RecyclerView.Adapter<StoresAdapter.StoreAdapterViewHolder>() {

    /**
     * Stays true until a row has been matched against the stored store, so that preselection
     * happens only once per adapter.
     */
    private var selectionCheck = true
    companion object {


        /**
         * Because it sits in the companion, all adapter instances share it, and the most recently
         * registered listener gets clicks from every instance. onClick uses !!, so a listener must
         * be set before any click.
         */
        private var sClickListener: SingleClickListener? = null


    }

    internal var pos = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreAdapterViewHolder {
        var view =
            LayoutInflater.from(parent.context).inflate(R.layout.store_item, parent, false)

        return StoreAdapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: StoreAdapterViewHolder, position: Int) {

        pos = position

        var storeData = storeArraylist.get(position)

        Glide.with(ctx).load(storeData.flag).into(holder.flag)
        holder.storeCountry.text = storeData.countryname
        holder.storeDomain.text = storeData.domain

        // Every bind rewrites isSelected, which keeps the model flags in step with the checked
        // radio buttons.
        if (sSelected == position) {
            holder.selected.isChecked = true
            storeArraylist.get(position).isSelected = true
        } else {
            holder.selected.isChecked = false
            storeArraylist.get(position).isSelected = false
        }

        // The temporary store takes precedence over the saved one. The else branch assumes a saved
        // store exists and throws through !! if none does.
        if (SharedPreference.getInstance().getTempSelectedStore() != null) {
            val tempselectedStore = SharedPreference.getInstance().getTempSelectedStore()
            val countryName = tempselectedStore!!.countryname

            // Setting sSelected here means later rebinds keep this row checked through the check
            // above.
            if (storeArraylist.get(pos).countryname == countryName && selectionCheck) {
                holder.selected.isChecked = true
                storeArraylist.get(position).isSelected = true
                selectionCheck = false
                sSelected = position
            }

        } else {
            val selectedStoreData = SharedPreference.getInstance().getSelectedStore()
            val countryName = selectedStoreData!!.countryname

            if (storeArraylist.get(pos).countryname == countryName && selectionCheck) {
                holder.selected.isChecked = true
                storeArraylist.get(position).isSelected = true
                selectionCheck = false
                sSelected = position
            }
        }

    }

    override fun getItemCount(): Int {
        return storeArraylist.size
    }

    inner class StoreAdapterViewHolder(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        internal var flag: ImageView = v.findViewById(R.id.flag)
        internal var storeCountry: AppTextViewMedium = v.findViewById(R.id.storeCountry)
        internal var storeDomain: AppTextViewMedium = v.findViewById(R.id.storeDomain)
        internal var selected: RadioButton = v.findViewById(R.id.select)

        init {
            selected.setOnClickListener(this)

        }

        override fun onClick(view: View) {
        // Other rows show as unchecked only after selectedItem() triggers a rebind.
        sSelected = adapterPosition
        sClickListener!!.onItemClickListener(adapterPosition, view)
        }
    }

    /**
     * -1 means no row has been chosen yet.
     */
    private var  sSelected = -1
    fun setOnItemClickListener(clickListener: SingleClickListener) {
        sClickListener = clickListener
    }
    interface SingleClickListener {
        fun onItemClickListener(position: Int, view: View)
    }

    fun selectedItem(){
        notifyDataSetChanged()

    }
fun saveStore(){
}
    // unselects every store
    internal var  checkChangedListener =
        CompoundButton.OnCheckedChangeListener{ compoundButton, isChecked ->

            for (i in 0 ..  storeArraylist.size -1 ){
                // The rebind that follows sets the flag of the sSelected row back to true, so only
                // the other rows stay cleared.
                storeArraylist.get(i).isSelected = false
            }

        notifyDataSetChanged()

    }}
