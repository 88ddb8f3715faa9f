/*
 * Holds one set of dashboard screen settings as an immutable value: banner text and styling,
 * colour strings, and integer flags for sections and search options. Every property is nullable
 * with a default, so a field left out at construction becomes an empty string or 0, while an
 * explicit null stays null and readers must handle it.
 */
package com.obvomex.wishapos.ModelClasses.StoreModel

import java.io.Serializable

/**
 * As a data class, equals, hashCode and copy cover every property. Implementing Serializable lets
 * instances go through Java object serialization. Font size is stored as a string, so any numeric
 * use needs parsing.
 */
data class DashboardScreen(
    val main_banner_font_color: String? ="",
    val main_banner_font_name: String? = "",
    val main_banner_font_size: String? ="",
    val main_banner_image: String? ="",
    val main_banner_solid_color: String? ="",
    val main_original_banner: String? ="",
    val main_banner_text: String? ="",
    val main_banner_text_align: String? = "",
    val product_categories_display_bool: Int? =0,
    val product_categories_type: Int? = 0,
    val featured_products_display_bool: Int? =0,
    val incart_products_display_bool: Int? = 0,
    val new_products_display_bool: Int? =0,
    val new_blogs_display_bool: Int? = 0,
    val blog_banner_display_bool: Int? = 0,
    val sticky_blogs_display_bool: Int? =0,
    val blog_categories_display_bool: Int? =0,
    val new_pages_display_bool: Int? = 0,
    val main_banner_display_bool: Int? = 0,
    val new_arrivals_bool: Int? = 0,
    val recently_viewed_products_display_bool: Int? = 0,
    val section_bg_color: String? = "",
    val section_button_color: String? = "",
    val section_button_text_color: String? = "",
    val section_heading_color: String? = "",
    val sale_products_display_bool: Int? =0,
    val show_web_view_header_footer: Int? =0,
    val categories_solid_bg_color: String? = "",
    val categories_solid_text_color: String? = "",
    val categories_text_bg_color: String? = "",
    val categories_text_font_color: String? = "",
    val is_enable_posts_search: Int? = 0,
    val is_enable_products_search: Int? = 0
) : Serializable
