/*
 * Serializable style settings for a dashboard section: a view-more flag, view type and layout,
 * column and shape counts, and color, font and text values for banners and category tiles. Two
 * fields carry the FieldRequired annotation from JsonDeserializerWithOptions. The other fields are
 * plain and keep their initial values until something assigns them.
 */
package com.obvomex.wishapos.ModelClasses.DashboardModel

import com.obvomex.wishapos.Utils.JsonDeserializerWithOptions
import java.io.Serializable

class Style : Serializable {

    @JsonDeserializerWithOptions.FieldRequired
    var view_more: Boolean = false

    @JsonDeserializerWithOptions.FieldRequired
    var view_type: String? = null

    var color: String? = null

    var layout: String? = null

    /**
     * These four ints have private setters, so other code can read them but not assign them; each
     * one starts at 0.
     */
    var product_categories_columns:Int = 0
        private set
    var product_categories_type:Int = 0
        private set
    var show_product_category_name:Int = 0
        private set
    var blog_categories_columns:Int = 0
        private set

    /**
     * The section colors are read-only and default to the hex string #000000.
     */
    val section_bg_color = "#000000"
    val section_heading_color = "#000000"
    val section_button_color = "#000000"
    val section_button_text_color = "#000000"

    val banner_fontcolor = ""
    val banner_fontname = ""
    val banner_fontsize = ""
    val banner_solid_color = ""
    val banner_text = ""
    val banner_textalign = ""

    val main_banner_font_color = ""
    val main_banner_font_name = ""
    val main_banner_font_size = ""
    val main_banner_solid_color = ""
    val main_banner_text = ""
    val main_banner_text_align = ""

    val categories_text_font_color = ""
    val categories_solid_bg_color  = ""
    val categories_solid_text_color  = ""
    val categories_text_bg_color  = ""
    val product_categories_shape = ""

    val blog_categories_bg_color  = ""
    val blog_categories_text_color  = ""
    val blog_categories_shape = ""
    val text_bgcolor = ""


    /**
     * Only view_more, color, view_type and layout are printed; the many style vals are left out.
     */
    override fun toString(): String {
        return "ClassPojo [ view_more = $view_more, color = $color, view_type = $view_type, layout = $layout]"
    }
}
