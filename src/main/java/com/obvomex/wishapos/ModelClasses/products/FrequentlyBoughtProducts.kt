/*
 * Holds one product entry whose nullable fields Gson fills from JSON keys of the same names. The
 * price is kept as text under the JSON key price_ and is reachable only through getPrice and
 * setPrice.
 */
package com.obvomex.wishapos.ModelClasses.products

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class FrequentlyBoughtProducts : Serializable {

        @SerializedName("id")
        @Expose
         var id: String? = null

        @SerializedName("sale_price")
        @Expose
         var sale_price: String? = null

        /**
         * The JSON key carries a trailing underscore, unlike the property name.
         */
        @SerializedName("price_")
        @Expose
         private var price: String? = null

        @SerializedName("regular_price")
        @Expose
         var regular_price: String? = null

        @SerializedName("name")
        @Expose
         var name: String? = null

        @SerializedName("image")
        @Expose
         var image: String? = null

        @SerializedName("on_sale")
        @Expose
         var on_sale: Boolean? = null


        override fun toString(): String {
                return "ClassPojo [id = $id, sale_price = $sale_price, price_ = $price, regular_price = $regular_price, name = $name, image = $image, on_sale = $on_sale]"
        }

        /**
         * An empty string gives 0f, and "12.5" gives 12.5f; price must be set first, and
         * non-numeric text makes toFloat throw NumberFormatException.
         */
        fun getPrice(): Float {
                return if (price!!.isEmpty()) 0f else price!!.toFloat()
        }

        fun setPrice(value: String) {
                this.price = value
        }

}
