/*
 * Lists shipping zone methods, labels each row with its decoded title and its cost beside the
 * store currency symbol, and reports the chosen method through ClickShipingMethod.methodclick. The
 * selection lives in pos: while it is -1, row 0 is checked and reported whenever it is bound.
 * Tapping a row's checkbox stores that row's position and rebinds every row, so the tapped row is
 * checked, recorded in OrderSummaryActivity.selectedIndex and reported again, while the other rows
 * are unchecked. Currency placement is read from the stored WooCommerce settings on each bind, and
 * the symbol comes from the selected store.
 */
package com.obvomex.wishapos.Home.Adapters

import android.content.Context
import android.os.Build
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obvomex.wishapos.Home.activity.ClickShipingMethod
import com.obvomex.wishapos.Home.activity.OrderSummaryActivity
import com.obvomex.wishapos.ModelClasses.Shipping.ShippingZoneMethods
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.SharedPreference

import java.text.NumberFormat
import java.util.Locale
import java.util.Observable
import java.util.Observer

class NewShippingMethodAdapter(
    val shippingArrayList: ArrayList<ShippingZoneMethods>,
    var con: Context,
    var clickShipingMethod: ClickShipingMethod
) :
    RecyclerView.Adapter<NewShippingMethodAdapter.ViewHolder>(), Observer {

    private var lastCheckedRB: RadioButton? = null
    internal var currencyposition: String = "left"
    private val numberFormat: NumberFormat = NumberFormat.getNumberInstance()

    /**
     * Index of the tapped row; -1 until a checkbox is tapped, which keeps row 0 as the default. It
     * is set only by the checkbox click listener.
     */
    var pos: Int = -1

    override fun update(o: Observable?, arg: Any?) {

        Log.e("CA","CA")

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val requestObject = shippingArrayList[position]
        val isDefaultRow = position == 0 && pos == -1

        // Until a row is tapped, row 0 is checked and reported to the callback when bound, so the
        // first method acts as the default choice.
        if (isDefaultRow) {
            try {
                holder.checkbox.isChecked = true
                clickShipingMethod.methodclick(
                    requestObject.id,
                    requestObject.method_id,
                    requestObject.cost,
                    requestObject.title ?: ""
                )

            } catch (e: Exception) {
            }
        }

        // The last setting with id woocommerce_currency_pos and a String value wins and is
        // lowercased; if none matches, the value from an earlier bind, or "left", stays.
        for (settings in SharedPreference.getInstance().wooCommerceSettingsList) {
            if (settings.id == "woocommerce_currency_pos") {
                if (settings.value is String) {
                    currencyposition = ((settings.value ?: "") as String).lowercase(Locale.ROOT)
                }
            }
        }
        // The store symbol is decoded from HTML to plain text and a trailing space is appended,
        // using the flag form on API 24 and above.
        val currencySymbol = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(SharedPreference.getInstance().selectedStore!!.currency_symbol, 0)
                .toString() + " "
        } else {
            Html.fromHtml(SharedPreference.getInstance().selectedStore!!.currency_symbol)
                .toString() + " "
        }

        // Cost is turned to text and commas become dots before parsing, so "5,50" becomes 5.5;
        // text that still isn't a number throws here.
        val cost = requestObject.cost.toString().replace(",", ".").toDouble()

        // With symbol "$" (so "$ " after the appended space) and cost 5.5: left gives "Title ($
        // 5.5)", right gives "Title (5.5$ )", right_space gives "Title (5.5 $ )" and left_space
        // gives "Title ($  5.5)"; any other value uses the left layout.
        if (currencyposition == "left") {
            holder.shippingType.text =
                fromHtmlText(requestObject.title ?: "") + " (" + currencySymbol + cost + ")"
        } else if (currencyposition == "right") {
            holder.shippingType.text =
                fromHtmlText(requestObject.title ?: "") + " (" + cost + currencySymbol + ")"
        } else if (currencyposition == "right_space") {
            holder.shippingType.text =
                fromHtmlText(requestObject.title ?: "") + " (" + cost + " " + currencySymbol + ")"
        } else if (currencyposition == "left_space") {
            holder.shippingType.text =
                fromHtmlText(requestObject.title ?: "") + " (" + currencySymbol + " " + cost + ")"
        } else {
            holder.shippingType.text =
                fromHtmlText(requestObject.title ?: "") + " (" + currencySymbol + cost + ")"
        }


        // Set again on each bind, so a recycled holder reports the row last bound to it; checking
        // a radio unchecks the previously checked radio from any row and reports this row's
        // method.
        holder.rv_group.setOnCheckedChangeListener { radioGroup, checkedId ->
            val checked_RB = radioGroup.findViewById<View>(checkedId) as RadioButton
            if (lastCheckedRB != null) {
                lastCheckedRB!!.isChecked = false
            }
            //store the clicked radiobutton
            lastCheckedRB = checked_RB


            clickShipingMethod.methodclick(
                requestObject.id,
                requestObject.method_id,
                requestObject.cost,
                requestObject.title ?: ""
            )
        }

        // Reads the holder's current adapter position at tap time and rebinds all rows; the check
        // itself is applied by the pos == position branch below.
        holder.checkbox.setOnClickListener { view ->
            pos = holder.adapterPosition
            notifyDataSetChanged()
        }
        // Reporting happens on every bind of the selected row, not only on the tap; exceptions
        // from the check or the callback are swallowed.
        if (pos == position) {
            try {
                holder.checkbox.isChecked = true

                try {
                    OrderSummaryActivity.selectedIndex = position
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                clickShipingMethod.methodclick(
                    requestObject.id,
                    requestObject.method_id,
                    requestObject.cost,
                    requestObject.title ?: ""
                )

            } catch (e: Exception) {
            }
        } else if (!isDefaultRow) {
            // Unchecks recycled rows so a reused view does not keep an old check; row 0 is left
            // untouched while it is still the default.
            holder.checkbox.isChecked = false
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.shipping_option_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return shippingArrayList.size
    }

    /**
     * Titles may carry HTML, so they are shown as plain text, with the flag form on API 24 and
     * above and the one-argument call below it.
     */
    private fun fromHtmlText(source: String): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(source, 0).toString()
        } else {
            Html.fromHtml(source).toString()
        }
    }

    /**
     * onBindViewHolder uses only rv_group, shippingType and checkbox; price and radio are looked
     * up but not written here.
     */
    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        var rv_group: RadioGroup = view.findViewById(R.id.rv_group)
        var shippingType: TextView = view.findViewById(R.id.shippingType)
        var price: TextView = view.findViewById(R.id.price)
        var radio: RadioButton = view.findViewById(R.id.radio)
        var checkbox: CheckBox = view.findViewById(R.id.checkbox)
    }
}
