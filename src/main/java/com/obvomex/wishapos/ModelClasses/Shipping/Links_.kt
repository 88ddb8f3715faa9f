/*
 * Holds collection, describedby and self link lists, each defaulting to an empty list.
 */
package com.obvomex.wishapos.ModelClasses.Shipping

import java.io.Serializable

data class Links_(
    val collection: List<Collection_> = listOf(),
    val describedby: List<Describedby> = listOf(),
    val self: List<Self> = listOf()
): Serializable
