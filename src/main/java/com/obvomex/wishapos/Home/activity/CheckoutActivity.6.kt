package com.obvomex.wishapos.Home.activity

import android.text.Html
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.ModelClasses.Countries
import com.obvomex.wishapos.ModelClasses.State_
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import java.util.ArrayList

class CheckoutActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {

    companion object {
        /**
         * These fields are shared by every instance through the companion object. Reading one
         * before it is assigned throws UninitializedPropertyAccessException.
         */
        lateinit var userProfilePhone: EditText
        lateinit var userProfileEmail: EditText
        lateinit var shippingFirstName: EditText
        lateinit var shippingLastName: EditText
        lateinit var shippingAddressLine1: EditText
        lateinit var shippingAddressLine2: EditText
        lateinit var shippingZipCode: EditText
        lateinit var shippingState: EditText
        lateinit var billingFirstName: EditText
        lateinit var billingLastName: EditText
        lateinit var billingCompany: EditText
        lateinit var billingAddressLine1: EditText
        lateinit var billingAddressLine2: EditText
        lateinit var billingZipCode: EditText
        lateinit var billingState: EditText
        lateinit var selectBillingCity: EditText
    }

    private var api: API? = null
    private var request: String? = null
    private var requestUrl: String? = null
    // addresses
    private var shippingAddressParentLay: LinearLayout? = null

    /**
     * Sent as the "uses" value of the country request. If it is still null, Gson writes a JSON
     * null.
     */
    private var USES: String? = null

    private var shippingStateList: ArrayList<State_> = ArrayList()
    private var billingStateList: ArrayList<State_> = ArrayList()
    private var countryListBillingForPopup: ArrayList<Countries> = ArrayList()
    private var countryListForShippingPopup: ArrayList<Countries> = ArrayList()
    /**
     * Country and state codes are kept between calls. A lookup that finds no match leaves the
     * value from an earlier call, or null if none was set.
     */
    private var shippingCountryCode: String? = null
    private var billingCountryCode: String? = null
    private var shippingStateCode: String? = null
    private var billingStateCodes: String? = null

