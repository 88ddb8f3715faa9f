/*
 * Holds one connected-store record as a Serializable value. is_parent is the only field without a
 * default, so every constructor call must supply it.
 */
package com.obvomex.wishapos.ModelClasses.StoreModel

import java.io.Serializable

data class multisite_connected_stores(
    val client_id: String? = "",
    val store_url: String  = "",
    val country_iso: String  = "",
    val country_name: String  = "",
    val is_parent:Int,
    val plan: String  = "",
    var client_secret: Any?  = ""
) : Serializable
