/*
 * Holds button and header styling as nullable strings; the color fields default to hex color
 * strings, and the name fields default to empty.
 */
package com.obvomex.wishapos.ModelClasses.StoreModel

import java.io.Serializable

data class BaseStyle(
    val button_color: String? = "#3064f9",
    val button_text_color: String? = "#FFFFFF",
    val header_app_name: String? = "",
    val header_font_name: String? = "",
    val header_primary_color: String? = "#3064f9",
    val header_secondary_color: String? = "#FFFFFF"
) : Serializable
