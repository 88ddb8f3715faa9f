package com.obvomex.wishapos.ModelClasses.StoreModel

import java.io.Serializable

/**
 * One ad slot of a page that has no page-specific ad class.
 */
class PageAd(
    val ad_unit_id: String? = "",
    val ad_position: String? = "",
    val ad_type: String? = "",
    val ad_size: String? = ""
) : Serializable
