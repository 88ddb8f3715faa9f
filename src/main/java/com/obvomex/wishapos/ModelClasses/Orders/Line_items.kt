package com.obvomex.wishapos.ModelClasses.Orders

import java.io.Serializable

/**
 * One product row of an order. price is the unit price as a number; image and
 * ams_order_thumbnail are image URLs, the latter filled by the store's app plugin.
 */
class Line_items : Serializable, Cloneable {
    var name: String? = null
    var product_id: Int? = null
    var quantity: Int? = null
    /**
     * A Float price can be inexact for decimals; for example, 0.1f is not exactly 0.1.
     */
    var price: Float? = null
    var currency: String? = null
    var image: String? = null
    /**
     * This field has no setter, so outside code can only read it.
     */
    private var ams_order_thumbnail: String? = null

    fun getAms_order_thumbnail(): String? {
        return ams_order_thumbnail
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun toString(): String {
        return "ClassPojo [name = $name, product_id = $product_id, quantity = $quantity, price = $price, currency = $currency, image = $image, ams_order_thumbnail = $ams_order_thumbnail]"
    }
}
