/*
 * Holds two nullable image strings, large and medium, each defaulting to empty.
 */
package com.obvomex.wishapos.ModelClasses.products

data class BlogImages(
    val large: String?="",
    val medium: String?=""
)
