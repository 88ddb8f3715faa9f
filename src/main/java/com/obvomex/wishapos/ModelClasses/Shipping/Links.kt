/*
 * Groups the collection and describes link lists of a ShippingZoneLocation, and both lists default
 * to empty.
 */
package com.obvomex.wishapos.ModelClasses.Shipping

import java.io.Serializable

data class Links(
    val collection: List<Collection> = listOf(),
    val describes: List<Describe> = listOf()
): Serializable
