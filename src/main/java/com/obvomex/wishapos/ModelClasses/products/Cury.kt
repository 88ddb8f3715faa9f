/*
 * Holds an href, name and templated flag, all required constructor parameters.
 */
package com.obvomex.wishapos.ModelClasses.products

data class Cury(
    val href: String,
    val name: String,
    val templated: Boolean
)
