/*
 * Mutable, Java-serializable holder that pairs a shipping list with a taxes list; both lists stay
 * null until assigned.
 */
package com.obvomex.wishapos.ModelClasses.ShippingAndTaxes

import java.io.Serializable
import java.util.ArrayList

class Data : Serializable, Cloneable {
    var shipping: ArrayList<Shipping>? = null
    var taxes: ArrayList<Taxes>? = null


    override fun toString(): String {
        return "ClassPojo [shipping = $shipping, taxes = $taxes]"
    }

    /**
     * Shallow copy: the clone holds the same list instances as the original.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

}
