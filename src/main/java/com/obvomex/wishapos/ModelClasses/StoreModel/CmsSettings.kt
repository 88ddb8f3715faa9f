package com.obvomex.wishapos.ModelClasses.StoreModel

import java.io.Serializable

/**
 * Unlike the product and post settings, this flag arrives as the text "1" or "0".
 */
data class CmsSettings(
    val enable_web_view_interface_bool: String? = null
) : Serializable
