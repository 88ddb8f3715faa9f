/*
 * Pairs an integer count with an href string as one immutable value.
 */
package com.obvomex.wishapos.ModelClasses

data class VersionHistory(
    val count: Int,
    val href: String
)
