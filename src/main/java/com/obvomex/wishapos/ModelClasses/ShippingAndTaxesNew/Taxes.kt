/*
 * Mutable, Java-serializable tax entry whose seventeen fields are all nullable strings. toString
 * assembles every field in one StringBuilder in a fixed order, and clone makes a field-by-field
 * copy.
 */
package com.obvomex.wishapos.ModelClasses.ShippingAndTaxesNew

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Taxes : Serializable, Cloneable {

    var cartTax: String? = null

    var country: String? = null

    var city: String? = null

    var postcode: String? = null

    var priority: String? = null

    var compound: String? = null

    var totalTax: String? = null

    var shippingTax: String? = null

    var shipping: String? = null

    var rate: String? = null

    var name: String? = null

    var id: String? = null

    var state: String? = null

    /**
     * Gson maps the JSON key "class" here because class is a Kotlin keyword and cannot be used as
     * a plain property name.
     */
    @SerializedName("class")
    var tax_class: String? = null

    var taxType: String? = null

    var order: String? = null

    var sameline: String? = null


    override fun toString(): String {
        // A null field is appended as the text null. tax_class is labelled class so the output
        // matches its JSON key.
        val sb = StringBuilder()
        sb.append("ClassPojo [cartTax = ").append(cartTax)
        sb.append(", country = ").append(country)
        sb.append(", city = ").append(city)
        sb.append(", postcode = ").append(postcode)
        sb.append(", priority = ").append(priority)
        sb.append(", compound = ").append(compound)
        sb.append(", totalTax = ").append(totalTax)
        sb.append(", shippingTax = ").append(shippingTax)
        sb.append(", shipping = ").append(shipping)
        sb.append(", rate = ").append(rate)
        sb.append(", name = ").append(name)
        sb.append(", id = ").append(id)
        sb.append(", state = ").append(state)
        sb.append(", class = ").append(tax_class)
        sb.append(", taxType = ").append(taxType)
        sb.append(", order = ").append(order)
        // The closing bracket is appended only after the last field.
        sb.append(", sameline = ").append(sameline).append(']')
        return sb.toString()
    }

    /**
     * Shallow copy; every field is an immutable String, so reassigning a field on the clone leaves
     * the original unchanged.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }
}
