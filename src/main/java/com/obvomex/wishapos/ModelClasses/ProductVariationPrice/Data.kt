/*
 * Holds one product variation's fields as nullable strings plus its Images, all Serializable. The
 * two price strings are written only through setRegularPrice and setSalePrice and are read back as
 * Float through regularPrice and salePrice.
 */
package com.obvomex.wishapos.ModelClasses.ProductVariationPrice

import java.io.Serializable

class Data : Serializable {
    var price: String? = null
    var short_description: String? = null
    var sku: String? = null
    var description: String? = null
    var regular_price: String? = null
        private set
    var sale_price: String? = null
        private set
    var name: String? = null
    var images: ArrayList<Images>? = null
    var currency_symbol: String? = null
    var rating: String? = null
    var variation_id: String? = null
    var on_sale: Boolean? = null
    var variant: String? = null
    var currency: String? = null

    /**
     * Parsed again on every read: "12.50" gives 12.5F, a null price throws, and non-numeric text
     * fails parsing.
     */
    val regularPrice: Float
        get() = regular_price!!.toFloat()

    /**
     * Same parsing rule as regularPrice, applied to sale_price.
     */
    val salePrice: Float
        get() = sale_price!!.toFloat()

    fun setRegularPrice(regularPrice: String) {
        this.regular_price = regularPrice
    }

    fun setSalePrice(salePrice: String) {
        this.sale_price = salePrice
    }

    override fun toString(): String {
        return "ClassPojo [price_ = $price, short_description = $short_description, SKU = $sku, description = $description, name = $name, images = $images, currency_symbol = $currency_symbol, rating_ = $rating, variation_id = $variation_id, on_sale = $on_sale, Variant = $variant, currency = $currency]"
    }
}
