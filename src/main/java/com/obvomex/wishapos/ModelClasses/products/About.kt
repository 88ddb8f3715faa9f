/*
 * Immutable holder of one required href string, with no default.
 */
package com.obvomex.wishapos.ModelClasses.products

data class About(
    val href: String
)
