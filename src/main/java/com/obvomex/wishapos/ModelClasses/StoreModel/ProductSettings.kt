package com.obvomex.wishapos.ModelClasses.StoreModel

import java.io.Serializable

/**
 * The _bool and enable_ fields are Int flags (1 on, 0 off) and stay null when the store does not
 * send them; colours are hex strings.
 */
data class ProductSettings(
    val enable_cart_badge: Int? = null,
    val cart_badge_counter_bg_colour: String? = null,
    val cart_badge_counter_text_colour: String? = null,
    val enable_discount_badge: Int? = null,
    val discount_badge_bg_colour: String? = null,
    val discount_badge_text_colour: String? = null,
    val show_discount_percentage_bool: Int? = null,
    val enable_web_view_interface_bool: Int? = null,
    val show_out_of_stock_bool: Int? = null,
    val show_additional_information_bool: Int? = null,
    val show_related_products_bool: Int? = null,
    val show_product_search_bool: Int? = null,
    val show_product_filter_and_sorting_bool: Int? = null,
    val product_view_style: Int? = null
) : Serializable
