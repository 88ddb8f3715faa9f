/*
 * Holds class and style strings; the empty defaults give it a no-argument constructor.
 */
package com.obvomex.wishapos.ModelClasses.brands

data class AttributesX(
    val `class`: String = "",
    val style: String = ""
)
