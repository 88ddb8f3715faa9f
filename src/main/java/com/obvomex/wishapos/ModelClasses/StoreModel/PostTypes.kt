package com.obvomex.wishapos.ModelClasses.StoreModel

/**
 * A post type of the store with the taxonomies it owns and the REST path of its posts.
 */
data class PostTypes(
    val rest_base: String? = "",
    val taxonomies: List<String>? = null
)
