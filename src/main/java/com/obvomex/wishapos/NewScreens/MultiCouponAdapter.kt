/*
 * Shows the coupons applied to a sale as a list. Each row has the coupon's code, description and
 * discount, formatted to two decimals, with the currency symbol placed according to the
 * WooCommerce currency position setting, which is read once at construction. Every bind recomputes
 * the total discount of all listed coupons and stores it in shared preferences under COUPON_SUM.
 * Tapping a row's cancel icon asks for confirmation, then removes that coupon, saves the shorter
 * list, clears the stored sum and redraws the list.
 */
package com.obvomex.wishapos.NewScreens

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obvomex.wishapos.ModelClasses.MultipleCoupons
import com.obvomex.wishapos.ModelClasses.WooCommerceSettings
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants

import java.text.NumberFormat
import java.util.Locale

class MultiCouponAdapter(internal var context: Context, var appliedCoupons: ArrayList<MultipleCoupons>) : RecyclerView.Adapter<MultiCouponAdapter.ViewHolder>() {
    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()
    /**
     * Stays "left" when no matching setting exists; if several entries match, the init loop keeps
     * the last one.
     */
    internal var currencyposition: String = "left"
    /**
     * The fixed English locale keeps '.' as the decimal mark and ',' for grouping on any device,
     * and init fixes two fraction digits, so 1234.5 formats as "1,234.50".
     */
    private val amountFormat = NumberFormat.getNumberInstance(Locale.ENGLISH)
    var coup = 0.0
    var coupSUM: String

    init {
        coupSUM = ""
        amountFormat.minimumFractionDigits = 2
        amountFormat.maximumFractionDigits = 2
        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
        for (i in wooCommerceSettingsList.indices) {
            // Only a String value is taken, and it is lowercased so that a value such as
            // "Right_Space" still matches the checks in onBindViewHolder.
            if (wooCommerceSettingsList[i].id == "woocommerce_currency_pos" && wooCommerceSettingsList[i].value is String) {
                currencyposition = (wooCommerceSettingsList[i].value as String? ?: "").lowercase(Locale.ROOT)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.multi_coupon_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return appliedCoupons.size
    }

    // binds the list items to a view
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val coupons = appliedCoupons[position]
        holder.couponCode.text = coupons.code
        holder.couponName.text = coupons.code
        holder.text.text = coupons.description

        // With symbol "$" and discount "5" the row shows "$5.00" for left, "5.00$" for right,
        // "5.00 $" for right_space and "$ 5.00" for left_space; any other value is shown like
        // left. A null or non-numeric discount shows as 0.00.
        if (currencyposition == "left") {
            holder.couponAmount.text = Constants.currencySymbol + amountFormat.format(coupons.discount?.toDoubleOrNull() ?: java.lang.Double.parseDouble("0"))
        } else if (currencyposition == "right") {
            holder.couponAmount.text = amountFormat.format(coupons.discount?.toDoubleOrNull() ?: java.lang.Double.parseDouble("0")) + Constants.currencySymbol
        } else if (currencyposition == "right_space") {
            holder.couponAmount.text = amountFormat.format(coupons.discount?.toDoubleOrNull() ?: java.lang.Double.parseDouble("0")) + " " + Constants.currencySymbol
        } else if (currencyposition == "left_space") {
            holder.couponAmount.text = Constants.currencySymbol + " " + amountFormat.format(coupons.discount?.toDoubleOrNull() ?: java.lang.Double.parseDouble("0"))
        } else
            holder.couponAmount.text = Constants.currencySymbol + amountFormat.format(coupons.discount?.toDoubleOrNull() ?: java.lang.Double.parseDouble("0"))
        // coup is rebuilt from all applied coupons on every bind. The stored string is the
        // formatted sum, e.g. discounts 5 and 2.5 give "7.50".
        coup = appliedCoupons.sumOf { it.discount?.toDoubleOrNull() ?: 0.0 }
        coupSUM = amountFormat.format(coup)

        // Written on every bind, so the stored sum covers the whole list even when only one row is
        // rebound.
        SharedPreference.getInstance().putString(Constants.COUPON_SUM, coupSUM)
        // Gives the holder the coupon it now shows, so a cancel tap on a recycled row removes the
        // current coupon.
        holder.setImageListener(coupons)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var couponName: TextView = itemView.findViewById(R.id.couponName)
        var couponCode: TextView = itemView.findViewById(R.id.couponCode)
        var text: TextView = itemView.findViewById(R.id.text)
        var couponAmount: TextView = itemView.findViewById(R.id.savedAmount)

        var cancel: ImageView
        /**
         * Set in onBindViewHolder; a click on a holder that was never bound would throw.
         */
        internal lateinit var model: MultipleCoupons
        init {
            cancel = itemView.findViewById(R.id.cancel) as ImageView

            // Attach a click listener to the cancel icon
            // Remove the coupon from the cart page
            cancel.setOnClickListener(this)
        }

        fun setImageListener(model: MultipleCoupons) {
            this.model = model
        }
        /**
         * Handles the cancel button click events
         */
        override fun onClick(v: View?) {
            when (v!!.id) {
                R.id.cancel -> {
                    // Removal happens only on the positive button; the negative button has no
                    // listener, so it just closes the dialog.
                    AlertDialog.Builder(context)
                            .setMessage(context.resources.getString(R.string.want_remove_coupon))
                            .setPositiveButton(context.resources.getString(R.string.yes)) { dialog, which ->
                                appliedCoupons.remove(model)
                                // appliedCoupons is the list the caller passed in, so the removal
                                // changes the caller's list too, and the stored copy is replaced
                                // with it.
                                SharedPreference.getInstance().setMultiCouponArrayList(appliedCoupons)
                                coup = 0.0
                                // If coupons remain, the rebinds from notifyDataSetChanged write
                                // the new total; with none left no bind runs and the stored sum
                                // stays empty.
                                SharedPreference.getInstance().putString(Constants.COUPON_SUM, "")
                                notifyDataSetChanged()
                            }
                            .setNegativeButton(context.resources.getString(R.string.no), null).show()
                }
            }
        }

    }
}
