/*
 * Lists the cart lines of a shipping-and-taxes result, one row per cart entry, each showing its
 * title and its amount after the decoded store currency symbol. The constructor takes the taxes
 * and cart lists from shippingAndTax.data and decodes the symbol once. getView then fills each row
 * and draws the last one in bold. getTotalTax and getCartSubTotal return stored totals.
 */
package com.obvomex.wishapos.Home.Adapters

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import androidx.core.content.ContextCompat

import com.obvomex.wishapos.CustomViews.AppTextViewLight
import com.obvomex.wishapos.ModelClasses.ShippingAndTaxesNew.Cart
import com.obvomex.wishapos.ModelClasses.ShippingAndTaxesNew.Shipping
import com.obvomex.wishapos.ModelClasses.ShippingAndTaxesNew.ShippingAndTaxesNew
import com.obvomex.wishapos.ModelClasses.ShippingAndTaxesNew.Taxes
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.SharedPreference

import java.text.NumberFormat

class MyAdapter_taxes_listing(private val context_: Context, private val resource: Int, internal var shippingAndTax: ShippingAndTaxesNew) : ArrayAdapter<ShippingAndTaxesNew>(context_, resource) {

    private val amountFormat = NumberFormat.getNumberInstance()


    internal var cartSubTotal: Float? = 0.0f
    internal var cartSubTotalWithoutTax: Float? = 0.0f
    /**
     * Both lists are filled from shippingAndTax.data in init, and cartArrayList alone drives
     * getCount and getView.
     */
    private val taxesArrayList: ArrayList<Taxes>?
    private val cartArrayList: ArrayList<Cart>?
    internal var shippingTaxArrayList: ArrayList<Float> = ArrayList<Float>()
    private var shippingTaxable: Boolean = false
    internal var selectedShipping: Shipping? = null
    internal var totalTax: Float? = null
    internal var taxSum: Float? = 0.0f
    internal var currencySymbol: String
    internal var totalTaxRate: Float? = null


    /**
     * data!! throws if the result carries no data, so construction fails before any row is drawn.
     */
    init {
        taxesArrayList = shippingAndTax.data!!.taxes
        cartArrayList = shippingAndTax.data!!.cart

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
    }

    override fun getCount(): Int {
        // The superclass gets no list, so the row count comes only from the cart list.
        return cartArrayList!!.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        totalTax = 0.0f
        val cart = cartArrayList!![position]

        val inflater = LayoutInflater.from(context_)
        val view = inflater.inflate(resource, null, false)

        val taxType = view.findViewById<AppTextViewLight>(R.id.taxType)
        val taxValue = view.findViewById<AppTextViewLight>(R.id.cost)
        // The last cart entry is drawn bold, and the else branch sets the normal style so each row
        // gets its own style.
        if (position == count - 1) {
            taxType.setTypeface(taxType.typeface, Typeface.BOLD)
            taxType.setTextColor(ContextCompat.getColor(context_, R.color.innerSecondaryTxtColor))
            taxValue.setTypeface(taxValue.typeface, Typeface.BOLD)
        } else {
            taxType.setTypeface(taxType.typeface, Typeface.NORMAL)
            taxType.setTextColor(ContextCompat.getColor(context_, R.color.innerSecondaryTxtColor))
            taxValue.setTypeface(taxValue.typeface, Typeface.NORMAL)
        }

        taxType.text = cart.title


        // The amount is appended after the symbol as it stands, without amountFormat, so the row
        // shows the amount in its plain string form.
        val value = cart.amount!!
        val NameValue = currencySymbol + value

        taxValue.text = NameValue

        return view
    }

    /**
     * Returns taxSum, which starts at 0.0f; the !! throws if it has been set to null.
     */
    fun getTotalTax(): Float {
        return taxSum!!
    }

    /**
     * Returns cartSubTotalWithoutTax, which starts at 0.0f; the !! throws if it has been set to
     * null.
     */
    fun getCartSubTotal(): Float {
        return cartSubTotalWithoutTax!!
    }
}
