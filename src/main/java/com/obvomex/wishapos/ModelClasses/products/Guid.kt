/*
 * Wraps one nullable rendered string that defaults to empty.
 */
package com.obvomex.wishapos.ModelClasses.products

data class Guid(
    val rendered: String? = ""
)
