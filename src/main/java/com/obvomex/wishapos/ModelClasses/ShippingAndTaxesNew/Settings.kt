/*
 * Mutable, Java-serializable holder of shipping-method settings as nullable strings; unlike the
 * ShippingAndTaxes Settings, countries is an ArrayList.
 */
package com.obvomex.wishapos.ModelClasses.ShippingAndTaxesNew

import java.io.Serializable
import java.util.ArrayList

class Settings : Serializable, Cloneable {

    var min_amount: String? = null

    var availability: String? = null

    /**
     * As an ArrayList, it prints its elements in toString, for example [a, b].
     */
    var countries: ArrayList<String>? = null

    var title: String? = null

    var enabled: String? = null

    var requires: String? = null


    override fun toString(): String {
        return "ClassPojo [min_amount = $min_amount, availability = $availability, countries = $countries, title = $title, enabled = $enabled, requires = $requires]"
    }

    /**
     * Shallow copy: the countries list is shared, so adding to it through the clone also changes
     * the original.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }
}
