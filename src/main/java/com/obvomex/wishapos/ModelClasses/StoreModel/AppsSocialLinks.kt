/*
 * Holds one nullable string per social network; each defaults to empty, so a no-argument instance
 * has no nulls.
 */
package com.obvomex.wishapos.ModelClasses.StoreModel

data class AppsSocialLinks(
    val facebook: String? = "",
    val twitter: String? = "",
    val googlePlus: String? = "",
    val instagram: String? = "",
    val pintrest: String? = "",
    val youtube: String? = "",
    val linkedin: String? = "",
    val tumblr: String? = ""
)
