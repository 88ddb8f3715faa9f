package com.obvomex.wishapos.Home.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.ModelClasses.CustomCheckout.CustomCheckoutData
import com.obvomex.wishapos.ModelClasses.Shipping.ShippingZoneMethods
import com.obvomex.wishapos.ModelClasses.ShippingModelReq
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.crashlytics.android.Crashlytics
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// Network callbacks of AdditionalFieldsActivity: builds the request for each API call,
// routes the responses to the right screen, and shows errors. Members used here but
// declared with the rest of the class:
//   internal var shippingZoneMethods: ShippingZoneMethods
//   internal var shippingZoneMethodList: ArrayList<ShippingZoneMethods>
//   fun onBackPressed()
//   private fun setLayout()
//   private fun getObjectForGuestOrder(): JsonObject
//   private fun getSavedCartData(): JsonObject
//   private fun getObjectForCreateAnOrder(): JsonObject
class AdditionalFieldsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack,
        View.OnClickListener {

    private var customCheckoutData: CustomCheckoutData? = null
    lateinit var nc: NetworkCall
    private var api: API? = null
    private var requestUrl = ""
    private var request = ""
    private var applicableShippingReq: ShippingModelReq? = null
    private var hashMap: HashMap<String, String>? = null
    private var country_status = false
    private var check_virtual = false
    private var customerNotes: String? = null
    private var order_ID = ""
    private var show_payment_methods_screen_bool: Int? = null

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        // Picks the request by apitype. Each branch stores requestUrl, and the POST branches also
        // store the body in request, so the Crashlytics keys in SuccessCallBack can report the
        // call that failed.
        if (apitype == api!!.CHECKOUT_FIELDS) {
            requestUrl = apitype
            return (Ion.with(this).load(Const.GET, api!!.CHECKOUT_FIELDS)
                .setTimeout(15000) as Builders.Any.B
                    )
        } else if (apitype == api!!.CREATE_GUEST_ORDER && method.equals(Const.POST)) {
            // getObjectForGuestOrder is called three times here: for the stored string, the log
            // and the body. The three match only if it returns the same content on each call.
            request = getObjectForGuestOrder().toString()
            requestUrl = apitype
            Log.e("REQUEST", getObjectForGuestOrder().toString())
            return (Ion.with(this).load(Const.POST, api!!.CREATE_GUEST_ORDER)
                .setTimeout(30000)
                .setJsonObjectBody(getObjectForGuestOrder()) as Builders.Any.B
                    )
        } else if (apitype == api!!.API_APPLICABLE_SHIPPING_METHODS) {
            request = getSavedCartData().toString()
            requestUrl = apitype
            Log.e("REQUEST", getSavedCartData().toString())
            return (Ion.with(this).load(Const.POST, api!!.API_APPLICABLE_SHIPPING_METHODS)
                .setTimeout(15000)
                .setJsonObjectBody(getSavedCartData()) as Builders.Any.B
                    )
        } else if (apitype == api!!.API_CREATE_ORDER) {
            request = getObjectForCreateAnOrder().toString()
            requestUrl = apitype
            Log.e("REQUEST", getObjectForCreateAnOrder().toString())
            return (Ion.with(this).load(Const.POST, api!!.API_CREATE_ORDER)
                .setTimeout(30000)
                .setJsonObjectBody(getObjectForCreateAnOrder()) as Builders.Any.B
                    )
        }

        // An unmatched apitype, or CREATE_GUEST_ORDER with a method other than POST, returns null
        // and builds no request.
        return null

    }

    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {
        if (apitype == api!!.CHECKOUT_FIELDS) {
            // Parses the checkout field definitions, then setLayout renders the form from them.
            // customCheckoutData must be assigned before setLayout runs.
            customCheckoutData = Helper.getGson(CustomCheckoutData::class.java)
                .fromJson(jsonstring.toString(), CustomCheckoutData::class.java)
            setLayout()
        } else if (apitype == api!!.CREATE_GUEST_ORDER) {
            // Assumes the response holds an integer "id" and a string "order_key". A missing key
            // throws JSONException out of this callback, because only the payment URL lookup is
            // guarded.
            order_ID = jsonstring.getInt("id").toString()

            val orderID = order_ID
            val orderKey = jsonstring.getString("order_key")
            var checkout_payment_url: String

            try {
                checkout_payment_url = jsonstring.getString("order_checkout_payment_url")
            } catch (e: JSONException) {
                checkout_payment_url = ""
            }

            // Builds the pay-for-order URL when the response has none. For example, id 42 with key
            // "k1" gives API_PAYMENT_URL + "/checkout/order-pay/42/?pay_for_order=true&key=k1".
            if (checkout_payment_url.equals("")) {
                checkout_payment_url =
                    API.instance.API_PAYMENT_URL + "/checkout/order-pay/" + orderID + "/?pay_for_order=true&key=" + orderKey
            }

            val intent = Intent(this, WebViewActivity::class.java)
            val bundle = Bundle()
            bundle.putString("checkOutUrl", checkout_payment_url)
            bundle.putString("slug", getString(R.string.onlyPayment))
            bundle.putString("order_id", order_ID)
            bundle.putString("callingClass", Const.FROM_PAYMENT_ACTIVITY)
            // Clears the coupon and the stored reward values before leaving for payment, so they
            // are not applied again to a later cart.
            SharedPreference.getInstance().removeCoupon()
            SharedPreference.getInstance().putString(Constants.rewardPointsToCalculate, "")
            SharedPreference.getInstance().putString(Constants.rewardDiscountAmount, "")

            intent.putExtra("extra", bundle)
            startActivity(intent)

        } else if (apitype == api!!.API_APPLICABLE_SHIPPING_METHODS) {
            val incomingGson = Helper.getGson(ShippingZoneMethods::class.java)
            // Starts from a fresh list on every response, so methods from an earlier call never
            // carry over into this routing.
            shippingZoneMethodList = ArrayList()
            val total = jsonArray.length()
            if (total > 0) {
                for (i in 0 until total) {
                    try {
                        shippingZoneMethods =
                            incomingGson.fromJson(jsonArray.get(i).toString(), ShippingZoneMethods::class.java)
                        shippingZoneMethodList.add(shippingZoneMethods)
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        Crashlytics.setString("requestUrl", requestUrl)
                        Crashlytics.setString("request", request)
                        Crashlytics.setString("reason", e.message + "---->" + e.cause)
                        Crashlytics.logException(e)
                        Toast.makeText(this, getText(R.string.jsonparsing_error_message), Toast.LENGTH_SHORT).show()
                        onBackPressed()
                    }

                }
            }
            // An empty list covers both an empty response array and a first entry that failed to
            // parse. Either way, it goes to the order summary with the same extras as the final
            // else.
            if (shippingZoneMethodList.isEmpty()) {
                val intent = Intent(this@AdditionalFieldsActivity, OrderSummaryActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable(CheckoutActivity.APPLICABLE_SHIPPING_REQ, applicableShippingReq)
                bundle.putBoolean("country_status", country_status)
                bundle.putBoolean("check_virtual", check_virtual)
                bundle.putString("customer_notes", customerNotes)
                intent.putExtra("hashMap", hashMap)
                intent.putExtra(CheckoutActivity.EXTRA, bundle)
                startActivity(intent)
            } else if (shippingZoneMethodList[0].id == "0" && shippingZoneMethodList[0].title.equals("zone_zero_with_no_shipping_methods") || country_status || check_virtual == true) {
                // Opens the payment screen only when the flag is exactly 1. When it is null or any
                // other value, the order is created straight away, as a guest order or a customer
                // order depending on IS_GUEST.
                if (show_payment_methods_screen_bool != null && show_payment_methods_screen_bool == 1) {
                    val intent = Intent(this, PaymentActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString(
                        CheckoutActivity.SHIPPING_METHOD,
                        shippingZoneMethodList[CheckoutActivity.selectedIndex].getId()
                    )
                    bundle.putString(
                        CheckoutActivity.SHIPPING_METHOD_TITLE,
                        shippingZoneMethodList[CheckoutActivity.selectedIndex].getTitle()
                    )
                    bundle.putString(
                        CheckoutActivity.SHIPPING_PRICE,
                        shippingZoneMethodList[CheckoutActivity.selectedIndex].getCost().toString()
                    )
                    bundle.putSerializable(CheckoutActivity.APPLICABLE_SHIPPING_REQ, applicableShippingReq)
                    bundle.putString("checkout", "checkoutClass")
                    bundle.putBoolean("country_status", country_status)
                    bundle.putBoolean("check_virtual", check_virtual)
                    bundle.putString("customer_notes", customerNotes)
                    intent.putExtra("hashMap", hashMap)
                    intent.putExtra(CheckoutActivity.EXTRA, bundle)
                    startActivity(intent)
                } else {
                    if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                        // Sends an empty JsonObject. The real body comes from getAPIB, which
                        // builds it when the call is made.
                        nc.NetworkAPICall(api!!.CREATE_GUEST_ORDER, true, Const.POST, JsonObject())
                    } else {
                        nc.NetworkAPICall(api!!.API_CREATE_ORDER, true, Const.POST, JsonObject())

                    }
                }
            } else {
                val intent = Intent(this@AdditionalFieldsActivity, OrderSummaryActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable(CheckoutActivity.APPLICABLE_SHIPPING_REQ, applicableShippingReq)
                bundle.putBoolean("country_status", country_status)
                bundle.putBoolean("check_virtual", check_virtual)
                bundle.putString("customer_notes", customerNotes)
                intent.putExtra("hashMap", hashMap)
                intent.putExtra(CheckoutActivity.EXTRA, bundle)
                startActivity(intent)
            }
        } else if (apitype == api!!.API_CREATE_ORDER) {
            // Same handling as the guest-order response: it reads id and order_key, falls back to
            // the built payment URL, clears the coupon and rewards, then opens the WebView.
            order_ID = jsonstring.getInt("id").toString()

            val orderID = order_ID
            val orderKey = jsonstring.getString("order_key")
            var checkout_payment_url: String

            try {
                checkout_payment_url = jsonstring.getString("order_checkout_payment_url")
            } catch (e: JSONException) {
                checkout_payment_url = ""
            }

            if (checkout_payment_url.equals("")) {
                checkout_payment_url =
                    API.instance.API_PAYMENT_URL + "/checkout/order-pay/" + orderID + "/?pay_for_order=true&key=" + orderKey
            }

            val intent = Intent(this, WebViewActivity::class.java)
            val bundle = Bundle()
            bundle.putString("checkOutUrl", checkout_payment_url)
            bundle.putString("slug", getString(R.string.onlyPayment))
            bundle.putString("order_id", order_ID)
            bundle.putString("callingClass", Const.FROM_PAYMENT_ACTIVITY)
            SharedPreference.getInstance().removeCoupon()
            SharedPreference.getInstance().putString(Constants.rewardPointsToCalculate, "")
            SharedPreference.getInstance().putString(Constants.rewardDiscountAmount, "")

            intent.putExtra("extra", bundle)
            startActivity(intent)

        }
    }

    /**
     * Starts the applicable shipping methods request. Its response is routed in the
     * API_APPLICABLE_SHIPPING_METHODS branch of SuccessCallBack.
     */
    private fun callShippingMethodApi() {
        nc.NetworkAPICall(api!!.API_APPLICABLE_SHIPPING_METHODS, true, Const.POST, JsonObject())
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        // Shows the raw error payload as a short toast. There is no retry and no navigation, so
        // the user stays on this screen.
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
    }

}
