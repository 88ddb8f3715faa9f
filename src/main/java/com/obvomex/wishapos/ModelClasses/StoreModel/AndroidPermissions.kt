package com.obvomex.wishapos.ModelClasses.StoreModel

import java.io.Serializable

/**
 * Int flags (1 = allowed) for the permissions a web page inside the app may ask for.
 */
data class AndroidPermissions(
    val is_enable_camera_permission: Int? = null,
    val is_enable_location_permission: Int? = null,
    val is_enable_microphone_permission: Int? = null,
    val is_enable_contacts_permission: Int? = null
) : Serializable
