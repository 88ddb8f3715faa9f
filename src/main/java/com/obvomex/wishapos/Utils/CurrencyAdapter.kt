/*
 * Shows a list of currencies as radio-button rows and keeps at most one of them checked. Clicking
 * a row stores its adapter position in sSelected and reports it through the shared listener.
 * Binding checks a row only when it matches sSelected. On the first match it also restores a saved
 * choice: the temp currency, else the temp store's currency, else the saved store's currency. It
 * mirrors the checked state into each Currency's isSelected flag. Callers change the checked row
 * by calling selectedItem, which rebinds every row.
 */
package com.obvomex.wishapos.Utils

import android.content.Context
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.ModelClasses.StoreModel.Currency
import com.obvomex.wishapos.R

import java.util.ArrayList

class CurrencyAdapter(internal var ctx: Context, var currency_modelArrayList: ArrayList<Currency>) : RecyclerView.Adapter<CurrencyAdapter.CurrencyAdapterViewHolder>() {
    /**
     * Set to the position being bound and read again by the saved-choice checks below, so it only
     * holds the current row during onBindViewHolder.
     */
    internal var pos: Int = 0
    /**
     * Adapter position of the checked row; -1 means no row is checked.
     */
    private var sSelected = -1
    /**
     * Lets the saved currency choice be applied once; after the first match, user clicks in
     * sSelected decide which row is checked.
     */
    private var selectionCheck = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CurrencyAdapterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.currency_item, parent, false)
        val vh = CurrencyAdapterViewHolder(view)
        return vh
    }


    inner class CurrencyAdapterViewHolder(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        internal var currencySymbol: AppTextViewMedium
        internal var currencyCode: AppTextViewMedium
        internal var selected: RadioButton

        init {
            currencySymbol = v.findViewById(R.id.currencySymbol)
            currencyCode = v.findViewById(R.id.currencyCode)
            selected = v.findViewById(R.id.select)
            selected.setOnClickListener(this)
        }

        /**
         * Only records the position and notifies the listener; the radio buttons are not refreshed
         * until selectedItem or another rebind runs.
         */
        override fun onClick(v: View) {
            sSelected = adapterPosition
            sClickListener!!.onItemClickListener(adapterPosition, v)
        }
    }


    override fun onBindViewHolder(holder: CurrencyAdapterViewHolder, position: Int) {
        pos = position
        val currency = currency_modelArrayList[position]
        val currency_html: String
        // Decodes HTML entities in the stored symbol, e.g. "&amp;" becomes "&". The flag-taking
        // overload is used from API 24 (N); older versions use the deprecated one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            currency_html = Html.fromHtml(currency.currency_symbol, 0).toString()
        else
            currency_html = Html.fromHtml(currency.currency_symbol).toString()
        holder.currencySymbol.text = currency_html
        holder.currencyCode.setText(currency.currency)
        //single click listener
        if (sSelected == position) {
            holder.selected.isChecked = true
            currency_modelArrayList[position].isSelected = true

        } else {
            holder.selected.isChecked = false
            currency_modelArrayList[position].isSelected = false
        }

        //if temp selected currency is not null, select the item in recycler view and mark it selected
        if (SharedPreference.getInstance().getTempSelectedCurrency() != null) {
            val selected_currencySymbol = SharedPreference.getInstance().getTempSelectedCurrency()!!.currency
            if (currency_modelArrayList[pos].currency == selected_currencySymbol && selectionCheck) {
                holder.selected.isChecked = true
                currency_modelArrayList[position].isSelected = true
                // Clearing the flag here also moves sSelected to this row, so later binds keep it
                // checked through the branch above.
                selectionCheck = false
                sSelected = position
            }
        } else if (SharedPreference.getInstance().getTempSelectedStore() != null) {
            val selected_currencySymbol = SharedPreference.getInstance().getTempSelectedStore()!!.currency
            if (currency_modelArrayList[pos].currency == selected_currencySymbol && selectionCheck) {
                holder.selected.isChecked = true
                currency_modelArrayList[position].isSelected = true
                selectionCheck = false
                sSelected = position
            }
        } else {

            //retrieve the selected store data from shared preference
            val storeData = SharedPreference.getInstance().getSelectedStore()
            // Reached only when both temp values are null; it then requires a saved store, or the
            // !! throws.
            val selected_currencySymbol = storeData!!.currency
            if (currency_modelArrayList[pos].currency == selected_currencySymbol && selectionCheck) {
                holder.selected.isChecked = true
                currency_modelArrayList[position].isSelected = true
                selectionCheck = false
                sSelected = position
            }
        }

    }

    override fun getItemCount(): Int {
        return currency_modelArrayList.size
    }

    /**
     * Returns the adapter's own list, not a copy. Its isSelected flags are only updated for rows
     * that have been bound.
     */
    fun getcurrencyArraylist(): ArrayList<Currency> {
        return currency_modelArrayList
    }

    fun savecurrency() {

    }

    /**
     * Rebinds all rows so the check follows the sSelected value set by the last click.
     */
    fun selectedItem() {
        notifyDataSetChanged()

    }

    companion object {
        /**
         * Lives in the companion, so one listener is shared by every CurrencyAdapter instance; the
         * last call to setOnItemClickListener wins.
         */
        private var sClickListener: SingleClickListener? = null
    }

    fun setOnItemClickListener(clickListener: SingleClickListener) {
        sClickListener = clickListener
    }

    interface SingleClickListener {
        fun onItemClickListener(pos: Int, v: View)
    }
}
