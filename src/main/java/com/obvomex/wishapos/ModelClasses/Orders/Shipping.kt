/*
 * Every field is null until assigned. clone uses Object.clone, which Cloneable permits, and gives
 * a shallow copy. Because every field is an immutable String, assigning a field on the copy leaves
 * the original unchanged.
 */
package com.obvomex.wishapos.ModelClasses.Orders

import java.io.Serializable

/**
 * Shipping address of an order: the billing fields without email and phone.
 */
class Shipping : Serializable, Cloneable {
    var first_name: String? = null
    var last_name: String? = null
    var company: String? = null
    var address_1: String? = null
    var address_2: String? = null
    var city: String? = null
    var state: String? = null
    var postcode: String? = null
    var country: String? = null

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun toString(): String {
        return "ClassPojo [first_name = $first_name, last_name = $last_name, company = $company, address_1 = $address_1, address_2 = $address_2, city = $city, state = $state, postcode = $postcode, country = $country]"
    }
}
