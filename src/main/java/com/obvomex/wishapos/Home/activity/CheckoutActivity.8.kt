package com.obvomex.wishapos.Home.activity

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.ModelClasses.Countries
import com.obvomex.wishapos.ModelClasses.ShippingModelReq
import com.obvomex.wishapos.ModelClasses.State_
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.google.gson.JsonObject

class CheckoutActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack,
    View.OnClickListener {
    private var createAccount:CheckBox? = null
    private var shippingAddressParentLay:LinearLayout?=null

    private var selectedBillingCountry: View? = null
    private var selectedBillingState: View? = null

    private var selectedShippingCountry: View? = null
    private var selectedShippingState: View? = null

    private var userId: String = ""

    /**
     * One request object is reused for every tap of proceed, so fields not overwritten on a later
     * tap keep their earlier values.
     */
    private val applicableShippingReq = ShippingModelReq()
    private lateinit var billingStateList: ArrayList<State_>
    private lateinit var shippingStateList: ArrayList<State_>
    private lateinit var countryListForShippingPopup: ArrayList<Countries>
    private lateinit var countryListBillingForPopup: ArrayList<Countries>

    private var sendingBillingCountryCode: String? = null
    private var sendingShippingCoountryCode: String? = null
    private var billingStateCodes: String? = null
    private var shippingStateCode: String? = null
    private var edit_profile: Boolean = false

    private var woocommerce_enable_guest_checkout: Boolean?=  null
    private var woocommerce_enable_myaccount_registration: Boolean? =  null
    private var woocommerce_enable_checkout_login_reminder: Boolean?=null

    private var countryDisable=false
    private var api: API? = null
    lateinit var nc: NetworkCall


    private var manage_method:Boolean= false
    private var checkVirtual:Boolean= false

    /**
     * The form fields are static so other classes can read them; they hold views of this activity
     * and must be bound before any click reaches onClick.
     */
    companion object {
        lateinit var userProfileEmail:EditText
        lateinit var userProfilePhone:EditText

        lateinit var selectBillingCity:EditText
        lateinit var selectBillingCountry:EditText
        lateinit var billingAddressLine1:EditText
        lateinit var billingAddressLine2:EditText
        lateinit var billingZipCode:EditText
        lateinit var billingFirstName:EditText
        lateinit var billingLastName:EditText
        lateinit var billingCompany:EditText
        lateinit var billingState:EditText

        lateinit var selectShippingCity:EditText
        lateinit var selectShippingCountry:EditText
        lateinit var shippingFirstName:EditText
        lateinit var shippingLastName:EditText
        lateinit var shippingCompany:EditText
        lateinit var shippingState:EditText
        lateinit var shippingAddressLine1:EditText
        lateinit var shippingAddressLine2:EditText
        lateinit var shippingZipCode:EditText
    }

    override fun onClick(view: View) {

        // Every click clears the billing country selection first; only a click on
        // selectBillingCountry sets it again.
        selectedBillingCountry =null
        when (view.id) {

            R.id.selectShippingCountry-> {
                selectedShippingCountry = view
                showPopMenuShipping(view)
            }

            R.id.addressCheckbox -> {
            if (addressCheckbox.isChecked) {
                shippingAddressParentLay?.visibility= View.VISIBLE

            }
         else if (!addressCheckbox.isChecked) {
               shippingAddressParentLay?.visibility=View.GONE
                clearShippingValidation()
         }

            }
            R.id.billingState->{
                selectedBillingState = view
                showPopMenuBillingState(view)
            }
            R.id.shippingState->{
                selectedShippingState = view
                showPopMenuShippingState(view)
            }
            R.id.selectBillingCountry -> {
                selectedBillingCountry = view
                showPopMenuBilling(view)
            }
            R.id.proceedToPayment -> {


                when {





                    // The shipping block is chosen only by the visibility of the separate shipping
                    // layout; when it is hidden, the billing fields are copied into shipping, so
                    // both halves of the request always get an address.
                    shippingAddressParentLay?.visibility==View.VISIBLE -> {

                        applicableShippingReq.userId = userId
                        applicableShippingReq.shipping.first_name = shippingFirstName.text.toString()
                        applicableShippingReq.shipping.last_name = shippingLastName.text.toString()
                        applicableShippingReq.shipping.company = shippingCompany.text.toString()
                        applicableShippingReq.shipping.address_1 = shippingAddressLine1.text.toString()
                        applicableShippingReq.shipping.address_2 = shippingAddressLine2.text.toString()
                        applicableShippingReq.shipping.city = selectShippingCity.text.toString()
                        // Look up the state code for the entered state name; without a state list the text itself is sent
                        if (shippingStateList.isNotEmpty()) {

                            for (i in 0..shippingStateList.lastIndex) {
                                val code =
                                    Html.fromHtml(shippingStateList[i].name!!, Html.FROM_HTML_MODE_LEGACY)
                                        .toString()
                                // Names are HTML-decoded before comparing, so an entry like
                                // "C&ocirc;te" matches what the user sees as "Côte"; the typed
                                // text is trimmed of all control characters and spaces.
                                if (code == shippingState.text.toString().trim { it <= ' ' }) {
                                    shippingStateCode =
                                        Html.fromHtml(
                                            shippingStateList[i].code!!,
                                            Html.FROM_HTML_MODE_LEGACY
                                        ).toString()
                                }
                            }
                        } else {
                            shippingStateCode= shippingState.text.toString().trim { it <= ' ' }
                        }

                        applicableShippingReq.shipping.state = shippingStateCode
                        applicableShippingReq.shipping.postcode =
                            shippingZipCode.text.toString()
                        // The typed country must equal the decoded name exactly, with no trim,
                        // unlike the state lookup; if no entry matches, the country code from a
                        // previous tap is sent unchanged.
                        for (popregocode in 0..countryListForShippingPopup.lastIndex) {
                            val code = Html.fromHtml(
                                countryListForShippingPopup[popregocode].name!!,
                                Html.FROM_HTML_MODE_LEGACY
                            ).toString()
                            if (code == selectShippingCountry.text.toString()) {
                                sendingShippingCoountryCode = Html.fromHtml(
                                    countryListForShippingPopup[popregocode].code!!,
                                    Html.FROM_HTML_MODE_LEGACY
                                ).toString()
                            }
                        }
                        applicableShippingReq.shipping.country = sendingShippingCoountryCode
                    }
                    else -> {
                        applicableShippingReq.userId = userId
                        applicableShippingReq.shipping.first_name = billingFirstName.text.toString()
                        applicableShippingReq.shipping.last_name = billingLastName.text.toString()
                        applicableShippingReq.shipping.company = billingCompany.text.toString()
                        applicableShippingReq.shipping.address_1 = billingAddressLine1.text.toString()
                        applicableShippingReq.shipping.address_2 = billingAddressLine2.text.toString()
                        applicableShippingReq.shipping.city = selectBillingCity.text.toString()
                        applicableShippingReq.shipping.postcode =
                            billingZipCode.text.toString()
                        for (i in 0..countryListBillingForPopup.lastIndex) {
                            val code =
                                Html.fromHtml(countryListBillingForPopup[i].name!!, Html.FROM_HTML_MODE_LEGACY)
                                    .toString()
                            if (code == selectBillingCountry.text.toString()) {

                                // This code is passed without !!, unlike the other lookups, so a
                                // null code goes to Html.fromHtml directly.
                                sendingBillingCountryCode= Html.fromHtml(
                                    countryListBillingForPopup[i].code,
                                    Html.FROM_HTML_MODE_LEGACY
                                ).toString()
                            }
                        }
                        applicableShippingReq.shipping.country = sendingBillingCountryCode

                        if (billingStateList.isNotEmpty()) {
                            for (i in 0..billingStateList.lastIndex) {
                                val code =
                                    Html.fromHtml(billingStateList[i].name!!, Html.FROM_HTML_MODE_LEGACY)
                                        .toString()
                                if (code == billingState.text.toString().trim { it <= ' ' }) {
                                    billingStateCodes =
                                        Html.fromHtml(
                                            billingStateList[i].code!!,
                                            Html.FROM_HTML_MODE_LEGACY
                                        ).toString()

                                }
                            }
                        }else{
                            billingStateCodes= billingState.text.toString().trim { it <= ' ' }
                        }

                        applicableShippingReq.shipping.state = billingStateCodes
                    }
                }
                when {


                    // Billing mirrors the same rule: when the billing edit layout is hidden, the
                    // shipping fields fill the billing half, so billing and shipping can both come
                    // from one form.
                    billingEditLay.visibility == View.VISIBLE -> {

                        applicableShippingReq.billing.first_name = billingFirstName.text.toString()
                        applicableShippingReq.billing.last_name = billingLastName.text.toString()
                        applicableShippingReq.billing.company = billingCompany.text.toString()
                        applicableShippingReq.billing.address_1 = billingAddressLine1.text.toString()
                        applicableShippingReq.billing.address_2 = billingAddressLine2.text.toString()
                        applicableShippingReq.billing.city = selectBillingCity.text.toString()
                        applicableShippingReq.billing.postcode =
                            billingZipCode.text.toString()

                        for (i in 0..countryListBillingForPopup.lastIndex) {
                            val code = Html.fromHtml(
                                countryListBillingForPopup[i].name!!,
                                Html.FROM_HTML_MODE_LEGACY
                            ).toString()
                            if (code == selectBillingCountry.text.toString()
                            ) {

                                sendingBillingCountryCode = Html.fromHtml(
                                    countryListBillingForPopup[i].code!!,
                                    Html.FROM_HTML_MODE_LEGACY
                                ).toString()

                            }
                        }
                        applicableShippingReq.billing.country = sendingBillingCountryCode
                        // Phone and email come from the profile fields in both branches; only the
                        // billing half carries them, the shipping half never does.
                        applicableShippingReq.billing.phone = userProfilePhone.text.toString()

                        if (billingStateList.isNotEmpty()) {
                            for (i in 0..billingStateList.lastIndex) {
                                val code =
                                    Html.fromHtml(billingStateList[i].name!!, Html.FROM_HTML_MODE_LEGACY)
                                        .toString()
                                if (code == billingState.text.toString().trim { it <= ' ' }) {
                                    billingStateCodes =
                                        Html.fromHtml(
                                            billingStateList[i].code!!,
                                            Html.FROM_HTML_MODE_LEGACY
                                        ).toString()

                                }
                            }
                        }else{
                            billingStateCodes= billingState.text.toString().trim { it <= ' ' }
                        }
                        applicableShippingReq.billing.state = billingStateCodes

                        applicableShippingReq.billing.email = userProfileEmail.text.toString()

                    }
                    else-> {
                        applicableShippingReq.billing.first_name = shippingFirstName.text.toString()
                        applicableShippingReq.billing.last_name = shippingLastName.text.toString()
                        applicableShippingReq.billing.company = shippingCompany.text.toString()
                        applicableShippingReq.billing.address_1 = shippingAddressLine1.text.toString()
                        applicableShippingReq.billing.address_2 = shippingAddressLine2.text.toString()
                        applicableShippingReq.billing.city = selectShippingCity.text.toString()
                        applicableShippingReq.billing.postcode =
                            shippingZipCode.text.toString()

                        for (i in 0..countryListForShippingPopup.lastIndex) {
                            val code = Html.fromHtml(
                                countryListForShippingPopup[i].name!!,
                                Html.FROM_HTML_MODE_LEGACY
                            ).toString()
                            if (code == selectShippingCountry.text.toString()
                            ) {
                                sendingShippingCoountryCode = Html.fromHtml(
                                    countryListForShippingPopup[i].code!!,
                                    Html.FROM_HTML_MODE_LEGACY
                                ).toString()
                            }
                        }
                        applicableShippingReq.billing.country = sendingShippingCoountryCode
                        applicableShippingReq.billing.phone = userProfilePhone.text.toString()

                        if (shippingStateList.isNotEmpty()) {
                            for (i in 0..shippingStateList.lastIndex) {
                                val code =
                                    Html.fromHtml(shippingStateList[i].name!!, Html.FROM_HTML_MODE_LEGACY)
                                        .toString()
                                if (code == shippingState.text.toString().trim { it <= ' ' }) {
                                    shippingStateCode =
                                        Html.fromHtml(
                                            shippingStateList[i].code!!,
                                            Html.FROM_HTML_MODE_LEGACY
                                        ).toString()
                                }
                            }
                        }else{
                            shippingStateCode= shippingState.text.toString().trim { it <= ' ' }
                        }
                        applicableShippingReq.billing.state = shippingStateCode

                        applicableShippingReq.billing.email = userProfileEmail.text.toString()
                    }
                }

                // The request is fully filled before validation runs, so a failed validation still
                // leaves applicableShippingReq holding the entered values for the next tap.
                if(validateCheckoutDetails())
                {

                    // For guests, an account is created when the store requires registration
                    // (guest checkout off, registration on), whatever the login reminder setting,
                    // or when the user ticked createAccount; the null Boolean flags compare false
                    // against both true and false, so unset settings fall through to the checkbox.
                    if (SharedPreference.instance.getBoolean(Constants.IS_GUEST)) {
                        if (woocommerce_enable_checkout_login_reminder==true
                            && woocommerce_enable_guest_checkout==false
                            && woocommerce_enable_myaccount_registration==true) {
                            nc.NetworkAPICall(
                                api!!.API_SIGNUP, true, Const.POST, JsonObject()
                            )
                            // edit_profile marks that the signup call was started, so the network
                            // callback can tell this request apart from the others.
                            edit_profile= true
                        }
                        else if (woocommerce_enable_checkout_login_reminder==false
                            && woocommerce_enable_guest_checkout==false
                            && woocommerce_enable_myaccount_registration==true) {
                            nc.NetworkAPICall(
                                api!!.API_SIGNUP, true, Const.POST, JsonObject()
                            )
                            edit_profile= true
                        }
                        else if (createAccount!!.isChecked) {
                            nc.NetworkAPICall(
                                api!!.API_SIGNUP, true, Const.POST, JsonObject()
                            )
                            edit_profile= true
                        }
                        else{
                            // A guest who needs no account goes straight to the additional fields
                            // screen with the request serialized into the "extra" bundle.
                            val intent =
                                Intent(
                                    this@CheckoutActivity,
                                    AdditionalFieldsActivity::class.java
                                )
                            val bundle = Bundle()
                            // The bundle keys are read by AdditionalFieldsActivity, so renaming
                            // any of them must be done on both sides.
                            bundle.putSerializable("applicable_shipping_req",applicableShippingReq)
                            bundle.putBoolean("country_status",countryDisable)
                            bundle.putBoolean("manage_method",manage_method)
                            bundle.putBoolean("check_virtual",checkVirtual)
                            intent.putExtra("extra",bundle)
                            startActivity(intent)
                        }
                    }else {
                        // A signed-in user who ticked defaultCheckbox has the address saved to the
                        // profile first; otherwise the request goes on to the next screen without
                        // saving.
                        if (defaultCheckbox.isChecked) {
                            nc.NetworkAPICall(
                                api!!.API_EDIT_PROFILE, true, Const.POST, JsonObject()
                            )
                        } else {
                            val intent =
                                Intent(
                                    this@CheckoutActivity,
                                    AdditionalFieldsActivity::class.java
                                )
                            val bundle = Bundle()
                            bundle.putSerializable("applicable_shipping_req",applicableShippingReq)
                            bundle.putBoolean("country_status",countryDisable)
                            bundle.putBoolean("manage_method",manage_method)
                            bundle.putBoolean("check_virtual",checkVirtual)
                            intent.putExtra("extra",bundle)
                            startActivity(intent)
                        }
                    }
                }

            }
        }
    }

}
