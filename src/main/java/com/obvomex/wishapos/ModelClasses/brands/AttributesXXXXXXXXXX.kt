/*
 * Holds the alt, class, sizes, src and srcset strings, each empty by default, so callers can pass
 * any subset by name.
 */
package com.obvomex.wishapos.ModelClasses.brands

data class AttributesXXXXXXXXXX(
    val alt: String = "",
    val `class`: String = "",
    val sizes: String = "",
    val src: String = "",
    val srcset: String = ""
)
