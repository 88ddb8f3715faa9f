/*
 * Groups link lists by relation, each defaulting to an empty list.
 */
package com.obvomex.wishapos.ModelClasses.products

import java.io.Serializable

data class Links(
    val collection: List<Collection> = emptyList(),
    val reviewer: List<Reviewer> = emptyList(),
    val self: List<Self> = emptyList(),
    val up: List<Up> = emptyList()
) : Serializable
