/*
 * Has the same shape as AttributesXX but is a separate type, so their values never compare equal.
 */
package com.obvomex.wishapos.ModelClasses.brands

data class AttributesXXXXXXXX(
    val `class`: String = ""
)
