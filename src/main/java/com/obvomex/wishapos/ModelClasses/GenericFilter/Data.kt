/*
 * Serializable record whose val fields default to zero, false or empty; its vars, including the
 * nested filterAttributeOptionsList, can change after construction.
 */
package com.obvomex.wishapos.ModelClasses.GenericFilter

import java.io.Serializable

/**
 * Equality and hashCode cover every constructor property, including the mutable vars.
 */
data class Data(
    val _links: Links = Links(),
    val has_archives: Boolean = false,
    val id: Int = 0,
    val name: String = "",
    val order_by: String = "",
    val slug: String = "",
    val type: String = "",
    val description: String = "",
    val menu_order: Int = 0,
    val count: Int = 0,
    var selectedItems: ArrayList<String>? = null,
    var selectedCount: Int = 0,
    var filterAttributeOptionsList : ArrayList<Data> = ArrayList(),
    var isSelected: Boolean = false
) : Serializable
