package com.obvomex.wishapos.ModelClasses.StoreModel

import java.io.Serializable

/**
 * The store's app design and feature settings. Every section is nullable; app_monetization is null
 * unless the store sends ads, the others default to empty instances.
 */
data class Theme(
    var app_settings: AppSettings? = AppSettings(),
    var base_style: BaseStyle? = BaseStyle(),
    var subscription_add_ons: SubscriptionAddOns? = SubscriptionAddOns(),
    var loginsignup_screen: LoginsignupScreen? = LoginsignupScreen(),
    var dashboard_screen: DashboardScreen? = DashboardScreen(),
    var app_monetization: AppMonetization? = null
) : Serializable
