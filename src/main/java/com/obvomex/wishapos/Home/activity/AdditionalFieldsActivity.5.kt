package com.obvomex.wishapos.Home.activity

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.ModelClasses.CouponResult
import com.obvomex.wishapos.ModelClasses.ShippingModelReq
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.obvomex.wishapos.Utils.SharedPreference
import com.google.gson.JsonArray
import com.google.gson.JsonObject

class AdditionalFieldsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack,
        View.OnClickListener {
    private var applicableShippingReq: ShippingModelReq? = null

    /**
     * Builds the shipping request body from the stored shipping address and the saved cart. Needs
     * applicableShippingReq to be set first, or the first !! throws.
     */
    private fun getSavedCartData(): JsonObject {
        val mCartProduct: ArrayList<Product> = SharedPreference.getInstance().cartProductsArrayList

        //Prepare Request
        val reqJson = JsonObject()

        //1-add_shipping_data
        val mShipping = JsonObject()
        mShipping.addProperty("first_name", applicableShippingReq!!.shipping.first_name)
        mShipping.addProperty("last_name", applicableShippingReq!!.shipping.last_name)
        mShipping.addProperty("address_1", applicableShippingReq!!.shipping.address_1)
        mShipping.addProperty("address_2", applicableShippingReq!!.shipping.address_2)
        mShipping.addProperty("city", applicableShippingReq!!.shipping.city)
        mShipping.addProperty("state", applicableShippingReq!!.shipping.state)
        // An empty postcode leaves the key out of the request instead of sending an empty string.
        if (applicableShippingReq!!.shipping.postcode.length > 0) mShipping.addProperty(
            "postcode",
            applicableShippingReq!!.shipping.postcode
        )
        mShipping.addProperty("country", applicableShippingReq!!.shipping.country)
        reqJson.add("shipping", mShipping)

        //2-free_shipping_by_coupon
        try {
            // A missing coupon result makes !! throw, and the catch below turns that into false.
            val couponAppliedResult: CouponResult =
                SharedPreference.getInstance().couponAppliedResult!!
            if (couponAppliedResult.free_shipping) reqJson.addProperty(
                "free_shipping_by_coupon",
                true
            ) else reqJson.addProperty("free_shipping_by_coupon", false)
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure reading the coupon still sends an explicit false, so the key is always
            // present.
            reqJson.addProperty("free_shipping_by_coupon", false)
        }

        //3- line items
        val mLineItemsArray = JsonArray()
        if (mCartProduct.size > 0) {
            for (i in 0 until mCartProduct.size) {
                val mLineItemObj = JsonObject()
                // Products with a non-zero parent id are sent under their parent's id
                if (mCartProduct[i].parentId != null) {
                    // A parent id of zero is treated the same as a missing one, so the product's
                    // own id is sent.
                    if (mCartProduct[i].parentId == 0) mLineItemObj.addProperty(
                        "product_id",
                        mCartProduct[i].id!!.toString()
                    ) else mLineItemObj.addProperty(
                        "product_id",
                        mCartProduct[i].parentId!!.toString()
                    )
                } else mLineItemObj.addProperty("product_id", mCartProduct[i].id!!.toString())
                // Quantity is sent as stored, with no check for zero or negative values.
                mLineItemObj.addProperty("quantity", mCartProduct[i].quantity)
                mLineItemsArray.add(mLineItemObj)
            }
        }
        // An empty cart still sends line_items, as an empty array.
        reqJson.add("line_items", mLineItemsArray)

        return reqJson
    }
}
