/*
 * Holds one shipping zone's links, id, name and locations; every field has a default, so a
 * no-argument construction works.
 */
package com.obvomex.wishapos.ModelClasses.Shipping

import java.io.Serializable
import java.util.ArrayList

data class ShippingZones(
    val _links: Links_ = Links_(),
    val id: Int = 0,
    val name: String = "",
    val shippingZoneLocationList: ArrayList<ShippingZoneLocation> = arrayListOf<ShippingZoneLocation>()
) : Serializable
