/*
 * Holds one class string, empty when not supplied; copy(`class` = ...) returns a changed instance.
 */
package com.obvomex.wishapos.ModelClasses.brands

data class AttributesXXXXXXXXX(
    val `class`: String = ""
)
