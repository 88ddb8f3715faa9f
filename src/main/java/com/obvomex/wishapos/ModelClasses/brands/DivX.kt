/*
 * Wraps one DivXX with its attributes; defaults allow DivX() without arguments.
 */
package com.obvomex.wishapos.ModelClasses.brands

data class DivX(
    val attributes: AttributesXX =  AttributesXX(),
    val div: DivXX =  DivXX()
)
