/*
 * Holds one shipping method's cost, ids and title. Cost defaults to 0F, and title is the only
 * field that may be null.
 */
package com.obvomex.wishapos.ModelClasses.Shipping

import java.io.Serializable

data class ShippingZoneMethods(
    val cost: Float = 0F,
    val id: String = "",
    val title: String? = "",
    val method_id: String = ""
): Serializable
