/*
 * Holds light, regular and bold icon strings, each nullable and defaulting to empty.
 */
package com.obvomex.wishapos.ModelClasses.StoreModel

data class Icons(
    val light :String? = "",
    val regular :String? = "",
    val bold :String? = ""
)
