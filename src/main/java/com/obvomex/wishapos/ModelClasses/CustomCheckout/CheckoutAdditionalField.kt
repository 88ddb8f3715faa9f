/*
 * Describes one checkout form field as immutable values; options is a List<Any>, so its elements
 * have no fixed type.
 */
package com.obvomex.wishapos.ModelClasses.CustomCheckout

data class CheckoutAdditionalField(
    val `class`: List<String>,
    val custom: Boolean,
    val enabled: Boolean,
    val field_name: String,
    val label: String,
    val options: List<Any>,
    val placeholder: String,
    val priority: Int,
    val type: String
)
