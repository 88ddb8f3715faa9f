/*
 * Holds class and href strings, both empty unless given; A uses it as its attributes.
 */
package com.obvomex.wishapos.ModelClasses.brands

data class AttributesXXXX(
    val `class`: String = "",
    val href: String = ""
)
