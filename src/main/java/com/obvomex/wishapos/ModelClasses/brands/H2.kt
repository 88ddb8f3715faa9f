/*
 * Pairs attributes with a content string that is empty by default, so H2() takes no arguments.
 */
package com.obvomex.wishapos.ModelClasses.brands

data class H2(
    val attributes: AttributesXXXXX =  AttributesXXXXX(),
    val content: String = ""
)
