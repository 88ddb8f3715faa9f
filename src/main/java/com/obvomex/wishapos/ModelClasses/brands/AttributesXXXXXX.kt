/*
 * Holds a single class string; equals and hashCode depend only on that value.
 */
package com.obvomex.wishapos.ModelClasses.brands

data class AttributesXXXXXX(
    val `class`: String = ""
)
