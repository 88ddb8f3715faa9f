/*
 * Holds a single hidden string, empty by default, and unlike its siblings has no class field.
 */
package com.obvomex.wishapos.ModelClasses.brands

data class AttributesXXXXXXX(
    val hidden: String = ""
)
