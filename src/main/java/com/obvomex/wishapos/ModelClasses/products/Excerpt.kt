/*
 * Holds a nullable rendered string and protected flag, both defaulted.
 */
package com.obvomex.wishapos.ModelClasses.products

data class Excerpt(
    val `protected`: Boolean?  = false,
    val rendered: String?  = ""
)