    /**
     * Builds the Ion request for the given API type and method, or returns null
     * when the type is not handled here.
     */
    override fun getAPIB(
        apitype: String,
        method: String,
        apiRequest: JsonObject
    ): Builders.Any.B? {
        // Each branch matches on the API type and, for some types, the HTTP method too. A type
        // with an unlisted method falls through to the final return of null.
        if(apitype == api!!.API_USER_DETAILS && method == Const.GET) {
            requestUrl = apitype
            val ion = Ion.with(this)
                .load(Const.GET, api!!.API_USER_DETAILS)
                .setTimeout(15000)
            return ion
        }
        else if(apitype == api!!.API_EDIT_PROFILE && method == Const.POST) {
            // The top-level first and last names always come from the billing fields, whichever
            // address branch runs below.
            val objectBilling = JsonObject()
            objectBilling.addProperty("first_name", billingFirstName.text.toString().trim { it <= ' '})
            objectBilling.addProperty("last_name", billingLastName.text.toString().trim { it <= ' '})

            val objectAddress = JsonObject()
                if(billingEditLay.visibility == View.VISIBLE) {
                    objectAddress.addProperty("first_name", billingFirstName.text.toString().trim { it <= ' '})
                    objectAddress.addProperty("last_name", billingLastName.text.toString().trim { it <= ' '})
                    objectAddress.addProperty("email", userProfileEmail.text.toString().trim { it <= ' '})
                    objectAddress.addProperty("company", billingCompany.text.toString().trim { it <= ' '})
                    objectAddress.addProperty("address_1", billingAddressLine1.text.toString().trim { it <= ' '})
                    objectAddress.addProperty("address_2", billingAddressLine2.text.toString().trim { it <= ' '})
                    objectAddress.addProperty("city", selectBillingCity.text.toString().trim { it <= ' '})
                    // With no state list loaded, the typed text itself is sent as the state. With
                    // a list, the typed text must equal a decoded state name to be turned into its
                    // code.
                    if(billingStateList.isEmpty()) {
                        billingStateCodes = billingState.text.toString().trim { it <= ' '}
                    }else{
                        // This range is empty when the list is empty. On duplicate names the last
                        // match wins, because the loop never breaks.
                        for(count in 0..billingStateList.size - 1) {
                            // Names are HTML-decoded before comparing, so an entity such as
                            // "&amp;" matches the "&" the user sees.
                            val statesName = Html.fromHtml(billingStateList[count].name, Html.FROM_HTML_MODE_LEGACY).toString()
                            val billingStateEditText =
                                billingState.text.toString().trim { it <= ' ' }
                            if (statesName == billingStateEditText) {
                                billingStateCodes =
                                    Html.fromHtml(billingStateList[count].code, Html.FROM_HTML_MODE_LEGACY).toString()
                            }
                        }
                    }
                    // If nothing matched, addProperty with a null value writes JSON null for
                    // "state".
                    objectAddress.addProperty("state", billingStateCodes)
                    objectAddress.addProperty("postcode", billingZipCode.text.toString().trim { it <= ' '})
                    // The same rule applies to the country: the typed country name is mapped to
                    // its decoded code. Without a match, the previous billingCountryCode is sent.
                    for (count in 0..countryListBillingForPopup.size - 1) {
                        val countryName =
                            Html.fromHtml(countryListBillingForPopup[count].name, Html.FROM_HTML_MODE_LEGACY)
                                .toString()
                        if (countryName == selectBillingCountry.text.toString()
                                .trim { it <= ' ' }
                        ) {
                            billingCountryCode =
                                Html.fromHtml(countryListBillingForPopup[count].code, Html.FROM_HTML_MODE_LEGACY)
                                    .toString()
                        }
                    }
                    objectAddress.addProperty("country", billingCountryCode)
                    objectAddress.addProperty("phone", userProfilePhone.text.toString().trim { it <= ' '})
                }else {
                    // When the billing editor is not visible, the "billing" object is filled from
                    // the shipping fields instead. The email field is used only in the visible
                    // branch.
                    objectAddress.addProperty("first_name", shippingFirstName.text.toString().trim { it <= ' '})
                    objectAddress.addProperty("last_name", shippingLastName.text.toString().trim { it <= ' '})
                    objectAddress.addProperty("company", shippingCompany.text.toString().trim { it <= ' '})
                    objectAddress.addProperty("address_1", shippingAddressLine1.text.toString().trim { it <= ' '})
                    objectAddress.addProperty("address_2", shippingAddressLine2.text.toString().trim { it <= ' '})
                    objectAddress.addProperty("city", selectShippingCity.text.toString().trim { it <= ' '})
                    if(shippingStateList.isEmpty()) {
                        shippingStateCode = shippingState.text.toString().trim { it <= ' '}
                    }else{
                        // Shipping states use the same name-to-code lookup as billing, and the
                        // last match wins.
                        for(count in 0..shippingStateList.size - 1) {
                            val statesName = Html.fromHtml(shippingStateList[count].name, Html.FROM_HTML_MODE_LEGACY).toString()
                            val billingStateEditText =
                                shippingState.text.toString().trim { it <= ' ' }
                            if (statesName == billingStateEditText) {
                                shippingStateCode =
                                    Html.fromHtml(shippingStateList[count].code, Html.FROM_HTML_MODE_LEGACY).toString()
                            }
                        }
                    }
                    objectAddress.addProperty("state", shippingStateCode)
                    objectAddress.addProperty("postcode", shippingZipCode.text.toString().trim { it <= ' '})
                    for (count in 0..countryListForShippingPopup.size - 1) {
                        val countryName =
                            Html.fromHtml(countryListForShippingPopup[count].name, Html.FROM_HTML_MODE_LEGACY)
                                .toString()
                        if (countryName == selectShippingCountry.text.toString()
                                .trim { it <= ' ' }
                        ) {
                            shippingCountryCode =
                                Html.fromHtml(countryListForShippingPopup[count].code, Html.FROM_HTML_MODE_LEGACY)
                                    .toString()
                        }
                    }
                    objectAddress.addProperty("country", shippingCountryCode)
                    objectAddress.addProperty("phone", userProfilePhone.text.toString().trim { it <= ' '})
                }

            // Sent as an empty "meta_data" array; nothing is ever added to it.
            val metaDataArray = JsonArray()
            val object2  = JsonObject()
                // A hidden shipping section means shipping mirrors billing, so the "shipping"
                // object is filled from the billing fields. A null layout takes the shipping-field
                // branch.
                if(shippingAddressParentLay != null && shippingAddressParentLay!!.visibility == View.GONE) {
                    object2.addProperty("first_name", billingFirstName.text.toString().trim { it <= ' '})
                    object2.addProperty("last_name", billingLastName.text.toString().trim { it <= ' '})
                    object2.addProperty("company", billingCompany.text.toString().trim { it <= ' '})
                    objectAddress.addProperty("email", userProfileEmail.text.toString().trim { it <= ' '})
                    object2.addProperty("address_1", billingAddressLine1.text.toString().trim { it <= ' '})
                    object2.addProperty("address_2", billingAddressLine2.text.toString().trim { it <= ' '})
                    object2.addProperty("city", selectBillingCity.text.toString().trim { it <= ' '})
                    // Re-runs the billing state lookup so that billingStateCodes reflects the
                    // current text even when the first block took the shipping branch.
                    if(billingStateList.isEmpty()) {
                        billingStateCodes = billingState.text.toString().trim { it <= ' '}
                    }else {
                        for (count in 0..billingStateList.size - 1) {
                            // The !! here throws NullPointerException if a loaded state has a null
                            // name. The first block passes the name without it.
                            val statesName = Html.fromHtml(billingStateList[count].name!!, Html.FROM_HTML_MODE_LEGACY).toString()
                            val billingStateEditText =
                                billingState.text.toString().trim { it <= ' ' }
                            if (statesName == billingStateEditText) {
                                billingStateCodes =
                                    Html.fromHtml(billingStateList[count].code, Html.FROM_HTML_MODE_LEGACY).toString()
                            }
                        }
                    }
                    object2.addProperty("state", billingStateCodes)
                    object2.addProperty("postcode", billingZipCode.text.toString().trim { it <= ' '})
                    // The billing country code is recomputed the same way. It stays unchanged when
                    // no name matches.
                    for (count in 0..countryListBillingForPopup.size - 1) {
                        val countryName =
                            Html.fromHtml(countryListBillingForPopup[count].name!!, Html.FROM_HTML_MODE_LEGACY)
                                .toString()
                        if (countryName == selectBillingCountry.text.toString()
                                .trim { it <= ' ' }
                        ) {
                            billingCountryCode =
                                Html.fromHtml(countryListBillingForPopup[count].code!!, Html.FROM_HTML_MODE_LEGACY)
                                    .toString()
                        }
                    }
                    object2.addProperty("country", billingCountryCode)
                    object2.addProperty("phone", userProfilePhone.text.toString().trim { it <= ' '})
                }else{
                    // In this branch the "shipping" object has no "phone" key, unlike the
                    // mirrored-billing branch.
                    object2.addProperty("first_name", shippingFirstName.text.toString().trim { it <= ' '})
                    object2.addProperty("last_name", shippingLastName.text.toString().trim { it <= ' '})
                    object2.addProperty("company", shippingCompany.text!!.toString().trim { it <= ' '})
                    object2.addProperty("address_1", shippingAddressLine1.text.toString().trim { it <= ' '})
                    object2.addProperty("address_2",shippingAddressLine2.text.toString().trim { it <= ' '})
                    object2.addProperty("city", selectShippingCity.text!!.toString().trim { it <= ' '})
                    if(shippingStateList.isEmpty()) {
                        shippingStateCode = shippingState.text.toString().trim { it <= ' '}
                    }else {
                        // The same state lookup runs again, and a null name or code throws here
                        // because of !!.
                        for (count in 0..shippingStateList.size - 1) {
                            val statesName =
                                Html.fromHtml(shippingStateList[count].name!!, Html.FROM_HTML_MODE_LEGACY).toString()
                            val billingStateEditText =
                                shippingState.text.toString().trim { it <= ' ' }
                            if (statesName == billingStateEditText) {
                                shippingStateCode =
                                    Html.fromHtml(shippingStateList[count].code!!, Html.FROM_HTML_MODE_LEGACY).toString()
                            }
                        }
                    }
                    object2.addProperty("state", shippingStateCode)
                    object2.addProperty("postcode", shippingZipCode.text.toString().trim { it <= ' '})
                    for (count in 0..countryListForShippingPopup.size - 1) {
                        val countryName =
                            Html.fromHtml(countryListForShippingPopup[count].name!!, Html.FROM_HTML_MODE_LEGACY)
                                .toString()
                        if (countryName == selectShippingCountry.text.toString()
                                .trim { it <= ' ' }
                        ) {
                            shippingCountryCode =
                                Html.fromHtml(countryListForShippingPopup[count].code!!, Html.FROM_HTML_MODE_LEGACY)
                                    .toString()
                        }
                    }
                    object2.addProperty("country", shippingCountryCode)
                }

            objectBilling.add("billing", objectAddress)
            objectBilling.add("shipping", object2)
            objectBilling.add("meta_data", metaDataArray)
            // The serialized body and the API type are stored in fields along with the built
            // request.
            request = objectBilling.toString()
            requestUrl = apitype
            Log.e("REQUESTEDITProfile", objectBilling.toString())
            // Profile edits and order creation get 30000 ms, twice the 15000 ms used for the
            // lighter requests.
            val ion = Ion.with(this)
                .load(Const.POST, api!!.API_EDIT_PROFILE)
                .setTimeout(30000)
                .setJsonObjectBody(objectBilling) as Builders.Any.B
            return ion
        }
        else if(apitype == api!!.CREATE_GUEST_ORDER && method == Const.POST) {
            // getObjectForGuestOrder is called three times here: once for the stored string, once
            // for the log and once for the body. Each call builds its own object.
            request = getObjectForGuestOrder().toString()
            requestUrl = apitype
            Log.e("REQUEST", getObjectForGuestOrder().toString())
            val ion = Ion.with(this)
                .load(Const.POST, api!!.CREATE_GUEST_ORDER)
                .setTimeout(30000)
                .setJsonObjectBody(getObjectForGuestOrder()) as Builders.Any.B
            return ion
        }
        else if(apitype == api!!.API_SIGNUP) {
            val obj = JsonObject()
            // Signup sends an empty password, register_type "0" and empty social fields. Only
            // name, email and phone come from the form.
            obj.addProperty("password", "")
            val name = billingFirstName.text.toString().trim { it <= ' '}
            obj.addProperty("first_name", name)

            val lName = billingLastName.text.toString().trim { it <= ' '}
            obj.addProperty("last_name", lName)

            val emailId = userProfileEmail.text.toString().trim { it <= ' '}
            obj.addProperty("email", emailId)

            obj.addProperty("register_type", "0")

            val phoneNO = userProfilePhone.text.toString().trim { it <= ' '}
            obj.addProperty("phone", phoneNO)

            obj.addProperty("social_id", "")
            obj.addProperty("social_access_token", "")
            Log.e("REQUEST", obj.toString())
            // Unlike the other branches, this load passes no explicit method string.
            val ion = Ion.with(this)
                .load(api!!.API_SIGNUP)
                .setTimeout(15000)
                .setJsonObjectBody(obj) as Builders.Any.B
            return ion
        }
        else if(apitype == api!!.API_GET_COUNTRY) {
            // The country request posts a body with type "country" plus the current USES value.
            val shippingObject = JsonObject()
            shippingObject.addProperty("type","country")
            shippingObject.addProperty("uses",USES)
            request = shippingObject.toString()
            requestUrl = apitype
            Log.e("REQUEST", shippingObject.toString())
            val ion = Ion.with(this)
                .load(api!!.API_GET_COUNTRY)
                .setTimeout(15000)
                .setJsonObjectBody(shippingObject) as Builders.Any.B
            return ion
        }
        else if(apitype == api!!.API_APPLICABLE_SHIPPING_METHODS) {
            // The saved cart data is built three times: once for the stored request string, once
            // for the log and once for the body.
            request = getSavedCartData().toString()
            requestUrl = apitype
            Log.e("REQUEST", getSavedCartData().toString())
            val ion = Ion.with(this)
                .load(Const.POST, api!!.API_APPLICABLE_SHIPPING_METHODS)
                .setTimeout(15000)
                .setJsonObjectBody(getSavedCartData()) as Builders.Any.B
            return ion
        }
        else if(apitype == api!!.API_CREATE_ORDER) {
            // The create-order body is likewise rebuilt for the stored request string, the log and
            // the actual body.
            request = getObjectForCreateAnOrder().toString()
            requestUrl = apitype
            Log.e("REQUEST", getObjectForCreateAnOrder().toString())
            val ion = Ion.with(this)
                .load(Const.POST,api!!.API_CREATE_ORDER)
                .setTimeout(30000)
                .setJsonObjectBody(getObjectForCreateAnOrder()) as Builders.Any.B
            return ion
        }
        else if(apitype == api!!.API_GET_COUNTRIES) {
            // The countries and settings branches are plain GETs with no body, so only requestUrl
            // is recorded and request is left as it was.
            requestUrl = apitype
            val ion = Ion.with(this)
                .load(Const.GET, api!!.API_GET_COUNTRIES)
                .setTimeout(15000)
            return ion
        }
        else if(apitype == api!!.API_WOOCOMMERCE_SETTINGS) {
            requestUrl = apitype
            val ion = Ion.with(this)
                .load(Const.GET, api!!.API_WOOCOMMERCE_SETTINGS)
                .setTimeout(15000)
            return ion
        }
        // Reached for any API type and method pair not handled above.
        return null
    }

}
