/*
 * Holds one coupon entry of an order as nullable strings, along with its Meta_data array. clone
 * gives a shallow copy, so that array is shared with the copy.
 */
package com.obvomex.wishapos.ModelClasses.Orders

import java.io.Serializable

class Coupon_lines : Serializable, Cloneable {
    var discount: String? = null
    var code: String? = null
    var id: String? = null
    var discount_tax: String? = null
    var meta_data: Array<Meta_data>? = null

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun toString(): String {
        return "ClassPojo [id = $id, discount_tax = $discount_tax, code = $code, meta_data = $meta_data, discount = $discount]"
    }
}
