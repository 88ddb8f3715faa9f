/*
 * Mirrors BLogCategoryPageAd: four nullable ad fields, empty by default, and Serializable.
 */
package com.obvomex.wishapos.ModelClasses.StoreModel

import java.io.Serializable

class BlogListPageAd(
    val ad_unit_id: String? = "",
    val ad_position: String? = "",
    val ad_type: String? = "",
    val ad_size: String? = ""
) : Serializable
