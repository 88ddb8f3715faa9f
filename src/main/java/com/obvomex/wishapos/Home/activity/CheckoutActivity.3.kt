package com.obvomex.wishapos.Home.activity

import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.ModelClasses.Countries
import com.obvomex.wishapos.ModelClasses.ShippingModelReq
import com.obvomex.wishapos.ModelClasses.WooCommerceSettings
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants

class CheckoutActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack {

    private var shippingAddressParentLay: LinearLayout? = null
    private var manage_method: Boolean = false
    private var countryDisable: Boolean = false
    lateinit var wooCommerceSettingsList: ArrayList<WooCommerceSettings>
    private var destination: String? = null
    private var checkVirtual: Boolean = false
    private val applicableShippingReq = ShippingModelReq()
    private lateinit var countryListBillingForPopup: ArrayList<Countries>
    private lateinit var countryListForShippingPopup: ArrayList<Countries>
    private var api: API? = null

    private fun getObjectForCreateAnOrder(): JsonObject {

        val orderObj = JsonObject()
        val bilObj = JsonObject()
        val shipObj = JsonObject()
        val line_items = JsonArray()
        val arrayOfProducts = SharedPreference.getInstance().cartProductsArrayList

        orderObj.addProperty("payment_method", "")
        orderObj.addProperty("payment_method_title", "")

        bilObj.addProperty("first_name", applicableShippingReq.billing.first_name)
        bilObj.addProperty("last_name", applicableShippingReq.billing.last_name)
        if (applicableShippingReq.billing.company != "") {
            bilObj.addProperty("company", applicableShippingReq.billing.company)
        }
        bilObj.addProperty("address_1", applicableShippingReq.billing.address_1)
        // An empty address_2 is sent as "-" instead of being left out, so the field is always
        // present in the order. Company is the opposite: an empty company is left out entirely.
        if (applicableShippingReq.billing.address_2 == "") {
            bilObj.addProperty("address_2", "-")
        } else {
            bilObj.addProperty("address_2", applicableShippingReq.billing.address_2)
        }
        bilObj.addProperty("city", applicableShippingReq.billing.city)
        bilObj.addProperty("state", applicableShippingReq.billing.state)
        bilObj.addProperty("postcode", applicableShippingReq.billing.postcode)
        bilObj.addProperty("country", applicableShippingReq.billing.country)
        bilObj.addProperty("email", applicableShippingReq.billing.email)
        bilObj.addProperty("phone", applicableShippingReq.billing.phone)

        orderObj.add("billing", bilObj)
        // When shipping is disabled, the shipping block is copied from the billing fields. This
        // keeps the order's shipping address filled even though no separate shipping form is
        // shown.
        if (countryDisable){
            shipObj.addProperty(
                "first_name",
                applicableShippingReq.billing.first_name
            )
            shipObj.addProperty(
                "last_name",
                applicableShippingReq.billing.last_name
            )
            if (applicableShippingReq.billing.company != "") {
                shipObj.addProperty("company", applicableShippingReq.billing.company)
            }
            shipObj.addProperty("address_1", applicableShippingReq.billing.address_1)
            if (applicableShippingReq.billing.address_2 == "") {
                shipObj.addProperty("address_2", "-")
            } else {
                shipObj.addProperty(
                    "address_2",
                    applicableShippingReq.billing.address_2
                )
            }
            shipObj.addProperty("city", applicableShippingReq.billing.city)
            shipObj.addProperty("state", applicableShippingReq.billing.state)
            shipObj.addProperty("postcode", applicableShippingReq.billing.postcode)
            shipObj.addProperty("country", applicableShippingReq.billing.country)
        }else{
            shipObj.addProperty(
                "first_name",
                applicableShippingReq.shipping.first_name
            )
            shipObj.addProperty(
                "last_name",
                applicableShippingReq.shipping.last_name
            )
            if (applicableShippingReq.shipping.company != "") {
                shipObj.addProperty("company", applicableShippingReq.shipping.company)
            }
            shipObj.addProperty(
                "address_1",
                applicableShippingReq.shipping.address_1
            )
            if (applicableShippingReq.shipping.address_2 == "") {
                shipObj.addProperty("address_2", "-")
            } else {
                shipObj.addProperty(
                    "address_2",
                    applicableShippingReq.shipping.address_2
                )
            }
            shipObj.addProperty("city", applicableShippingReq.shipping.city)
            shipObj.addProperty("state", applicableShippingReq.shipping.state)
            shipObj.addProperty(
                "postcode",
                applicableShippingReq.shipping.postcode
            )
            shipObj.addProperty(
                "country",
                applicableShippingReq.shipping.country
            )
        }
        orderObj.add("shipping", shipObj)
        orderObj.addProperty("customer_id", applicableShippingReq.userId)
        val selectedStore = SharedPreference.getInstance().selectedStore
        // If no store is selected, the currency is added as JSON null.
        orderObj.addProperty("currency", selectedStore?.currency)
        // The cart is read again from SharedPreference here, so arraySize has to match the list
        // captured at the top of the method. If the cart changed in between, the index could run
        // past arrayOfProducts.
        val arraySize = SharedPreference.getInstance().cartProductsArrayList.size
        if (arraySize > 0) {
            for (i in 0 until arraySize) {
                val lineitems = JsonObject()
                // Each cart entry is cast to Product, and a non-Product entry throws
                // ClassCastException. product_id is taken from parentId and variation_id from id,
                // so a cart line is always treated as a variation of its parent.
                val selectedProd = arrayOfProducts[i] as Product
                lineitems.addProperty("product_id", selectedProd.parentId.toString() + "")
                lineitems.addProperty("quantity", selectedProd.quantity)
                lineitems.addProperty("variation_id", selectedProd.id)
                // A null onSale makes this cast throw. When onSale is true, the sale price
                // replaces the regular price for the line.
                if (selectedProd.onSale as Boolean) {
                    lineitems.addProperty("price", selectedProd.salePrice)
                } else {
                    lineitems.addProperty("price", selectedProd.price)
                }
                line_items.add(lineitems)
            }
        }
        orderObj.add("line_items", line_items)
        val shipping_lines = JsonArray()
        val shipline = JsonObject()
        shipline.addProperty("method_id", "")
        shipline.addProperty("method_title", "")
        shipline.addProperty("total", "")
        shipline.addProperty("instance_id", "")
        shipping_lines.add(shipline)

        // shipping lines are always sent empty
        val emptyShippingLines = JsonArray()
        if (!countryDisable && !checkVirtual) {
            orderObj.add("shipping_lines", emptyShippingLines)
        } else {
            orderObj.add("shipping_lines", emptyShippingLines)
        }

        val coupon_lines = JsonArray()
        if (SharedPreference.getInstance().multiCouponArrayList.size > 0) {
            try {
                val arraySized = SharedPreference.getInstance().cartProductsArrayList.size
                if (arraySized > 0) {
                    var i1 = 0
                    // Each cart product gets its own coupon entry, so N products produce N
                    // coupon_lines. Every entry ends up holding the code and amount of the last
                    // coupon only, because addProperty on the same key overwrites earlier values.
                    for (i in 0 until arraySized) {
                        i1++
                        val couponlineitems = JsonObject()
                        for (multipleCoupons in SharedPreference.getInstance().multiCouponArrayList) {
                            couponlineitems.addProperty(
                                "code",
                                multipleCoupons.code
                            )
                            couponlineitems.addProperty(
                                "amount",
                                multipleCoupons.amount
                            )
                        }
                        coupon_lines.add(couponlineitems)
                        // i1 counts iterations in step with i, so this break fires only on the
                        // final pass and never shortens the loop.
                        if (i1 >= arraySized) {
                            break
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        orderObj.add("coupon_lines", coupon_lines)

        val metalines = JsonArray()
        val isAvailable =
            SharedPreference.getInstance().getString(Constants.rewardPointsToCalculate)
                .isNotEmpty()
        // The redeemed-points meta entry is only sent when the stored value is non-empty. That
        // value is passed through as the stored string.
        if (isAvailable) {
            val rewardPointsUsed = JsonObject()
            rewardPointsUsed.addProperty(
                "key",
                "_ams_wc_points_redeemed"
            )
            rewardPointsUsed.addProperty(
                "value",
                SharedPreference.getInstance()
                    .getString(Constants.rewardPointsToCalculate)
            )
            metalines.add(rewardPointsUsed)
        }


        orderObj.add("meta_data", metalines)
        return orderObj
    }
    private fun getShhippingToDestination() {
        val wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
        val shipToDestination = wooCommerceSettingsList.filter { z -> z.id == "woocommerce_ship_to_destination" }
        // If several settings match, the last one with a recognised value wins. Any unrecognised
        // value leaves destination as it was.
        for (x in shipToDestination){
            when(x.value.toString()){
                "billing"->{
                    Log.e("shippingDestination", x.value.toString())
                    destination = x.value.toString()
                }
                "billing_only"->{
                    Log.e("shippingDestination", x.value.toString())
                    destination = x.value.toString()
                }
                "shipping"->{
                    Log.e("shippingDestination", x.value.toString())
                    destination = x.value.toString()
                }
            }
        }

    }
    private fun getCountryList() {
        countryListBillingForPopup = ArrayList()
        val list = SharedPreference.getInstance().masterCountryCodeList
        val allcountriesSettings = SharedPreference.getInstance().wooCommerceSettingsList
        val excCountrySettings = allcountriesSettings.filter { z -> z.id == "woocommerce_allowed_countries" }
        val excCountry = allcountriesSettings.filter { z -> z.id == "woocommerce_all_except_countries" }
        val shipCountry = allcountriesSettings.filter { z -> z.id == "woocommerce_specific_allowed_countries" }
        val shipLocation = allcountriesSettings.filter { z -> z.id == "woocommerce_ship_to_countries" }
        val shipspeccountries = allcountriesSettings.filter { z -> z.id == "woocommerce_specific_ship_to_countries" }
        // The billing country list is built from woocommerce_allowed_countries. "all" copies the
        // master list, "all_except" copies it and then removes the excluded codes, and "specific"
        // keeps only the listed codes. Calling this more than once appends duplicates, because the
        // list is reset but filled without checks.
        for (x in excCountrySettings) {
            when (x.value.toString()) {
                "all" -> {
                    for (y in list) {
                        countryListBillingForPopup.add(y)
                    }
                }
                "all_except" -> {
                    for (all in list) {
                        countryListBillingForPopup.add(all)
                    }
                    // drop the excluded countries from the full list
                    for (e in excCountry) {
                        if (e.value is ArrayList<*>) {
                            val codes = e.value as ArrayList<String>
                            codes.forEach { code ->
                                countryListBillingForPopup.retainAll { str ->
                                    str.code != code
                                }
                            }
                        } else if (e.value is String) {
                            countryListBillingForPopup.retainAll { course ->
                                course.code != e.value
                            }
                        }
                    }
                }
                "specific" -> {
                    for (spcCountry in shipCountry) {
                        if (spcCountry.value is ArrayList<*>) {
                            val codes = spcCountry.value as ArrayList<String>
                            // Matches are appended in master-list order, not in the order of the
                            // codes in the setting.
                            for (courseName in list) {
                                codes.forEach {
                                    if (courseName.code == it) countryListBillingForPopup.add(courseName)
                                }
                            }
                        } else if (spcCountry.value is String) {
                            for (courseName in list) {
                                if (courseName.code == spcCountry.value) {
                                    countryListBillingForPopup.add(courseName)
                                }
                            }
                        }
                    }
                }
            }
        }
        // The shipping list depends on woocommerce_ship_to_countries. "disabled" hides every
        // shipping-address view and sets countryDisable, which then copies billing into shipping
        // in the order body. An empty value reuses the billing list, so it must run after the
        // billing list is built above.
        for (x in shipLocation) {
            when (x.value.toString()) {
                "disabled" -> {
                    countryDisable = true
                    manage_method = true
                    getShippingAddressParentLay()?.visibility = View.GONE
                    getCheckboxBilingLay().visibility = View.GONE
                    getShippingAddText().visibility = View.GONE
                    getShippingCheckLine().visibility = View.GONE
                    getDefaultLinear().visibility = View.GONE
                    Log.e("COUNTRYSTATUSCheckout", "true")
                }
                "" -> {
                    // countryListForShippingPopup is lateinit and is never assigned here, so it
                    // must be initialised before this method runs, otherwise the access throws.
                    for (all in countryListBillingForPopup) {
                        countryListForShippingPopup.add(all)
                    }
                }
                "all" -> {
                    for (all in list) {
                        countryListForShippingPopup.add(all)
                    }
                }
                "specific" -> {
                    for (spcCountry in shipspeccountries) {
                        if (spcCountry.value is ArrayList<*>) {
                            val codes = spcCountry.value as ArrayList<String>
                            for (courseName in list) {
                                codes.forEach {
                                    if (courseName.code == it) countryListForShippingPopup.add(courseName)
                                }
                            }
                        } else if (spcCountry.value is String) {
                            for (courseName in list) {
                                if (courseName.code == spcCountry.value) {
                                    countryListForShippingPopup.add(courseName)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun setDefaultUI() {
        // Shipping-address views are shown or hidden only by the stored SHIPPING_ENABLE flag. This
        // is separate from the country-setting check in getCountryList.
        if (SharedPreference.getInstance().getBoolean(Constants.SHIPPING_ENABLE)) {
            shippingAddressParentLay?.visibility = View.VISIBLE
            getCheckboxBilingLay().visibility = View.VISIBLE
        } else {
            shippingAddressParentLay?.visibility = View.GONE
            getCheckboxBilingLay().visibility = View.GONE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * animates the screens when back pressed
     */
    override fun onBackPressed() {
        super.onBackPressed()
        // finish() is called after super.onBackPressed() so the slide-out animation below is
        // applied to this closing activity.
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    private fun getUserDetails() {
        val jsonObject = JsonObject()
        // api must be set before this is called, because the !! throws otherwise. The request body
        // is an empty object.
        getNc().NetworkAPICall(
            api!!.API_USER_DETAILS,
            true,
            Const.GET,
            jsonObject
        )
    }
    private fun guestCheckoutApi() {
        val jsonObject = JsonObject()
        // The guest order request is sent with an empty JSON body, not the object from
        // getObjectForCreateAnOrder.
        getNc().NetworkAPICall(
            api!!.CREATE_GUEST_ORDER,
            true,
            Const.POST,
            jsonObject
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // The progress dialog is dismissed so it doesn't outlive the window. mprogress must be
        // non-null here, or the !! throws.
        if (getNc().mprogress!!.isShowing) getNc().mprogress!!.dismiss()
    }

}
