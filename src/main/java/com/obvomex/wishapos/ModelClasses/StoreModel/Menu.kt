package com.obvomex.wishapos.ModelClasses.StoreModel

import java.io.Serializable

/**
 * menu_type "custom" limits the drawer to the custom_menu_ sections that are enabled;
 * default_menus holds the names of the store's menus.
 */
data class Menu(
    val menu_type: String? = "",
    val default_menus: List<String>? = null,
    val custom_menu_categories: CustomMenuCategories? = CustomMenuCategories(),
    val custom_menu_pages: CustomMenuPages? = CustomMenuPages(),
    val custom_menu_blogs: CustomMenuCategories? = CustomMenuCategories()
) : Serializable
