/*
 * Serializable set of five string fields, each defaulting to empty so any may be omitted.
 */
package com.obvomex.wishapos.ModelClasses

import java.io.Serializable

data class Options(
    val price: String = "",
    val date: String = "",
    val rating: String = "",
    val popularity: String = "",
    val menu_order: String = ""
) : Serializable
