/*
 * Term link entry holding an embeddable flag, an href and a taxonomy name.
 */
package com.obvomex.wishapos.ModelClasses.products

data class WpTerm(
    val embeddable: Boolean,
    val href: String?,
    val taxonomy: String?
)
