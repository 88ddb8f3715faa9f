package com.obvomex.wishapos.ModelClasses.StoreModel

import java.io.Serializable

/**
 * Settings groups of the app; each may be null when the store leaves it out.
 */
data class AppSettings(
    var general_settings: GeneralSettings? = GeneralSettings(),
    var product_settings: ProductSettings? = ProductSettings(),
    var post_settings: PostSettings? = PostSettings(),
    var cms_settings: CmsSettings? = CmsSettings(),
    var checkout_settings: CheckoutSettings? = CheckoutSettings(),
    var menu: Menu? = Menu(),
    var app_bottom_menu: AppBottomMenu? = AppBottomMenu(),
    var app_business_details: AppBusinessDetails? = AppBusinessDetails(),
    var android_permissions: AndroidPermissions? = AndroidPermissions()
) : Serializable
