package com.obvomex.wishapos.ModelClasses.StoreModel

import java.io.Serializable

/**
 * Ad placement per screen: a _toggle of 1 turns that screen's ads on and the first entry of its
 * ads list gives the unit id and the position.
 */
data class AndroidMonetization(
    val dashboard_page_toggle: Int? = null,
    val dashboard_page_ads: List<DashboardPageAd>? = null,
    val blog_categories_page_toggle: Int? = null,
    val blog_categories_page_ads: List<BLogCategoryPageAd>? = null,
    val blog_lists_page_toggle: Int? = null,
    val blog_lists_page_ads: List<BlogListPageAd>? = null,
    val page_lists_toggle: Int? = null,
    val page_lists_ads: List<PageAd>? = null,
    val product_categories_page_toggle: Int? = null,
    val product_categories_page_ads: List<PageAd>? = null,
    val product_list_page_toggle: Int? = null,
    val product_lists_page_ads: List<PageAd>? = null,
    val product_detail_page_toggle: Int? = null,
    val product_detail_page_ads: List<PageAd>? = null,
    val cart_page_toggle: Int? = null,
    val cart_page_ads: List<PageAd>? = null
) : Serializable
