/*
 * Describes a checkout form as three lists of field descriptors for the shipping, billing and
 * additional sections, each giving label, input type, options, placeholder, name and enabled and
 * custom flags.
 */
package com.obvomex.wishapos.ModelClasses.CustomCheckout

/**
 * All three lists lack defaults, so each must be supplied, though any may be empty.
 */
data class CustomCheckoutData(
    val checkout_shipping_fields : List<CheckoutShippingField>,
    val checkout_billing_fields : List<CheckoutBillingField>,
    val checkout_additional_fields : List<CheckoutAdditionalField>
) {
    /**
     * required is typed Any and has no default, so it must always be given; enabled and custom
     * default to false.
     */
    data class CheckoutShippingField(
        val label: String? = null,
        val required: Any,
        val autocomplete: String? = null,
        val type: String? = null,
        val options: List<String>? = null,
        val placeholder: String? = null,
        val enabled: Boolean = false,
        val custom: Boolean = false,
        val field_name: String? = null
    )

    /**
     * Same fields as the shipping type, but a distinct class, so the two are not interchangeable.
     */
    data class CheckoutBillingField(
        val label: String? = null,
        val required: Any,
        val autocomplete: String? = null,
        val type: String? = null,
        val options: List<String>? = null,
        val placeholder: String? = null,
        val enabled: Boolean = false,
        val custom: Boolean = false,
        val field_name: String? = null
    )

    /**
     * Only this type adds display_options, a nullable list of untyped values.
     */
    data class CheckoutAdditionalField(
        val type: String? = null,
        val autocomplete: String? = null,
        val label: String? = null,
        val placeholder: String? = null,
        val options: List<String>? = null,
        val enabled: Boolean = false,
        val custom: Boolean = false,
        val field_name: String? = null,
        val required: Any,
        val display_options: List<Any>? = null
    )
}
