package com.obvomex.wishapos.ModelClasses

import java.io.Serializable

/**
 * A state of a country: its code as stored in addresses and its display name.
 */
data class State_(
    val code: String = "",
    val name: String = ""
) : Serializable
