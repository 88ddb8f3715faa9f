/*
 * Holds three lists of checkout field definitions, for additional, billing and shipping fields; as
 * a data class it gets equality and copy.
 */
package com.obvomex.wishapos.ModelClasses.CustomCheckout

data class CustomCheckoutModel(
    val checkout_additional_fields: List<CheckoutAdditionalField>,
    val checkout_billing_fields: List<CheckoutBillingField>,
    val checkout_shipping_fields: List<CheckoutShippingField>
)
