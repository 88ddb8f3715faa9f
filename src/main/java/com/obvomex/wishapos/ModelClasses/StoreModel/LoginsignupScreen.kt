package com.obvomex.wishapos.ModelClasses.StoreModel

import java.io.Serializable

/**
 * Design of the login, sign-up and related screens. Images are file names below
 * aws_url/user_id/app_id/ and the login directory; colours are hex strings; opacity_percent is a
 * number from 0 to 100 as text.
 */
data class LoginsignupScreen(
    val user_id: String? = "",
    val app_id: String? = "",
    val login_screen_bg_image: String? = "",
    val login_screen_bg_color: String? = "",
    val opacity_color: String? = "",
    val opacity_percent: String? = "",
    val login_screen_app_logo_image: String? = "",
    val login_screen_app_logo_text: String? = "",
    val login_screen_app_logo_text_color: String? = "",
    val login_screen_primary_color: String? = "",
    val login_screen_secondary_color: String? = "",
    val login_screen_button_color: String? = "",
    val login_screen_button_text_color: String? = ""
) : Serializable
