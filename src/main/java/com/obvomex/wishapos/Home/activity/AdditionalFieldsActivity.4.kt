package com.obvomex.wishapos.Home.activity

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.ModelClasses.ShippingModelReq
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.google.gson.JsonArray
import com.google.gson.JsonObject

class AdditionalFieldsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack,
    View.OnClickListener {

    private var country_status: Boolean = false
    private var applicableShippingReq: ShippingModelReq? = null

    private var check_virtual = false

    private var customerNotes = ""
    private var hashMap: HashMap<String, String>? = null

    /**
     * Builds the order request body for a guest checkout.
     */
    private fun getObjectForGuestOrder(): JsonObject {
        val cartProductsArrayList = SharedPreference.getInstance().cartProductsArrayList
        val orderObject = JsonObject()
        val billingObject = JsonObject()
        val shippingObject = JsonObject()

        // Payment method fields are sent empty; no method is chosen while this body is built.
        orderObject.addProperty("payment_method", "")
        orderObject.addProperty("payment_method_title", "")


        // The shipping request must be set before this method runs; a null value throws here,
        // before any field is read.
        val shippingReq = applicableShippingReq!!


        // Empty fields are left out entirely rather than sent as empty strings, so the key is
        // absent from the JSON.
        if (shippingReq.billing.first_name != "") {
            billingObject.addProperty("first_name", shippingReq.billing.first_name)
        }
        if (shippingReq.billing.last_name != "") {
            billingObject.addProperty("last_name", shippingReq.billing.last_name)
        }
        if (shippingReq.billing.company != "") {
            billingObject.addProperty("company", shippingReq.billing.company)
        }
        if (shippingReq.billing.address_1 != "") {
            billingObject.addProperty("address_1", shippingReq.billing.address_1)
        }
        if (shippingReq.billing.address_2 != "") {
            billingObject.addProperty("address_2", shippingReq.billing.address_2)
        }
        if (shippingReq.billing.city != "") {
            billingObject.addProperty("city", shippingReq.billing.city)
        }
        if (shippingReq.billing.state != "") {
            billingObject.addProperty("state", shippingReq.billing.state)
        }
        if (shippingReq.billing.postcode != "") {
            billingObject.addProperty("postcode", shippingReq.billing.postcode)
        }
        if (shippingReq.billing.country != "") {
            billingObject.addProperty("country", shippingReq.billing.country)
        }
        if (shippingReq.billing.email != "") {
            billingObject.addProperty("email", shippingReq.billing.email)

        }

        if (shippingReq.billing.phone != "") {
            billingObject.addProperty("phone", shippingReq.billing.phone)
        }

        orderObject.add("billing", billingObject)

        // shipping details
        if (country_status) {
            if (shippingReq.billing.first_name != "") {
                shippingObject.addProperty("first_name", shippingReq.billing.first_name)
            }
            if (shippingReq.billing.last_name != "") {
                shippingObject.addProperty("last_name", shippingReq.billing.last_name)
            }
            if (shippingReq.billing.company != "") {
                shippingObject.addProperty("company", shippingReq.billing.company)
            }
            if (shippingReq.billing.address_1 != "") {
                shippingObject.addProperty("address_1", shippingReq.billing.address_1)
            }
            if (shippingReq.billing.address_2 != "") {
                shippingObject.addProperty("address_2", shippingReq.billing.address_2)
            }
            if (shippingReq.billing.city != "") {
                shippingObject.addProperty("city", shippingReq.billing.city)
            }
            if (shippingReq.billing.state != "") {
                shippingObject.addProperty("state", shippingReq.billing.state)
            }
            if (shippingReq.billing.postcode != "") {
                shippingObject.addProperty("postcode", shippingReq.billing.postcode)
            }
            if (shippingReq.billing.country != "") {
                shippingObject.addProperty("country", shippingReq.billing.country)
            }
        } else {

            if (shippingReq.shipping.first_name != "") {
                shippingObject.addProperty("first_name", shippingReq.shipping.first_name)
            }
            if (shippingReq.shipping.last_name != "") {
                shippingObject.addProperty("last_name", shippingReq.shipping.last_name)
            }
            if (shippingReq.shipping.company != "") {
                shippingObject.addProperty("company", shippingReq.shipping.company)
            }
            if (shippingReq.shipping.address_1 != "") {
                shippingObject.addProperty("address_1", shippingReq.shipping.address_1)
            }
            if (shippingReq.shipping.address_2 != "") {
                shippingObject.addProperty("address_2", shippingReq.shipping.address_2)
            }
            if (shippingReq.shipping.city != "") {
                shippingObject.addProperty("city", shippingReq.shipping.city)
            }
            if (shippingReq.shipping.state != "") {
                shippingObject.addProperty("state", shippingReq.shipping.state)
            }
            if (shippingReq.shipping.postcode.isNotEmpty()) {
                shippingObject.addProperty("postcode", shippingReq.shipping.postcode)
            }
            if (shippingReq.shipping.country != "") {
                shippingObject.addProperty("country", shippingReq.shipping.country)
            }
        }

        orderObject.add("shipping", shippingObject)
        // Guest orders carry customer_id 0 because there is no account to link.
        orderObject.addProperty("customer_id", 0)
        orderObject.addProperty("customer_note", customerNotes)


        val storeItem = SharedPreference.getInstance().selectedStore
        // With no selected store the currency is written as JSON null, since Gson stores a null
        // string as JsonNull.
        orderObject.addProperty("currency", storeItem?.currency)

        val lineItemArray = JsonArray()

        //line item json array

        for (i in 0 until SharedPreference.getInstance().cartProductsArrayList.size) {
            val line_item = JsonObject()

            // a product with a parent is a variation of that parent
            if (cartProductsArrayList[i].parentId != 0 && cartProductsArrayList[i].parentId != null) {
                line_item.addProperty("product_id", cartProductsArrayList[i].parentId!!.toString())
                line_item.addProperty("variation_id", cartProductsArrayList[i].id)
            } else {
                line_item.addProperty("product_id", cartProductsArrayList[i].id!!.toString())
            }

            line_item.addProperty("quantity", cartProductsArrayList[i].quantity)

            // A null onSale throws. When it is true, the sale price is sent instead of the regular
            // price.
            if (cartProductsArrayList[i].onSale!!) {
                line_item.addProperty("price", cartProductsArrayList[i].salePrice)
            } else {
                line_item.addProperty("price", cartProductsArrayList[i].price)
            }
            lineItemArray.add(line_item)
        }

        orderObject.add("line_items", lineItemArray)

        val metaDataJsonArray = JsonArray()

        // A null store or a null active_plugins list throws here. Custom field meta is sent only
        // when that checkout-field plugin is listed. If it is listed twice, every field is added
        // twice.
        for (item in SharedPreference.getInstance().selectedStore?.active_plugins!!) {

            if (item.name!!.equals("WooCommerce Checkout Field Editor")) {
                // hashMap must be non-null whenever the plugin is active. Each map entry becomes
                // one key/value meta_data item.
                for (getvalues in hashMap!!.entries) {
                    val metaDataObject = JsonObject()
                    metaDataObject.addProperty("key", getvalues.key)
                    metaDataObject.addProperty("value", getvalues.value)
                    metaDataJsonArray.add(metaDataObject)
                }

            }

        }

        orderObject.add("meta_data", metaDataJsonArray)
        // The meta_data array was attached to the order above, but Gson keeps that same array
        // instance, so the points entry added here still reaches the request body.
        if (SharedPreference.getInstance().getString(Constants.rewardPointsToCalculate).isNotEmpty()) {
            val metaDataObject = JsonObject()
            metaDataObject.addProperty("key", "_ams_wc_points_redeemed")
            metaDataObject.addProperty("value", SharedPreference.getInstance().getString(Constants.rewardPointsToCalculate))
            metaDataJsonArray.add(metaDataObject)
        }

        val shippingLineObject = JsonObject()
        val shippingLineJsonArray = JsonArray()
        shippingLineObject.addProperty("method_id", "")
        shippingLineObject.addProperty("method_title", "")
        shippingLineObject.addProperty("total", "")
        shippingLineObject.addProperty("instance_id", "")
        shippingLineJsonArray.add(shippingLineObject)

        val shipping_lines = JsonArray()
        if (country_status || check_virtual)
            orderObject.add("shipping_lines", shipping_lines)
        else
            orderObject.add("shipping_lines", shipping_lines)

        //Coupons

        val couponsArray = JsonArray()

        if (SharedPreference.getInstance().multiCouponArrayList.size > 0) {

            try {

                // One coupon object is built per cart line, not per coupon. addProperty replaces
                // an existing key, so each object ends up holding only the last coupon's code and
                // amount. For example, 3 cart lines and 2 coupons give 3 identical entries
                // carrying the second coupon.
                for (i in 0 until SharedPreference.getInstance().cartProductsArrayList.size) {
                    val couponObject = JsonObject()

                    for (coupon in SharedPreference.getInstance().multiCouponArrayList) {
                        couponObject.addProperty("code", coupon.code)
                        couponObject.addProperty("amount", coupon.amount)

                    }
                    couponsArray.add(couponObject)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        orderObject.add("coupon_lines", couponsArray)

        return orderObject
    }

}
