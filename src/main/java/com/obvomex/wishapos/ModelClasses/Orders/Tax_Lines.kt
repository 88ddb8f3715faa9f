/*
 * Holds one tax entry of an order, with its totals, rate identifiers and compound flag, all as
 * nullable strings. clone is shallow, so the copy shares the meta_data array.
 */
package com.obvomex.wishapos.ModelClasses.Orders

import java.io.Serializable

class Tax_Lines : Serializable, Cloneable {
    var tax_total: String? = null
    var rate_id: String? = null
    /**
     * toString prints this array's identity, not its strings.
     */
    var meta_data: Array<String>? = null
    var id: String? = null
    var label: String? = null
    var rate_code: String? = null
    var compound: String? = null
    var shipping_tax_total: String? = null
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun toString(): String {
        return "ClassPojo [tax_total = $tax_total, rate_id = $rate_id, meta_data = $meta_data, id = $id, label = $label, rate_code = $rate_code, compound = $compound, shipping_tax_total = $shipping_tax_total]"
    }
}
