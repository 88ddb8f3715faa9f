package com.obvomex.wishapos.ModelClasses.payment

import java.io.Serializable

/**
 * A payment gateway of the store; only gateways with enabled set are offered.
 */
class PaymentObj : Serializable {
    var id: String = ""
    var title: String = ""
    /**
     * Starts false, so a gateway without this flag stays off.
     */
    var enabled: Boolean = false

    override fun toString(): String {
        return "ClassPojo [id = $id, title = $title, enabled = $enabled]"
    }
}
