/*
 * Groups nested parts, each with a default, so BLog() builds with no arguments.
 */
package com.obvomex.wishapos.ModelClasses.brands

data class BLog(
    val blockquote: Blockquote =  Blockquote(),
    val div: List<Div> = listOf(),
    val figure: Figure =  Figure(),
    val p: String = "",
    val ul: List<UlX> = listOf()
)
