/*
 * Renders each order line item as a row with its name, price, quantity and product image. Prices
 * are formatted with an English-locale NumberFormat, and the currency symbol from Constants goes
 * before or after the number according to currencyposition. That setting is read from the stored
 * WooCommerce settings in each view holder's init. So it is set when a row is created, before that
 * row is first bound. Images load through Glide, with a placeholder drawable shown while loading
 * and on failure.
 */
package com.obvomex.wishapos.Utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obvomex.wishapos.CustomViews.AppTextViewMedium
import com.obvomex.wishapos.CustomViews.AppTextViewRegular
import com.obvomex.wishapos.ModelClasses.Orders.Line_items
import com.obvomex.wishapos.ModelClasses.WooCommerceSettings
import com.obvomex.wishapos.R
import com.obvomex.wishapos.constants.Constants
import com.bumptech.glide.Glide

import java.text.NumberFormat
import java.util.Locale

class MyOrderList_adapter(ctx: Context, line_items: ArrayList<Line_items>) :
    RecyclerView.Adapter<MyOrderList_adapter.MyOrderListViewHolder>() {
    internal var ctx: Context
    val line_items: ArrayList<Line_items>
    private val f: NumberFormat
    internal var wooCommerceSettingsList =
        ArrayList<WooCommerceSettings>()
    /**
     * Defaults to "left", so the symbol is a prefix unless the stored settings say otherwise.
     */
    internal var currencyposition = "left"

    init {
        this.ctx = ctx
        this.line_items = line_items
        // An English number instance groups with commas and uses a point, with at most three
        // fraction digits by default, so 1234.5 prints as "1,234.5" whatever the device locale.
        f = NumberFormat.getNumberInstance(Locale.ENGLISH)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyOrderListViewHolder {
        return MyOrderListViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.list_orderdetails,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return line_items.size
    }

    override fun onBindViewHolder(holder: MyOrderListViewHolder, position: Int) {
        holder.productName.setText(line_items.get(position).name)
        // "left" gives symbol + "1,234.5" with no space, and "right" gives "1,234.5" + space +
        // symbol.
        if (currencyposition.equals(
                "left"
            )
        ) {
            // The price is force-unwrapped, so every line item must carry a non-null price before
            // it is bound.
            holder.productPrice.setText(
                Constants.currencySymbol + f.format(
                    line_items.get(position).price!!
                )
            )
        } else if (currencyposition.equals(
                "right"
            )
        ) {
            holder.productPrice.setText(
                f.format(line_items.get(position).price!!)
                    .toString() + " " + Constants.currencySymbol
            )
        } else {
            // Any other setting value falls back to the left-side layout with no space.
            holder.productPrice.setText(
                Constants.currencySymbol + f.format(
                    line_items.get(position).price!!
                )
            )
        }
        holder.productQty.setText(line_items.get(position).quantity.toString())
        Glide.with(ctx)
            .load(line_items.get(position).image)
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder)
            .into(holder.productImage)
    }

    inner class MyOrderListViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        internal var productImage: ImageView
        internal var productName: AppTextViewRegular
        internal var productPrice: AppTextViewMedium
        internal var productQty: TextView

        init {
            productImage = itemView.findViewById(R.id.blogImage)
            productName = itemView.findViewById(R.id.productName)
            productPrice = itemView.findViewById(R.id.productPrice)
            productQty = itemView.findViewById(R.id.productQty)
            // Every new holder re-reads the settings and overwrites the adapter-wide field, so the
            // value applies to all rows, including ones already bound.
            wooCommerceSettingsList =
                SharedPreference.Companion.getInstance().getWooCommerceSettingsList()
            // Pick up the store's currency position setting
            for (m in wooCommerceSettingsList) {
                if (m.id.equals("woocommerce_currency_pos")) {
                    // Only a String value is applied, and lowercasing with Locale.ROOT lets
                    // "RIGHT" match "right" regardless of the device locale.
                    if (m.value is String) {
                        currencyposition = ((m.value ?: "") as String).lowercase(Locale.ROOT)
                    }
                }
            }
        }
    }
}
