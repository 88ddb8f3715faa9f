/*
 * Pairs rendered text with a protected flag; neither field is nullable or defaulted.
 */
package com.obvomex.wishapos.ModelClasses

data class Content(
    val protected: Boolean,
    val rendered: String
)
