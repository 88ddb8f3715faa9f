/*
 * Pairs a nullable enable flag, defaulting to false, with an untyped, nullable include list.
 */
package com.obvomex.wishapos.ModelClasses.StoreModel

data class CustomMenuCategories(
    val enable: Boolean? = false,
    val include: List<Any>? = null
)
