/*
 * Product variation record read by Gson; only fields marked with Expose are mapped, and any that
 * are missing stay null.
 */
package com.obvomex.wishapos.ModelClasses.products

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Variations  : Serializable{

    @SerializedName("variation_id")
    @Expose
    var variation_id: Int? = null

    /**
     * Reads from the JSON key price_ with the trailing underscore, not price.
     */
    @SerializedName("price_")
    @Expose
    var price: String? = null

    @SerializedName("weight")
    @Expose
    var weight: String? = null
}
