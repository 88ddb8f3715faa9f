package com.obvomex.wishapos.Home.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.ModelClasses.Countries
import com.obvomex.wishapos.ModelClasses.Shipping.ShippingZoneMethods
import com.obvomex.wishapos.ModelClasses.ShippingModelReq
import com.obvomex.wishapos.ModelClasses.SignUpResult
import com.obvomex.wishapos.ModelClasses.State_
import com.obvomex.wishapos.ModelClasses.WooCommerceSettings
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.crashlytics.android.Crashlytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class CheckoutActivity : AppCompatActivity() ,NetworkCall.MyNetworkCallBack,
    View.OnClickListener {
    private var api: API? = null
    private var checkVirtual = false
    private var context: Context? = null
    private var countryDisable = false
    private var destination: String? = null
    private var edit_profile = false
    private var manage_method = false
    lateinit var nc: NetworkCall
    private var selectedBillingCountry : View? = null
    private var shippingAddressParentLay: LinearLayout? = null
    private var userId = ""
    private var shippingLName = ""
    private var shippingFName = ""
    private var addressonebilling = ""
    private var addressoneShipping = ""
    private val applicableShippingReq = ShippingModelReq()

    private var show_payment_methods_screen_bool: Int? = null

    private var updatedShippingAddress: String? = null
    private var updatedBillingAddress: String? = null
    private var request: String? = null
    private var requestUrl: String? = null

    private var billingStateList: ArrayList<State_>? = null
    private var shippingStateList: ArrayList<State_>? = null
    private var countryListForShippingPopup : ArrayList<Countries>? = null
    private var countryListBillingForPopup : ArrayList<Countries>? = null

    private var billingCountryName : String? = null
    private var shippingCountryName : String? = null

    private var billingStateName : String? = null
    private var shippingStateName : String? = null


    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        // only the api type is logged, the response body may hold tokens and personal data
        Log.e("check2", apitype)
        when {
            apitype == api!!.API_USER_DETAILS && method == Const.GET-> {
                Log.e("Success","SuccessGET")
                val billing = jsonstring.getJSONObject("billing")
                val shipping = jsonstring.getJSONObject("shipping")
                val billing_firstname = billing.getString("first_name")
                val billing_lastname = billing.getString("last_name")
                val billing_company = billing.getString("company")
                val billing_email = billing.getString("email")
                val billing_address_1 = billing.getString("address_1")
                addressonebilling = billing_address_1
                val billing_address_2 = billing.getString("address_2")
                val billing_city = billing.getString("city")
                val billing_postcode = billing.getString("postcode")
                val billing_country = billing.getString("country")

                countryListBillingForPopup!!.forEach {
                    // Codes and names are decoded with Html.fromHtml so that HTML entities in the
                    // country list don't stop a match against the plain code from the profile. The
                    // loop doesn't stop at a match, so the last matching country wins.
                    // countryListBillingForPopup must already be filled when this response
                    // arrives, or the !! throws.
                    if(Html.fromHtml(it.code!!, 0).toString() == billing_country) {
                        billingCountryName  = Html.fromHtml(it.name!!, 0).toString()
                        Log.e("BILLINGCOUNTRYNAME", billingCountryName!!)
                        billingStateList  = if (it.states.isEmpty()) ArrayList() else it.states
                    }
                }

                val billing_phone = billing.getString("phone")
                val billing_state = billing.getString("state")

                // without known states the raw state value is shown
                if (billingStateList!!.isEmpty()) {
                    billingStateName = billing_state
                } else {
                    // If no state code matches, billingStateName keeps whatever value it held
                    // before this response.
                    billingStateList!!.forEach {
                        if(Html.fromHtml(it.code!!, 0).toString() == billing_state) {
                            billingStateName  = Html.fromHtml(it.name!!, 0).toString()
                            Log.e("BILLINGSTATENAME", billingStateName!!)
                        }
                    }
                }

                val shipping_firstname = shipping.getString("first_name")
                shippingFName = shipping_firstname
                val shipping_lastname = shipping.getString("last_name")
                shippingLName = shipping_lastname
                val shipping_company = shipping.getString("company")
                val shipping_address_1 = shipping.getString("address_1")
                addressoneShipping = shipping_address_1
                val shipping_address_2 = shipping.getString("address_2")
                val shipping_city = shipping.getString("city")
                val shipping_postcode = shipping.getString("postcode")
                val shipping_country = shipping.getString("country")

                // Same lookup as for billing, run against the shipping country list. The last
                // match wins here too.
                countryListForShippingPopup!!.forEach {
                    if(Html.fromHtml(it.code!!, 0).toString() == shipping_country) {
                        shippingCountryName = Html.fromHtml(it.name!!, 0).toString()
                        Log.e("SHIPPINGCOUNTRYNAME", shippingCountryName!!)
                        shippingStateList  = if (it.states.isEmpty()) ArrayList() else it.states
                    }
                }

                val shipping_state = shipping.getString("state")

                // Same rule as for billing. With no states known, the raw shipping state is used.
                if (shippingStateList!!.isEmpty()) {
                    shippingStateName = shipping_state
                } else {
                    shippingStateList!!.forEach {
                        if(Html.fromHtml(it.code!!, 0).toString() == shipping_state) {
                            shippingStateName  = Html.fromHtml(it.name!!, 0).toString()
                            Log.e("SHIPPINGSTATENAME", shippingStateName!!)
                        }
                    }
                }

                userId= jsonstring.getString("id")
                SharedPreference.instance.putString("user_id",this.userId)
                val email = jsonstring.getString("email")
                val firstName = jsonstring.getString("first_name")
                val lastName = jsonstring.getString("last_name")
                // The header name comes from the shipping first and last name, not from the
                // account or billing names.
                userProfileName.text = "$shippingFName $shippingLName"
                // An empty billing email falls back to the account email.
                if(billing_email==""){
                    userProfileEmail.text = email
                }
                else{
                    userProfileEmail.text = billing_email

                }
                userProfilePhone.text = billing_phone
                // The address is joined with commas in a fixed order: line 1, line 2, city,
                // country name, state name, postcode. For example "1 Main
                // St,,Springfield,Canada,Ontario,A1B 2C3". An empty field still leaves its comma,
                // and a country or state with no match becomes "null".
                updatedShippingAddress = "$shipping_address_1,$shipping_address_2,$shipping_city,$shippingCountryName,$shippingStateName,$shipping_postcode"
                updatedBillingAddress = "$billing_address_1,$billing_address_2,$billing_city,$billingCountryName,$billingStateName,$billing_postcode"
                billingZipCode.setText(billing_postcode)
                // An empty billing first or last name falls back to the account name.
                if(billing_firstname==""){
                    billingFirstName.setText(firstName)
                }
                else{
                    billingFirstName.setText(billing_firstname)
                }
                if(billing_lastname==""){
                    billingLastName.setText(lastName)
                }
                else{
                    billingLastName.setText(billing_lastname)
                }
                billingCompany.setText(billing_company)
                billingAddressLine1.setText(billing_address_1)
                billingAddressLine2.setText(billing_address_2)
                selectBillingCountry.setText(billingCountryName)
                billingState.setText(billingStateName)
                selectBillingCity.setText(billing_city)

                shippingZipCode.setText(shipping_postcode)
                shippingFirstName.setText(shippingFName)
                shippingLastName.setText(shippingLName)
                shippingCompany.setText(shipping_company)
                shippingAddressLine1.setText(shipping_address_1)
                shippingAddressLine2.setText(shipping_address_2)
                selectShippingCountry.setText(shippingCountryName)
                shippingState.setText(shippingStateName)
                selectShippingCity.setText(shipping_city)

                billingEditLay.visibility = View.VISIBLE

                //country
                if (countryDisable || checkVirtual) {
                    checkboxBilingLay.visibility = View.GONE
                }
                else {
                    // The comparison is case-sensitive. A null destination matches neither value
                    // and ends in the last branch.
                    if (destination.equals("shipping",false)) {
                        checkboxBilingLay.visibility = View.VISIBLE
                        addressCheckbox.isChecked = true
                        shippingAddressParentLay?.visibility = View.VISIBLE
                    } else if (destination.equals("billing_only", false))
                    {
                        checkboxBilingLay.visibility = View.GONE
                        shippingAddressParentLay?.visibility = View.GONE
                    } else {
                        checkboxBilingLay.visibility = View.VISIBLE
                        addressCheckbox.isChecked = false
                    }
                }

                // In edit-profile mode the form is filled and the next screen is opened at once.
                // The same extras are sent as after a successful profile POST.
                if (edit_profile){
                    SharedPreference.instance.putString("user_id",this.userId)
                    val createOrderIntent = Intent(this,AdditionalFieldsActivity::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable(APPLICABLE_SHIPPING_REQ, applicableShippingReq)
                    bundle.putBoolean("country_status",countryDisable)
                    bundle.putBoolean("manage_method",manage_method)
                    bundle.putBoolean("check_virtual",checkVirtual)
                    createOrderIntent.putExtra("extra", bundle)
                    startActivity(createOrderIntent)
                }
            }
            apitype == api!!.API_EDIT_PROFILE && method == Const.POST -> {
                Log.e("Success","SuccessPOST")
                val createOrderIntent = Intent(this,AdditionalFieldsActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable(APPLICABLE_SHIPPING_REQ, applicableShippingReq)
                bundle.putBoolean("country_status",countryDisable)
                bundle.putBoolean("manage_method",manage_method)
                bundle.putBoolean("check_virtual",checkVirtual)
                createOrderIntent.putExtra("extra", bundle)
                startActivity(createOrderIntent)
            }
            // This branch reads selectedBillingCountry with !!, so the view that opened the popup
            // must be stored before the country request is sent.
            apitype == api!!.API_GET_COUNTRY -> {
                if (jsonstring.optString(Const.SUCCESS) == Const.TRUE) {
                    val allowedCountriesJSONArray = jsonstring.getJSONArray(Const.DATA)
                    billingCountryList = ArrayList()
                    val joSize = allowedCountriesJSONArray.length()
                    if (joSize > 0) {
                        for (i in 0 until joSize) {
                            billingCountryList.add(allowedCountriesJSONArray.getString(i))
                        }
                    }
                    // The popup only opens when the response flag equals Const.TRUE. Any other
                    // value goes to ErrorCallBack with the server message.
                    showPopMenu(selectedBillingCountry!!)
                }
                else {
                    val message = jsonstring.optString(Constants.MESSAGE)
                    ErrorCallBack(message, apitype)
                }
            }
            apitype == api!!.API_APPLICABLE_SHIPPING_METHODS -> {
                val gson = Helper.getGson(ShippingZoneMethods::class.java)
                shippingZoneMethodList = ArrayList()
                val joSize = jsonArray.length()
                if (joSize > 0) {
                    for (i in 0 until joSize) {
                        // Each entry is parsed on its own. A bad entry shows a toast and calls
                        // onBackPressed, but the loop keeps going, and the entries parsed so far
                        // still decide the screen below.
                        try {
                            shippingZoneMethods = gson.fromJson(jsonArray.get(i).toString(), ShippingZoneMethods::class.java)
                            shippingZoneMethodList.add(shippingZoneMethods)
                        } catch (e: JsonParseException) {
                            e.printStackTrace()
                            Crashlytics.setString("requestUrl", requestUrl)
                            Crashlytics.setString("request", request)
                            Crashlytics.setString("reason", e.message + "---->" + e.cause)
                            Crashlytics.logException(e)
                            Toast.makeText(context!!, context!!.getText(R.string.jsonparsing_error_message), Toast.LENGTH_SHORT).show()
                            onBackPressed()
                        }
                    }
                }

                // if no shipping method
                if(shippingZoneMethodList.isEmpty()){
                    val createOrderIntent = Intent(this,AdditionalFieldsActivity::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable(APPLICABLE_SHIPPING_REQ, applicableShippingReq)
                    bundle.putBoolean("country_status",countryDisable)
                    bundle.putBoolean("manage_method",manage_method)
                    bundle.putBoolean("check_virtual",checkVirtual)
                    createOrderIntent.putExtra(EXTRA, bundle)
                    startActivity(createOrderIntent)
                }

                // if zone zero with no shipping method or country disabled or check virtual
                else if((shippingZoneMethodList.get(0).id == "0" && shippingZoneMethodList.get(0).title.equals("zone_zero_with_no_shipping_methods",false)) ||
                    countryDisable || checkVirtual){

                    //no need shipping method screen to show
                    if(show_payment_methods_screen_bool == null || show_payment_methods_screen_bool != 1) {

                        //create directly order
                        if(SharedPreference.instance.getBoolean(Constants.IS_GUEST)){
                            nc.NetworkAPICall(api!!.CREATE_GUEST_ORDER, true, Const.POST, JsonObject())
                        } else {
                            nc.NetworkAPICall(api!!.API_CREATE_ORDER, true, Const.POST, JsonObject())

                        }

                    } else {
                        val checkOutIntent = Intent(this,PaymentActivity::class.java)
                        val bundle = Bundle()
                        // selectedIndex starts at 0 and only a valid index into
                        // shippingZoneMethodList is safe here. The cost is sent as its string
                        // form.
                        bundle.putString(SHIPPING_METHOD, shippingZoneMethodList[selectedIndex].id)
                        bundle.putString(SHIPPING_METHOD_TITLE, shippingZoneMethodList[selectedIndex].title)
                        bundle.putString(SHIPPING_PRICE, shippingZoneMethodList[selectedIndex].cost.toString())
                        bundle.putSerializable(APPLICABLE_SHIPPING_REQ, applicableShippingReq)
                        bundle.putString("checkout", "checkoutClass")
                        bundle.putBoolean("country_status",countryDisable)
                        bundle.putBoolean("manage_method",manage_method)
                        bundle.putBoolean("check_virtual",checkVirtual)
                        checkOutIntent.putExtra(EXTRA, bundle)
                        startActivity(checkOutIntent)
                    }
                } else {
                    val createOrderIntent = Intent(this,AdditionalFieldsActivity::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable(APPLICABLE_SHIPPING_REQ, applicableShippingReq)
                    bundle.putBoolean("country_status",countryDisable)
                    bundle.putBoolean("manage_method",manage_method)
                    bundle.putBoolean("check_virtual",checkVirtual)
                    createOrderIntent.putExtra(EXTRA, bundle)
                    startActivity(createOrderIntent)
                }
            }
            apitype == api!!.CREATE_GUEST_ORDER -> {
                // getInt and getString throw JSONException if id or order_key is missing. Only the
                // payment URL is optional.
                val orderId =  jsonstring.getInt("id").toString()
                val orderKey =  jsonstring.getString("order_key")
                var urlCheckout: String
                try {
                    urlCheckout = jsonstring.getString("order_checkout_payment_url")
                } catch (e: JSONException) {
                    urlCheckout = ""
                }

                // Without a URL from the server, the order-pay address is built. For example,
                // order 42 with key "k" gives API_PAYMENT_URL +
                // "/checkout/order-pay/42/?pay_for_order=true&key=k".
                var checkOutUrl = if(urlCheckout == "")
                    API.instance.API_PAYMENT_URL + "/checkout/order-pay/"+orderId+"/?pay_for_order=true&key="+orderKey
                else
                    urlCheckout

                val payIntent = Intent(this, WebViewActivity::class.java)
                val bundle = Bundle()
                bundle.putString("checkOutUrl", checkOutUrl)
                bundle.putString("slug", getString(R.string.onlyPayment))
                bundle.putString("callingClass", Const.FROM_PAYMENT_ACTIVITY)
                // The coupon and reward values are cleared before the payment page opens, so they
                // aren't applied again to a later order.
                SharedPreference.instance.removeCoupon()
                SharedPreference.instance.putString(Constants.RewardPointsToCalculate,"")
                SharedPreference.instance.putString(Constants.RewardDiscountAmount,"")
                payIntent.putExtra("extra", bundle)
                startActivity(payIntent)

            }
            apitype == api!!.API_SIGNUP -> {
                val gson = Helper.getGson(SignUpResult::class.java)
                try {
                    val signupResult = gson.fromJson(jsonstring.toString(), SignUpResult::class.java)
                    SharedPreference.instance.setSignUpResult(signupResult)
                    // The session flags and both tokens are saved before getUserDetails is called.
                    // The !! throws if either token is missing in the response.
                    SharedPreference.instance.putBoolean(Constants.LOGIN_SESSION, true)
                    SharedPreference.instance.putBoolean(Constants.IS_GUEST, false)
                    SharedPreference.instance.putString(Const.ACCESS_TOKEN,signupResult.access_token!!)
                    SharedPreference.instance.putString(Const.REFRESH_TOKEN,signupResult.refresh_token!!)
                    getUserDetails()
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    Crashlytics.setString("requestUrl", requestUrl)
                    Crashlytics.setString("request", request)
                    Crashlytics.setString("reason", e.message + "---->" + e.cause)
                    Crashlytics.logException(e)
                    // On a parse failure nothing is saved and the user stays on this screen.
                    Toast.makeText(this@CheckoutActivity, getString(R.string.exception_api_error_message), Toast.LENGTH_SHORT).show()

                    return
                }
            }
            apitype == api!!.API_CREATE_ORDER -> {
                // This is the same flow as the guest order response, including the URL fallback
                // and clearing the coupon and reward values.
                val orderId =  jsonstring.getInt("id").toString()
                val orderKey =  jsonstring.getString("order_key")
                var urlCheckout: String
                try {
                    urlCheckout = jsonstring.getString("order_checkout_payment_url")
                } catch (e: JSONException) {
                    urlCheckout = ""
                }
                var checkOutUrl = if(urlCheckout == "")
                    API.instance.API_PAYMENT_URL + "/checkout/order-pay/"+orderId+"/?pay_for_order=true&key="+orderKey
                else
                    urlCheckout
                val payIntent = Intent(this, WebViewActivity::class.java)
                val bundle = Bundle()
                bundle.putString("checkOutUrl", checkOutUrl)
                bundle.putString("slug", getString(R.string.onlyPayment))
                bundle.putString("callingClass", Const.FROM_PAYMENT_ACTIVITY)
                SharedPreference.instance.removeCoupon()
                SharedPreference.instance.putString(Constants.RewardPointsToCalculate,"")
                SharedPreference.instance.putString(Constants.RewardDiscountAmount,"")
                payIntent.putExtra("extra", bundle)
                startActivity(payIntent)
            }
            apitype == api!!.API_GET_COUNTRIES -> {
                val gson = Helper.getGson(Countries::class.java)
                masterCountryCodeListList = ArrayList()
                val joSize = jsonArray.length()
                if (joSize > 0) {
                    for (i in 0 until joSize) {
                        // Entries that fail to parse are reported and left out. The list is saved
                        // even if it ends up empty.
                        try {
                            val country = gson.fromJson(jsonArray.get(i).toString(), Countries::class.java)
                            masterCountryCodeListList.add(country)
                        } catch (e: JsonParseException) {
                            e.printStackTrace()
                            Crashlytics.setString("requestUrl", requestUrl)
                            Crashlytics.setString("request", request)
                            Crashlytics.setString("reason", e.message + "---->" + e.cause)
                            Crashlytics.logException(e)
                        }

                    }
                }
                SharedPreference.instance.setMasterCountryCodeList(masterCountryCodeListList)

                // The country list is requested only after the master list is stored.
                getCountryList()
            }
            apitype == api!!.API_WOOCOMMERCE_SETTINGS -> {
                val gson = Helper.getGson(WooCommerceSettings::class.java)
                // Settings that fail to parse are left out. An empty list still replaces the
                // stored one.
                wooCommerceSettingsList = ArrayList()
                val joSize = jsonArray.length()
                if (joSize > 0) {
                    for (i in 0 until joSize) {
                        try {
                            val settings = gson.fromJson(jsonArray.get(i).toString(), WooCommerceSettings::class.java)
                            wooCommerceSettingsList.add(settings)
                        } catch (e: JsonParseException) {
                            e.printStackTrace()
                            Crashlytics.setString("requestUrl", requestUrl)
                            Crashlytics.setString("request", request)
                            Crashlytics.setString("reason", e.message + "---->" + e.cause)
                            Crashlytics.logException(e)
                        }
                    }
                }
                SharedPreference.instance.setWooCommerceSettingsList(wooCommerceSettingsList)
            }
        }
    }

    /**
     * Returns true only when the string parses as a string-to-string map with no null values. A
     * null value or a parse error gives false. The local requestUrl here shadows the field and is
     * not stored.
     */
    private fun checkNull(jsonobject: String): Boolean {
        return try {
            val gson = Gson()
            val map = gson.fromJson<Any>(jsonobject, object : TypeToken<Map<String, String>>() {}.type) as Map<String, String>
            for (keys in map.keys) {
                if (map[keys] == null) {
                    throw JsonParseException(String.format("%1\$s -> %2\$s", "Null option", keys))
                }
            }
            true
        } catch (e: JsonParseException) {
            e.printStackTrace()
            val requestUrl = e.message + "---->" + e.cause
            false
        }

    }

    private fun startErrorActivity() {
        val errorIntent = Intent(this@CheckoutActivity, ErrorActivity::class.java)
        startActivity(errorIntent)
        finish()
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        // The progress dialog is dismissed before the message is shown, so the screen doesn't stay
        // blocked after a failed call.
        if(nc.mprogress!!.isShowing) {
            nc.mprogress!!.dismiss()
        }
        Log.e("check1", jsonstring)
        // The raw error string is shown to the user as is.
        Toast.makeText(this@CheckoutActivity, jsonstring, Toast.LENGTH_SHORT).show()
    }

    companion object{
        lateinit var billingZipCode: EditText
        /*
        *  Names, Values for putting/getting data in/from bundles, input or output purposes
        */

        private var selectedIndex: Int = 0
        /**
         * These keys are lateinit. Reading one before it is assigned throws
         * UninitializedPropertyAccessException, and the shipping-method and extras paths above
         * read them.
         */
        private lateinit var SHIPPING_METHOD: String
        private lateinit var SHIPPING_METHOD_TITLE: String
        private lateinit var SHIPPING_PRICE: String
        private lateinit var APPLICABLE_SHIPPING_REQ: String
        private lateinit var EXTRA: String

    }

}
