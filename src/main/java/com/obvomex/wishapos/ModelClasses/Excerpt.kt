/*
 * Holds rendered excerpt text and a flag; backticks let the keyword protected serve as a name.
 */
package com.obvomex.wishapos.ModelClasses

data class Excerpt(
    val `protected`: Boolean,
    val rendered: String
)
