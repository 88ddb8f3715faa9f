/*
 * Holds the bottom menu items and style. By default the style is a BottomMenuStyle with every
 * value null, rather than null itself.
 */
package com.obvomex.wishapos.ModelClasses.StoreModel

import java.io.Serializable

data class AppBottomMenu(
    val bottom_menu_items: List<bottom_menu_items>? = null,
    val bottom_menu_style: BottomMenuStyle? = BottomMenuStyle()
) : Serializable
