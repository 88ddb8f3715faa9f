/*
 * Carries a related product's fields, each bound to a JSON key through SerializedName. Every value
 * is nullable except images, which starts as an empty list. The price is kept private as a string
 * and is read only as a Float through getPrice.
 */
package com.obvomex.wishapos.ModelClasses.products

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RelatedProducts : Serializable {
    @SerializedName("sale_price")
    @Expose
    var sale_price: String? = null

    @SerializedName("SKU")
    @Expose
    var sku: String? = null

    @SerializedName("on_sale")
    @Expose
    var on_sale: Boolean? = null

    @SerializedName("currency")
    @Expose
    var currency: String? = null

    @SerializedName("id")
    @Expose
    var id: String? = null

    /**
     * The JSON key is price_, not price; Gson can fill this private field through reflection.
     */
    @SerializedName("price_")
    @Expose
    private var price: String? = null

    @SerializedName("short_description")
    @Expose
    var short_description: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("regular_price")
    @Expose
    var regular_price: String? = null

    @SerializedName("images")
    @Expose
    var images = ArrayList<Image>()

    @SerializedName("currency_symbol")
    @Expose
    var currency_symbol: String? = null

    @SerializedName("rating_")
    @Expose
    var rating: String? = null

    /**
     * A null price throws on the non-null assertion, an empty string gives 0.0, and any text that
     * is not a number throws NumberFormatException; "12.5" returns 12.5f.
     */
    fun getPrice(): Float {
        return if (price!!.isEmpty()) 0.0f else price!!.toFloat()
    }

    fun setPrice(price: String) {
        this.price = price
    }


    override fun toString(): String {
        return "ClassPojo [sale_price = $sale_price, SKU = $sku, on_sale = $on_sale, currency = $currency, id = $id, price_ = $price, short_description = $short_description, description = $description, name = $name, regular_price = $regular_price, images = $images, currency_symbol = $currency_symbol, rating_ = $rating]"
    }
}
