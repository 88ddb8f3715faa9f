package com.obvomex.wishapos.ModelClasses.StoreModel

import java.io.Serializable

/**
 * Int flags for blog posts; null when not sent.
 */
data class PostSettings(
    val enable_web_view_interface_bool: Int? = null,
    val posts_view_style: Int? = null,
    val enable_post_search: Int? = null
) : Serializable
