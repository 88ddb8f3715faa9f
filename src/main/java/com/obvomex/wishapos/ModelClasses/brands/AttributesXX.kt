/*
 * Holds one class string, empty by default; as a data class it gets value equality and copy.
 */
package com.obvomex.wishapos.ModelClasses.brands

data class AttributesXX(
    val `class`: String = ""
)
