/*
 * Holds a payment title entry's eight text fields, each defaulting to empty.
 */
package com.obvomex.wishapos.ModelClasses.payment

data class Title (


    val default: String="",
    val description: String="",
    val id: String="",
    val label: String="",
    val placeholder: String="",
    val tip: String="",
    val type: String="",
    val value: String=""
)
