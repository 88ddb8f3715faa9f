/*
 * Holds one link href, and data-class equality compares only that href.
 */
package com.obvomex.wishapos.ModelClasses.Orders

import java.io.Serializable

data class Customer(
    val href: String = ""
) : Serializable
