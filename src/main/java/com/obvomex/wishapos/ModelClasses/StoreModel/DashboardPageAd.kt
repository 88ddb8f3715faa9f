/*
 * Serializable plain class of four nullable ad strings; not a data class, so equality is by
 * reference.
 */
package com.obvomex.wishapos.ModelClasses.StoreModel

import java.io.Serializable

class DashboardPageAd(
    val ad_unit_id: String? = "",
    val ad_position: String? = "",
    val ad_type: String? = "",
    val ad_size: String? = ""
) : Serializable
