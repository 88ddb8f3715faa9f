/*
 * Immutable holder of thirteen Int values, one per named dashboard item; none are nullable or
 * defaulted, so every value must be passed at construction.
 */
package com.obvomex.wishapos.ModelClasses.StoreModel

data class DashboardItemsSequence(
    val blog_banner: Int,
    val blog_categories: Int,
    val cart: Int,
    val featured_products: Int,
    val main_banner: Int,
    val new_blogs: Int,
    val new_pages: Int,
    val new_products: Int,
    val product_categories: Int,
    val recently_viewed_products: Int,
    val sale_products: Int,
    val sticky_blogs: Int,
    val web_view: Int
)
