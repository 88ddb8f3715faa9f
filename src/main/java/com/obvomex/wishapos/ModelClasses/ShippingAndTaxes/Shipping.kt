package com.obvomex.wishapos.ModelClasses.ShippingAndTaxes

import java.io.Serializable

/**
 * A shipping method with its settings.
 */
class Shipping : Serializable {
    /**
     * settings stays null when the method has none.
     */
    var settings: Settings? = null

    override fun toString(): String {
        return "ClassPojo [settings = $settings]"
    }
}
