/*
 * Same shape as H2, but with AttributesXXXXXX; content defaults to empty.
 */
package com.obvomex.wishapos.ModelClasses.brands

data class H3(
    val attributes: AttributesXXXXXX =  AttributesXXXXXX(),
    val content: String = ""
)
