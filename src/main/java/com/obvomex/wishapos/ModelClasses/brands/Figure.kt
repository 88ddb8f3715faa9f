/*
 * Pairs attributes with an Img; defaults make Figure() callable without arguments.
 */
package com.obvomex.wishapos.ModelClasses.brands

data class Figure(
    val attributes: AttributesXXXXXXXXX =  AttributesXXXXXXXXX(),
    val img: Img =  Img()
)
