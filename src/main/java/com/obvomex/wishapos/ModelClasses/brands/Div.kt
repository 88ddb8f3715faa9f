/*
 * Holds text, a DivX list, H2, H3 and Ul values, each with a default.
 */
package com.obvomex.wishapos.ModelClasses.brands

data class Div(
    val attributes: AttributesX =  AttributesX(),
    val content: String = "",
    val div: List<DivX> = listOf(),
    val h2: H2  =  H2() ,
    val h3: H3 =  H3(),
    val ul: Ul =  Ul()
)
