package com.obvomex.wishapos.ModelClasses.Orders

import java.io.Serializable

/**
 * The customer's orders as last saved; data stays null until a list is stored.
 */
class MyOrderResult : Serializable {
    /**
     * Stays null rather than empty until a list is stored.
     */
    var data: ArrayList<Data>? = null

    override fun toString(): String {
        return "ClassPojo [data = $data]"
    }
}
