/*
 * Holds one setting entry whose properties all have defaults; only value can change, and both
 * default and value accept any type or null.
 */
package com.obvomex.wishapos.ModelClasses

import java.io.Serializable

data class WooCommerceSettings(
	val _links: Links_ = Links_(),
	val default: Any? = "",
	val description: String = "",
	val id: String = "",
	val label: String = "",
	val options: Options = Options(),
	val tip: String = "",
	val type: String = "",
	var value: Any? = ""
)  : Serializable
