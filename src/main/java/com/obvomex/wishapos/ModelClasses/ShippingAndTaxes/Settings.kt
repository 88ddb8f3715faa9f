/*
 * Mutable, Java-serializable holder of shipping-method settings kept as nullable strings, with
 * countries held as an array.
 */
package com.obvomex.wishapos.ModelClasses.ShippingAndTaxes

import java.io.Serializable

class Settings : Serializable, Cloneable {

    var min_amount: String? = null

    var availability: String? = null

    var countries: Array<String>? = null

    var title: String? = null

    var enabled: String? = null

    var requires: String? = null


    override fun toString(): String {
        return "ClassPojo [min_amount = $min_amount, availability = $availability, countries = $countries, title = $title, enabled = $enabled, requires = $requires]"
    }

    /**
     * Shallow copy: the clone shares the countries array with the original, so a change to an
     * element shows in both.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }
}
