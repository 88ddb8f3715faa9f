/*
 * Holds a nullable href and id for a predecessor version.
 */
package com.obvomex.wishapos.ModelClasses.products

data class PredecessorVersion(
    val href: String?,
    val id: Int?
)
