/*
 * Immutable value holder for two nullable strings, both defaulting to empty.
 */
package com.obvomex.wishapos.ModelClasses.StoreModel

data class Dashboard(
    val Original: String? = "",
    val banner: String? = ""
)
