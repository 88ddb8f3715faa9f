/*
 * Pairs Attributes with a string; defaults let Blockquote() take no arguments.
 */
package com.obvomex.wishapos.ModelClasses.brands

data class Blockquote(
    val attributes: Attributes =  Attributes(),
    val p: String = ""
)
