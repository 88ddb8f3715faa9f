package com.obvomex.wishapos.ModelClasses.StoreModel

import java.io.Serializable

/**
 * Colours are hex strings; bottom_menu_show_text is 1 to show item labels.
 */
data class BottomMenuStyle(
    val bottom_menu_show_text: Int? = null,
    val bottom_menu_bg_colour: String? = null,
    val bottom_menu_border_colour: String? = null,
    val bottom_menu_icon_and_text_colour: String? = null,
    val bottom_menu_selected_item_colour: String? = null
) : Serializable
