/*
 * Pairs AttributesXXX with an A; defaults make DivXX() callable without arguments.
 */
package com.obvomex.wishapos.ModelClasses.brands

data class DivXX(
    val attributes: AttributesXXX =  AttributesXXX(),
    val a: A =  A()
)
