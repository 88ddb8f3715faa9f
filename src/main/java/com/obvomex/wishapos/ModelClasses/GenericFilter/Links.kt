/*
 * Serializable pair of Collection and Self lists, each empty by default.
 */
package com.obvomex.wishapos.ModelClasses.GenericFilter

import java.io.Serializable

data class Links(
    val collection: List<Collection> = emptyList(),
    val self: List<Self> = emptyList()
) : Serializable
