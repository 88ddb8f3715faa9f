/*
 * Holds one string, empty by default; backticks allow the keyword name `class`.
 */
package com.obvomex.wishapos.ModelClasses.brands

data class AttributesXXXXXXXXXXX(
    val `class`: String = ""
)
