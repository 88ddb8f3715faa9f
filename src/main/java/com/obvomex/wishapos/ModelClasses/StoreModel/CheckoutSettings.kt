package com.obvomex.wishapos.ModelClasses.StoreModel

import java.io.Serializable

/**
 * Int flags; a null value means the store did not send the setting.
 */
data class CheckoutSettings(
    val show_payment_methods_screen_bool: Int? = null,
    val show_update_profile_toogle_on_checkout: Int? = null
) : Serializable
