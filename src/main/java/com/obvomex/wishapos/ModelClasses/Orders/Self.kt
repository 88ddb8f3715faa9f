/*
 * Holds one link href, distinct from the ModelClasses Self with the same shape.
 */
package com.obvomex.wishapos.ModelClasses.Orders

import java.io.Serializable

data class Self(
    val href: String = ""
) : Serializable
