/*
 * Wraps the shipping-and-tax payload in one nullable data field, which toString prints.
 */
package com.obvomex.wishapos.ModelClasses.ShippingAndTaxes

import java.io.Serializable

class ShippingAndTax : Serializable {
    var data: Data? = null

    override fun toString(): String {
        return "ClassPojo [data = $data]"
    }
}
