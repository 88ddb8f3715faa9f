/*
 * Pairs a nullable count with a nullable link href.
 */
package com.obvomex.wishapos.ModelClasses.products

data class VersionHistory(
    val count: Int?,
    val href: String?
)
