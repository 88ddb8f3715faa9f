package com.obvomex.wishapos.Home.activity

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.ModelClasses.MultipleCoupons
import com.obvomex.wishapos.ModelClasses.ShippingModelReq
import com.obvomex.wishapos.ModelClasses.StoreModel.ActivePlugins
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Collects checkout details and builds the create-order request; it receives network callbacks and
 * click events itself.
 */
class AdditionalFieldsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack,
    View.OnClickListener {
    private var hashMap: HashMap<String, String>? = null
    private var check_virtual = false
    private var user_id: String? = null
    private var customerNotes: String? = null
    private var applicableShippingReq: ShippingModelReq? = null
    private var country_status = false

    /**
     * Builds the JSON payload used to create an order from the saved addresses,
     * the cart products, the checkout fields, the reward points and the coupons.
     */
    private fun getObjectForCreateAnOrder(): JsonObject {
        val cartProductsArrayList = SharedPreference.getInstance().cartProductsArrayList
        val orderObject = JsonObject()
        val billingObj = JsonObject()
        val shippingObj = JsonObject()
        /*1. Payment Method*/orderObject.addProperty("payment_method", "")
        orderObject.addProperty(
            "payment_method_title",
            ""
        )
        //2. Billing Object
        if (applicableShippingReq!!.billing.first_name != "") billingObj.addProperty(
            "first_name",
            applicableShippingReq!!.billing.first_name
        )
        if (applicableShippingReq!!.billing.last_name != "") billingObj.addProperty(
            "last_name",
            applicableShippingReq!!.billing.last_name
        )
        if (applicableShippingReq!!.billing.company != "") billingObj.addProperty(
            "company",
            applicableShippingReq!!.billing.company
        )
        if (applicableShippingReq!!.billing.address_1 != "") billingObj.addProperty(
            "address_1",
            applicableShippingReq!!.billing.address_1
        )
        if (applicableShippingReq!!.billing.address_2 != "") billingObj.addProperty(
            "address_2",
            applicableShippingReq!!.billing.address_2
        )
        if (applicableShippingReq!!.billing.city != "") billingObj.addProperty(
            "city",
            applicableShippingReq!!.billing.city
        )
        if (applicableShippingReq!!.billing.state != "") billingObj.addProperty(
            "state",
            applicableShippingReq!!.billing.state
        )
        if (applicableShippingReq!!.billing.postcode != "") billingObj.addProperty(
            "postcode",
            applicableShippingReq!!.billing.postcode
        )
        if (applicableShippingReq!!.billing.country != "") billingObj.addProperty(
            "country",
            applicableShippingReq!!.billing.country
        )
        if (applicableShippingReq!!.billing.email != "") billingObj.addProperty(
            "email",
            applicableShippingReq!!.billing.email
        )
        if (applicableShippingReq!!.billing.phone != "") billingObj.addProperty(
            "phone",
            applicableShippingReq!!.billing.phone
        )
        orderObject.add("billing", billingObj)

        //3. Shipping Object
        if (country_status) {
            // When country_status is true, the shipping address is copied from the billing fields.
            // Email and phone are left out because shipping takes only the address fields.
            if (applicableShippingReq!!.billing.first_name != "") shippingObj.addProperty(
                "first_name",
                applicableShippingReq!!.billing.first_name
            )
            if (applicableShippingReq!!.billing.last_name != "") shippingObj.addProperty(
                "last_name",
                applicableShippingReq!!.billing.last_name
            )
            if (applicableShippingReq!!.billing.company != "") shippingObj.addProperty(
                "company",
                applicableShippingReq!!.billing.company
            )
            if (applicableShippingReq!!.billing.address_1 != "") shippingObj.addProperty(
                "address_1",
                applicableShippingReq!!.billing.address_1
            )
            if (applicableShippingReq!!.billing.address_2 != "") shippingObj.addProperty(
                "address_2",
                applicableShippingReq!!.billing.address_2
            )
            if (applicableShippingReq!!.billing.city != "") shippingObj.addProperty(
                "city",
                applicableShippingReq!!.billing.city
            )
            if (applicableShippingReq!!.billing.state != "") shippingObj.addProperty(
                "state",
                applicableShippingReq!!.billing.state
            )
            if (applicableShippingReq!!.billing.postcode != "") shippingObj.addProperty(
                "postcode",
                applicableShippingReq!!.billing.postcode
            )
            if (applicableShippingReq!!.billing.country != "") shippingObj.addProperty(
                "country",
                applicableShippingReq!!.billing.country
            )
        } else {
            if (applicableShippingReq!!.shipping.first_name != "") shippingObj.addProperty(
                "first_name",
                applicableShippingReq!!.shipping.first_name
            )
            if (applicableShippingReq!!.shipping.last_name != "") shippingObj.addProperty(
                "last_name",
                applicableShippingReq!!.shipping.last_name
            )
            if (applicableShippingReq!!.shipping.company != "") shippingObj.addProperty(
                "company",
                applicableShippingReq!!.shipping.company
            )
            if (applicableShippingReq!!.shipping.address_1 != "") shippingObj.addProperty(
                "address_1",
                applicableShippingReq!!.shipping.address_1
            )
            if (applicableShippingReq!!.shipping.address_2 != "") shippingObj.addProperty(
                "address_2",
                applicableShippingReq!!.shipping.address_2
            )
            if (applicableShippingReq!!.shipping.city != "") shippingObj.addProperty(
                "city",
                applicableShippingReq!!.shipping.city
            )
            if (applicableShippingReq!!.shipping.state != "") shippingObj.addProperty(
                "state",
                applicableShippingReq!!.shipping.state
            )
            // The postcode is tested with isNotEmpty() rather than != "", so a null postcode
            // throws here instead of being added.
            if (applicableShippingReq!!.shipping.postcode.isNotEmpty()) shippingObj.addProperty(
                "postcode",
                applicableShippingReq!!.shipping.postcode
            )
            if (applicableShippingReq!!.shipping.country != "") shippingObj.addProperty(
                "country",
                applicableShippingReq!!.shipping.country
            )
        }
        orderObject.add("shipping", shippingObj)

        //4. Customer Id
        orderObject.addProperty("customer_id", user_id)

        //5. Customer Note
        orderObject.addProperty("customer_note", customerNotes)

        //6. Currency, LineItems
        val activeStore = SharedPreference.getInstance().selectedStore
        var activePlugins: List<ActivePlugins>? = null
        //6.1. currency
        orderObject.addProperty("currency", activeStore?.currency)

        //6.2. LineItems
        val lineItems = JsonArray()
        // The size is read from the store again, so the loop assumes the list fetched at the start
        // of this method has not changed size in between.
        val cartSize = SharedPreference.getInstance().cartProductsArrayList.size
        if (cartSize > 0) {
            for (i in 0..<cartSize) {
                val productObject = JsonObject()
                var isProduct = true
                // A null parentId leaves isProduct true, and a parentId of 0 also marks a plain
                // product. Any other parentId marks a variation. toInt() throws on a parentId that
                // is not numeric text.
                if ((cartProductsArrayList[i] as Product).parentId != null && (cartProductsArrayList[i] as Product).parentId!!
                        .toInt() == 0
                ) isProduct = true
                else if ((cartProductsArrayList[i] as Product).parentId != null) isProduct = false
                if (isProduct) productObject.addProperty(
                    "product_id",
                    (cartProductsArrayList[i] as Product).id!!.toString()
                )
                else {
                    productObject.addProperty(
                        "product_id",
                        (cartProductsArrayList[i] as Product).parentId!!.toString()
                    )
                    productObject.addProperty(
                        "variation_id",
                        (cartProductsArrayList[i] as Product).id
                    )
                }

                // Every cart entry is cast to Product, so an entry of any other type throws
                // ClassCastException.
                productObject.addProperty("quantity", (cartProductsArrayList[i] as Product).quantity)
                // onSale must be non-null for every cart item. When it is true the salePrice is
                // sent, and otherwise the regular price.
                if ((cartProductsArrayList[i] as Product).onSale!!) productObject.addProperty(
                    "price",
                    (cartProductsArrayList[i] as Product).salePrice
                )
                else productObject.addProperty(
                    "price",
                    (cartProductsArrayList[i] as Product).price
                )
                lineItems.add(productObject)
            }
        }
        orderObject.add("line_items", lineItems)

        //7. Checkout fields MetaData, redeem points MetaData
        val metadataArray = JsonArray()
        val currentActiveStore = SharedPreference.getInstance().selectedStore
        if (currentActiveStore != null) activePlugins = currentActiveStore.active_plugins
        // This throws when no store is selected, because activePlugins then stays null. It is also
        // null when the store has no active_plugins list.
        for (plugin in activePlugins!!) {
            val name = plugin.name!!
            // Only an exact name match adds the checkout-field metadata. If this plugin name
            // appears twice, every key/value pair is added twice.
            if (name == "WooCommerce Checkout Field Editor") {
                // hashMap must be set before this runs whenever that plugin is active, or this
                // throws.
                for ((key, value) in hashMap!!) {
                    val singleMetadataObject = JsonObject()
                    singleMetadataObject.addProperty("key", key)
                    singleMetadataObject.addProperty("value", value)
                    metadataArray.add(singleMetadataObject)
                }
            }
        }

        //Redeemed reward points metadata
        if (SharedPreference.getInstance()
                .getString(Constants.rewardPointsToCalculate).isNotEmpty()
        ) {
            val pointsMetaData = JsonObject()
            pointsMetaData.addProperty("key", "_ams_wc_points_redeemed")
            pointsMetaData.addProperty(
                "value",
                SharedPreference.getInstance().getString(Constants.rewardPointsToCalculate)
            )
            metadataArray.add(pointsMetaData)
        }
        orderObject.add("meta_data", metadataArray)

        //8. Shipping Lines
        val member = JsonObject()
        val shippingLines = JsonArray()
        member.addProperty("method_id", "")
        member.addProperty("method_title", "")
        member.addProperty("total", "")
        member.addProperty("instance_id", "")
        shippingLines.add(member)
        val shippingLinew = JsonArray()
        // Both branches add the same empty array, so the member object built above is never sent.
        if (country_status || check_virtual) orderObject.add("shipping_lines", shippingLinew)
        else orderObject.add("shipping_lines", shippingLinew)

        //9. coupons
        val coupons = JsonArray()
        if (SharedPreference.getInstance().multiCouponArrayList.isNotEmpty()) {
            // Any exception while building coupons is only printed. coupon_lines is still added
            // with whatever entries were built before the failure.
            try {
                val cartSe = SharedPreference.getInstance().cartProductsArrayList.size
                if (cartSe > 0) {
                    // One coupon object is added for each cart item. Each one is filled from the
                    // whole coupon list, so later coupons overwrite the code and amount of earlier
                    // ones.
                    for (i in 0..<cartSe) {
                        val couponObject = JsonObject()
                        for (couponModel: MultipleCoupons in SharedPreference.getInstance().multiCouponArrayList) {
                            couponObject.addProperty("code", couponModel.code)
                            couponObject.addProperty("amount", couponModel.amount)
                        }
                        coupons.add(couponObject)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        orderObject.add("coupon_lines", coupons)
        return orderObject
    }
}
