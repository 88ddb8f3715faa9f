/*
 * Serializable holder of two link lists, both empty unless given.
 */
package com.obvomex.wishapos.ModelClasses

import java.io.Serializable

data class Links_(
    val collection: List<Collection_> = listOf(),
    val self: List<Self_> = listOf()
) : Serializable
