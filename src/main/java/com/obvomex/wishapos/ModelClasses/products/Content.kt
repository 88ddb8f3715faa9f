/*
 * Holds a nullable rendered string and protected flag, both defaulted.
 */
package com.obvomex.wishapos.ModelClasses.products

data class Content(
    val `protected`: Boolean?  = false,
    val rendered: String?  = ""
)
