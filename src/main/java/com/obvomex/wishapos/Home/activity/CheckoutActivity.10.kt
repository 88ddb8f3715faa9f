package com.obvomex.wishapos.Home.activity

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.CustomViews.AppEditTextRegular
import com.obvomex.wishapos.Utils.Network.NetworkCall

/**
 * Implements NetworkCall.MyNetworkCallBack and View.OnClickListener, so this activity itself takes
 * network results and click events.
 */
class CheckoutActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {

    companion object {

        // Keys shared by the checkout screens
        val SHIPPING_METHOD              :String = "SHIPPING_METHOD"
        val SHIPPING_METHOD_TITLE        :String = "SHIPPING_METHOD_TITLE"
        val SHIPPING_PRICE               :String = "SHIPPING_PRICE"
        /**
         * Shared mutable state: every holder of CheckoutActivity reads and writes this one value,
         * which starts at 0 until something sets it.
         */
        var selectedIndex                : Int = 0

        val COUNTRY_STATUS               : String = "COUNTRY_STATUS"
        val CHECK_VIRTUAL                : String = "CHECK_VIRTUAL"
        /**
         * Declared lateinit, so reading any of these views before it is assigned throws
         * UninitializedPropertyAccessException. Living in the companion object, they outlast any
         * one activity instance and keep pointing at the last views assigned.
         */
        lateinit var selectBillingCountry         : EditText
        lateinit var selectShippingCountry        : EditText
        lateinit var userProfileNameBilling       : AppEditTextRegular
        lateinit var billingLastName              : EditText
        lateinit var billingCompany               : EditText
        lateinit var billingAddressLine1          : EditText
        lateinit var billingAddressLine2          : EditText
        lateinit var selectBillingCity            : EditText
        lateinit var billingState                 : EditText
        lateinit var billingZipCode               : EditText
        lateinit var userProfilePhone             : EditText
        lateinit var userProfileEmail             : EditText
        lateinit var shippingFirstName            : EditText
        lateinit var shippingLastName             : EditText
        lateinit var shippingCompany              : EditText
        lateinit var shippingAddressLine1         : EditText
        lateinit var shippingAddressLine2         : EditText
        lateinit var selectShippingCity           : EditText
        lateinit var shippingState                : EditText
        lateinit var shippingZipCode              : EditText
        lateinit var userProfileName              : AppEditTextRegular
        lateinit var billingFirstName             : EditText
        /**
         * Each key constant holds its own name as its value, so a key reads the same in logs as in
         * code.
         */
        val APPLICABLE_SHIPPING_REQ      : String = "APPLICABLE_SHIPPING_REQ"
        val EXTRA                        : String = "EXTRA"
        lateinit var billingEditLay               : LinearLayout
    }


}
