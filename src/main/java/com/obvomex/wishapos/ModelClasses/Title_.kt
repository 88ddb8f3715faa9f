/*
 * Wraps one nullable rendered string, which is empty when no value is passed.
 */
package com.obvomex.wishapos.ModelClasses

data class Title_(
    val rendered: String? = ""
)
