/*
 * Holds general app settings as nullable read-only fields; flags are Ints defaulting to 0, except
 * is_login_first_screen and app_share_allowed_bool, which default to 1.
 */
package com.obvomex.wishapos.ModelClasses.StoreModel

data class GeneralSettings(
    val guest_browsing_allowed_bool : Int? = 0,
    val social_login_fb_allowed_bool : Int? = 0,
    val social_login_google_allowed_bool : Int? = 0,
    val user_registration_allowed_bool : Int? = 0,
    val website_terms_conditions_page_url : String? = "",
    val is_login_first_screen : Int? = 1,
    val disable_login_signup_module : Int? = 0,
    val app_share_allowed_bool : Int? = 1,
    val app_share_url : String? = ""
)
