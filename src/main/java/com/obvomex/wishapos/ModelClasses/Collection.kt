/*
 * Holds a single Serializable href whose default lets it be built with no arguments.
 */
package com.obvomex.wishapos.ModelClasses

import java.io.Serializable

data class Collection(
    val href: String = ""
) : Serializable
