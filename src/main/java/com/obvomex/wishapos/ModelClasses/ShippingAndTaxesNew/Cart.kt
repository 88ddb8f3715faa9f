package com.obvomex.wishapos.ModelClasses.ShippingAndTaxesNew

import java.io.Serializable

/**
 * One total row of the cart, such as a tax or the order total; amount is a number as text and the
 * last row is the final price.
 */
class Cart : Serializable {
    /**
     * title labels the row; parse amount as a decimal, for example "12.50".
     */
    var title: String? = null
    var amount: String? = null

    override fun toString(): String {
        return "ClassPojo [title = $title, amount = $amount]"
    }
}
