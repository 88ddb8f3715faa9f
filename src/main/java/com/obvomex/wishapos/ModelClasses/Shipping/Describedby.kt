/*
 * Single href wrapper, empty by default, held in the describedby list of Links_.
 */
package com.obvomex.wishapos.ModelClasses.Shipping

import java.io.Serializable

data class Describedby(
    val href: String = ""
): Serializable
