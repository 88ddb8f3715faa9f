/*
 * Same shape as the categories model, except include is typed as strings.
 */
package com.obvomex.wishapos.ModelClasses.StoreModel

data class CustomMenuPages(
    val enable: Boolean? = false,
    val include: List<String>? = null
)
