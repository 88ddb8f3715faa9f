/*
 * Holds one class string with an empty default, so AttributesXXXXX() builds without arguments.
 */
package com.obvomex.wishapos.ModelClasses.brands

data class AttributesXXXXX(
    val `class`: String = ""
)
