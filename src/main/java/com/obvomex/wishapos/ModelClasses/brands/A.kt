/*
 * Pairs an AttributesXXXX value with a content string; both have defaults, so A() needs no
 * arguments.
 */
package com.obvomex.wishapos.ModelClasses.brands

data class A(
    val attributes: AttributesXXXX = AttributesXXXX(),
    val content: String = ""
)
