/*
 * Serializable link holder whose href defaults to an empty string when not given.
 */
package com.obvomex.wishapos.ModelClasses.products

import java.io.Serializable

data class Up(
    val href: String=""
) : Serializable
