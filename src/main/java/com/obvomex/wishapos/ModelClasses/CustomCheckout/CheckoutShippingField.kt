/*
 * Holds the settings of one shipping field as immutable values, with data-class equality and copy,
 * and no logic.
 */
package com.obvomex.wishapos.ModelClasses.CustomCheckout

/**
 * Unlike CheckoutBillingField, priority here is an Int, options hold Any rather than String, and
 * there is no display_options field.
 */
data class CheckoutShippingField(
    val autocomplete: String,
    val `class`: Any,
    val country: String,
    val country_field: String,
    val custom: Boolean,
    val enabled: Boolean,
    val field_name: String,
    val label: String,
    val options: List<Any>,
    val placeholder: String,
    val priority: Int,
    val required: Boolean,
    val type: String,
    val validate: List<String>
)
