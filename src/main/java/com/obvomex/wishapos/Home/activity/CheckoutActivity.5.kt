package com.obvomex.wishapos.Home.activity

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import com.obvomex.wishapos.ModelClasses.Countries
import com.obvomex.wishapos.ModelClasses.State_
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Network.NetworkCall
import java.util.ArrayList

class CheckoutActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {
    private var context: Context? = null
    internal var selectedBillingCountry: View? = null
    internal var selectedShippingCountry: View? = null
    private var payment_method: String? = null
    private var payment_method_title: String? = null
    private var shippingStateList: ArrayList<State_?>? = null
    private lateinit var countryListForShippingPopup: ArrayList<Countries>
    private var shippingCountryCode: String? = null

    fun showPopMenuShipping(v: View) {
        val popup = PopupMenu(context!!, v, 5)
        // The menu is filled only when the anchor view is the selected shipping field; for any
        // other view it shows only the inflated menu resource.
        if (v.id == selectedShippingCountry!!.id) {
            for (i in 0..countryListForShippingPopup.size - 1) {
                // Country names are HTML-decoded before use as menu titles, because the click
                // handler matches the clicked title against the same decoded text.
                popup.menu.add(Html.fromHtml(countryListForShippingPopup[i].name, 0).toString())
            }
        }
        popup.setOnMenuItemClickListener { item ->
            if (v.id == selectedShippingCountry!!.id) {
                for (i in 0..countryListForShippingPopup.size - 1) {
                    if (Html.fromHtml(countryListForShippingPopup[i].name, 0).toString() == item.title) {
                        (v as EditText)
                            .setText(Html.fromHtml(countryListForShippingPopup[i].name, 0).toString())
                        // The country code is HTML-decoded too, so the stored code holds plain
                        // text rather than entities.
                        shippingCountryCode = Html.fromHtml(countryListForShippingPopup[i].code, 0).toString()
                        // Without a state list the state field is typed in; otherwise it is picked from the list
                        if (countryListForShippingPopup[i].states.isEmpty()) {
                            shippingState.setText("")
                            shippingState.isClickable = true
                            shippingState.isEnabled = true
                            shippingState.isFocusable = true
                            shippingState.isFocusableInTouchMode = true
                            // An empty list replaces any earlier country's states, so no stale
                            // entries remain after switching countries.
                            shippingStateList = ArrayList()
                        } else {
                            shippingState.isClickable = true
                            shippingState.isEnabled = true
                            // With a state list, keyboard focus is turned off so the field stays
                            // clickable for picking from the list but can't be typed into.
                            shippingState.isFocusable = false
                            shippingState.isFocusableInTouchMode = false
                            shippingState.setText("")
                            shippingStateList = countryListForShippingPopup[i].states
                        }
                    }
                }
            }
            true
        }
        // Inflating adds the resource's items after the country entries.
        popup.inflate(R.menu.comment_menu)
        popup.show()
    }

    fun showPopMenu(v: View) {
        val popup = PopupMenu(context!!, v, 5)
        // The null check lets this run before a billing field is selected; without one, no
        // countries are added.
        if (selectedBillingCountry != null) {
            if (v.id == selectedBillingCountry!!.id) {
                for (i in 0..billingCountryList.size - 1) {
                    popup.menu.add(billingCountryList.get(i))
                }
            }
        }
        popup.setOnMenuItemClickListener { item ->
            if (selectedBillingCountry != null) {
                if (v.id == selectedBillingCountry!!.id) {
                    for (i in 0..billingCountryList.size - 1) {
                        // The clicked title is matched by text, so duplicate names would each set
                        // the same value.
                        if (billingCountryList.get(i) == item.title) {
                            (v as EditText).setText(billingCountryList.get(i))
                        }
                    }
                }
            }
            true
        }
        popup.inflate(R.menu.comment_menu)
        popup.show()
    }

    fun setPayment_method(payment_method: String) {
        this.payment_method = payment_method
    }

    fun setPayment_method_title(payment_method_title: String) {
        this.payment_method_title = payment_method_title
    }
}
