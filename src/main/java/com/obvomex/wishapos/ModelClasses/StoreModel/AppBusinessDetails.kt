package com.obvomex.wishapos.ModelClasses.StoreModel

import java.io.Serializable

/**
 * Contact details shown in the menu; an empty string means none was given.
 */
data class AppBusinessDetails(
    val business_contact_email: String? = "",
    val business_contact_phone: String? = ""
) : Serializable
