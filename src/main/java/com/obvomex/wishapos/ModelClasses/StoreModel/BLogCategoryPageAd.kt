/*
 * Carries four nullable ad settings, empty by default; Serializable lets it travel inside
 * serialized object graphs.
 */
package com.obvomex.wishapos.ModelClasses.StoreModel

import java.io.Serializable

class BLogCategoryPageAd(
    val ad_unit_id: String? = "",
    val ad_position: String? = "",
    val ad_type: String? = "",
    val ad_size: String? = ""
) : Serializable
