/*
 * Groups one app's icon settings for one user: icon images, background and text colours, font name
 * and size, and the per-size Android icons in AndroidAppResources.
 */
package com.obvomex.wishapos.Login.TestAppModule.Models

data class AppIcons(
    val android_app_resources: AndroidAppResources,
    val app_frontend_display_icon: String,
    val app_icon: String,
    val app_icon_bg_color: String,
    val app_icon_font_name: String,
    val app_icon_font_size: String,
    val app_icon_text: String,
    val app_icon_text_color: String,
    val app_id: Int,
    val app_original_icon: String,
    val extra_app_logo: String,
    val user_id: Int
)
