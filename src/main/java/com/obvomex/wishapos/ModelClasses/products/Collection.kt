/*
 * Serializable holder for a single href string, empty by default.
 */
package com.obvomex.wishapos.ModelClasses.products

import java.io.Serializable

data class Collection(
    val href: String = ""
) : Serializable
