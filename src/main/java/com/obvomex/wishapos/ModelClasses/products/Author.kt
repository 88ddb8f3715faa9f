/*
 * Immutable pair of an embeddable flag and an href, both required.
 */
package com.obvomex.wishapos.ModelClasses.products

data class Author(
    val embeddable: Boolean,
    val href: String
)
