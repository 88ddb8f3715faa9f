/*
 * Shows shipping methods as radio-button rows, each with a decoded title and a cost in
 * parentheses. At construction it reads the store's currency-position setting from
 * SharedPreference. Each getView then decodes the selected store's currency symbol and places it
 * before or after the cost according to that setting. Costs are formatted with exactly two
 * decimals.
 */
package com.obvomex.wishapos.Home.Adapters

import android.content.Context
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.RadioButton
import android.widget.TextView

import com.obvomex.wishapos.ModelClasses.Shipping.ShippingZoneMethods
import com.obvomex.wishapos.ModelClasses.WooCommerceSettings
import com.obvomex.wishapos.Utils.SharedPreference
import com.instabug.all.R

import java.text.NumberFormat
import java.util.Locale

/**
 * No list is passed to the ArrayAdapter superclass, so the getCount override below supplies the
 * row count from shippingArrayList.
 */
class MyAdapter_shipping_options(private val context_: Context, private val resource: Int, private val shippingArrayList: ArrayList<ShippingZoneMethods>) : ArrayAdapter<ShippingZoneMethods>(context_, resource) {
    private val amountFormat = NumberFormat.getNumberInstance()

    init {

        amountFormat.minimumFractionDigits = 2
        amountFormat.maximumFractionDigits = 2
    }

    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()
    internal var currencyposition: String = "left"

    /**
     * This block runs after the currencyposition initializer above, so a value found here replaces
     * the default of left; if no matching String setting exists, left stays.
     */
    init {
        // Read the store's currency position from the WooCommerce settings
        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
        // If several settings share this id, the last one in the list wins; lowercasing with
        // Locale.ROOT lets Right match right whatever the device locale.
        for (setting in wooCommerceSettingsList) {
            if (setting.id == "woocommerce_currency_pos" && setting.value is String) {
                val position = (setting.value ?: "") as String
                currencyposition = position.toLowerCase(Locale.ROOT)
            }
        }
    }

    override fun getCount(): Int {
        return shippingArrayList.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val shippingZoneMethod = shippingArrayList[position]

        val inflater = LayoutInflater.from(context_)
        val view = inflater.inflate(resource, null, false)
        val radioButton = view.findViewById<View>(R.id.radio) as RadioButton

        radioButton.isClickable = true;
        val title = view.findViewById<TextView>(R.id.title)
        val cost = view.findViewById<TextView>(R.id.cost)

        if(shippingZoneMethod != null) {
            title.text = Html.fromHtml(shippingZoneMethod.title ?: "", 0).toString()
        } else {
            title.text = Html.fromHtml("", 0).toString()
        }

        // The symbol is stored HTML-encoded, so it is decoded and followed by a space, e.g.
        // "&#36;" becomes "$ ".
        var currencySymbol = ""
        // Both branches decode the same stored symbol, and selectedStore!! throws if no store is
        // selected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currencySymbol = Html.fromHtml(
                SharedPreference.getInstance().selectedStore!!.currency_symbol,
                Html.FROM_HTML_MODE_LEGACY
            ).toString() + " "
        } else {
            currencySymbol = Html.fromHtml(
                SharedPreference.getInstance().selectedStore!!.currency_symbol
            ).toString() + " "
        }

        // With an English locale and a cost of 12.5, left gives ($ 12.50) and right gives (12.50 $
        // ), where the trailing space comes from currencySymbol; any other position value uses the
        // left layout.
        if (currencyposition == "left") {
            if(shippingZoneMethod != null) {
                cost.text = ("(" + currencySymbol + amountFormat.format(shippingZoneMethod.cost) + ")")
            } else {
                // A missing method shows a zero cost, which is 0.00 in an English locale.
                cost.text = ("(" + currencySymbol + amountFormat.format(0.0) + ")")
            }
        } else if (currencyposition == "right") {
            cost.text = ("(" + amountFormat.format(shippingZoneMethod?.cost) + " " + currencySymbol + ")")
        } else {
            cost.text = ("(" + currencySymbol + amountFormat.format(shippingZoneMethod?.cost) + ")")
        }

        return view
    }
}
