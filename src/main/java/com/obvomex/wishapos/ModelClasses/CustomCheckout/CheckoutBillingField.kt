/*
 * Holds the settings of one billing field as immutable values with no logic of its own. As a data
 * class, it compares and copies by all of its fields.
 */
package com.obvomex.wishapos.ModelClasses.CustomCheckout

/**
 * The name `class` is in backticks because it is a Kotlin keyword. That field and priority are
 * typed Any, so callers must cast them before use.
 */
data class CheckoutBillingField(
    val autocomplete: String,
    val `class`: Any,
    val country: String,
    val country_field: String,
    val custom: Boolean,
    val display_options: List<Any>,
    val enabled: Boolean,
    val field_name: String,
    val label: String,
    val options: List<String>,
    val placeholder: String,
    val priority: Any,
    val required: Boolean,
    val type: String,
    val validate: List<String>
)
