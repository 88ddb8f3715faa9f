package com.obvomex.wishapos.ModelClasses

import java.io.Serializable

/**
 * Groups collection and self link lists, empty by default; serializing it also serializes their
 * elements.
 */
data class Links(
    val collection: List<Collection> = listOf(),
    val self: List<Self> = listOf()
)
:Serializable
