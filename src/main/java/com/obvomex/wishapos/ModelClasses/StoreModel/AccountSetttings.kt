/*
 * Describes one configurable account setting and its current value, as a java.io.Serializable data
 * class.
 */
package com.obvomex.wishapos.ModelClasses.StoreModel

import com.obvomex.wishapos.ModelClasses.Links_
import java.io.Serializable

/**
 * Only value can be reassigned; default and value are typed Any? and start as empty strings, so
 * readers must check their runtime type.
 */
data class AccountSetttings(
    val _links: Links_ = Links_(),
    val default: Any? = "",
    val description: String = "",
    val id: String = "",
    val label: String = "",
    val tip: String = "",
    val type: String = "",
    var value: Any? = ""
): Serializable
