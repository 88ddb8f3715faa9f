package com.obvomex.wishapos.ModelClasses.ShippingAndTaxesNew

import java.io.Serializable

/**
 * The cart's shipping methods, taxes and total rows as the store computes them.
 */
class ShippingAndTaxesNew : Serializable {
    /**
     * data stays null until a response fills it.
     */
    var data: Data? = null

    override fun toString(): String {
        return "ClassPojo [data = $data]"
    }
}
