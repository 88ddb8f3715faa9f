/*
 * Holds one shipping charge of an order as nullable strings. clone makes a shallow copy, and
 * because every field is an immutable string, that copies every value.
 */
package com.obvomex.wishapos.ModelClasses.Orders

import com.obvomex.wishapos.Utils.JsonDeserializerWithOptions
import java.io.Serializable

class Shipping_lines : Serializable, Cloneable {
    /**
     * Only total and id carry the FieldRequired marker from JsonDeserializerWithOptions.
     */
    @JsonDeserializerWithOptions.FieldRequired
    var total: String? = null
    @JsonDeserializerWithOptions.FieldRequired
    var id: String? = null
    var total_tax: String? = null
    var method_id: String? = null
    var method_title: String? = null

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun toString(): String {
        return "ClassPojo [total = $total, id = $id, total_tax = $total_tax, method_id = $method_id, method_title = $method_title]"
    }
}
