/*
 * Mutable, Java-serializable holder of shipping, taxes and cart lists, all null until assigned.
 * Shipping and cart carry the FieldRequiredShippingAndTaxes annotation, and taxes does not.
 */
package com.obvomex.wishapos.ModelClasses.ShippingAndTaxesNew

import com.obvomex.wishapos.Utils.JsonDeserializerWithOptionsShippingAndTaxes
import java.io.Serializable
import java.util.ArrayList

class Data : Serializable, Cloneable {
    /**
     * The annotation is nested in JsonDeserializerWithOptionsShippingAndTaxes and is placed only
     * on shipping and cart.
     */
    @JsonDeserializerWithOptionsShippingAndTaxes.FieldRequiredShippingAndTaxes
    var shipping: ArrayList<Shipping>? = null
    var taxes: ArrayList<Taxes>? = null

    @JsonDeserializerWithOptionsShippingAndTaxes.FieldRequiredShippingAndTaxes
    var cart: ArrayList<Cart>? = null


    override fun toString(): String {
        return "ClassPojo [shipping = $shipping, taxes = $taxes, cart = $cart]"
    }

    /**
     * Shallow copy: the three lists are shared with the original, not duplicated.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

}
