/*
 * Groups an order's link arrays for self, collection and customer. clone shares these arrays with
 * the copy, and toString shows each array's identity rather than its contents.
 */
package com.obvomex.wishapos.ModelClasses.Orders

import java.io.Serializable

class _links : Serializable, Cloneable {
    var self: Array<Self>? = null
    var collection: Array<Collection>? = null
    var customer: Array<Customer>? = null

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun toString(): String {
        return "ClassPojo [self = $self, collection = $collection, customer = $customer]"
    }
}
