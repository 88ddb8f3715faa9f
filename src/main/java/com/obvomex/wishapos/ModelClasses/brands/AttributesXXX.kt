/*
 * Holds one class string, empty when not supplied, and compares by that value.
 */
package com.obvomex.wishapos.ModelClasses.brands

data class AttributesXXX(
    val `class`: String = ""
)
