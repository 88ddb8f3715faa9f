/*
 * Holds a zone location's code and type plus its Links, and every field has a default, so a
 * no-argument build works.
 */
package com.obvomex.wishapos.ModelClasses.Shipping

import java.io.Serializable

data class ShippingZoneLocation(
    val _links: Links = Links(),
    val code: String = "",
    val type: String = ""
): Serializable
