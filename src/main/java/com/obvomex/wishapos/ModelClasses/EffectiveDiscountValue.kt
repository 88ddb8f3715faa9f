/*
 * Gson maps the JSON key effective_discount_value into one integer, which stays null when absent.
 */
package com.obvomex.wishapos.ModelClasses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EffectiveDiscountValue {
    @Expose
    @SerializedName("effective_discount_value")
    var effectiveDiscountValue: Int? = null
}
