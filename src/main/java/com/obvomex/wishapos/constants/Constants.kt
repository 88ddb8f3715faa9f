/*
 * Holds the constants the app shares: HTTP status codes that network callbacks compare against,
 * the app's version code, the page size for products, the current currency symbol, and the string
 * keys used for preferences, intent extras, bundles and fragment tags. Each key is only a name; a
 * value saved under one constant is found again only through a constant that holds the same
 * string. Aliases such as LanguageCode, Lname and Multi_continue copy another constant's value, so
 * both spellings address one entry. currencySymbol is the only mutable value here. It starts empty
 * and callers read it either through getCurrencySymbol or directly as a Java field.
 */
package com.obvomex.wishapos.constants

import com.obvomex.wishapos.BuildConfig

object Constants {

    // HTTP status codes the network callbacks compare against
    const val CODE_200 = 200
    const val CODE_201 = 201
    const val CODE_204 = 204
    const val CODE_400 = 400
    const val CODE_401 = 401
    const val CODE_403 = 403
    const val CODE_404 = 404
    const val CODE_405 = 405
    /**
     * 422 is the standard status for a request the server understood but refused because of its
     * content, such as failed validation, unlike the malformed-request 400 above.
     */
    const val CODE_422 = 422

    /**
     * Sent as the X-App-Code-Ver header and shown as the app version.
     */
    val APP_CODE_VERSION = BuildConfig.VERSION_CODE.toString()

    /**
     * The store's demo token, sent as X-App-Demo-Token in demo and preview mode; not shipped with
     * the app.
     */
    const val APP_DEMO_TOKEN = ""

    /**
     * Products per page, used to turn a category's item count into a page count.
     */
    const val products_page_size = 10

    /**
     * Symbol shown beside prices, decoded from the store's currency_symbol once a store is loaded.
     */
    @JvmField
    var currencySymbol = ""

    /**
     * Returns whatever was last assigned to currencySymbol, and the initial value before any
     * assignment, so callers that format prices before a store loads get no symbol.
     */
    fun getCurrencySymbol(): String {
        return currencySymbol
    }

    // Keys of values in the JSON answers
    const val MESSAGE = "message"
    /**
     * MESSAGE and MESSAGES are distinct field names; a lookup with the wrong one finds nothing, so
     * each must match the answer's field exactly.
     */
    const val MESSAGES = "messages"

    // Preference keys
    const val AMS_CLIENT_ID = "ams_client_id"
    const val AMS_CLIENT_SECRET = "ams_client_secret"
    /**
     * The _PARENT keys are separate from the plain client id and secret keys, so two pairs of
     * credentials can be stored at once without one overwriting the other.
     */
    const val AMS_CLIENT_ID_PARENT = "ams_client_id_parent"
    const val AMS_CLIENT_SECRET_PARENT = "ams_client_secret_parent"
    /**
     * The INTENT_ keys differ again from both pairs above, keeping credentials that arrived as
     * intent extras apart from the stored ones.
     */
    const val INTENT_AMS_CLIENT_ID = "intent_ams_client_id"
    const val INTENT_AMS_CLIENT_SECRET = "intent_ams_client_secret"
    /**
     * The constant's name differs from the string it stores; code that reads the token must go
     * through this constant rather than spell out the key.
     */
    const val authorization = "authorization_token"
    const val VERSIONNAME = "version_name"
    const val APPUpdateString = "app_update"
    const val user_last_store_version = "user_last_store_version"
    const val screenSize = "screen_size"
    const val IS_GUEST = "is_guest"
    const val IS_NOT_FIRSTITME = "is_not_first_time"
    const val IS_PORTAL = "is_portal"
    const val IS_PORTAL_SESSION = "is_portal_session"
    const val IS_SKIP_PORTAL = "is_skip_portal"
    const val IsChecked = "is_checked"
    const val LOGIN_SESSION = "login_session"
    const val AGE_ABOVE18 = "age_above_18"
    const val SHIPPING_ENABLE = "shipping_enable"
    const val APPLYING_FILTER = "applying_filter"
    const val DETECTED_COUNTRY = "detected_country"
    /**
     * The preference key for the symbol is a different constant from the in-memory currencySymbol
     * field above; saving under one doesn't update the other.
     */
    const val currencySymbolKey = "currencySymbol"
    const val languageCode = "language_code"
    /**
     * LanguageCode copies languageCode's string, so both names read and write the same entry; the
     * same holds for Lname, Multi_continue, RewardPointsToCalculate and RewardDiscountAmount
     * below.
     */
    const val LanguageCode = languageCode
    const val languageTitle = "language_title"
    const val name = "name"
    const val lname = "lname"
    const val Lname = lname
    const val email = "email"
    const val customerId = "customer_id"
    const val location = "location"
    const val siteName = "site_name"
    const val stockStatus = "stock_status"
    const val multi_continue = "multi_continue"
    const val Multi_continue = multi_continue
    const val MAX_VALUE = "max_value"
    const val MIN_VALUE = "min_value"
    const val COUPON_SUM = "coupon_sum"
    const val couponCode = "coupon_code"
    const val DISCOUNT = "discount"
    const val FINAL_PRICE = "final_price"
    const val TOTAL_PRICE_OF_CART = "total_price_of_cart"
    const val rewardPoints = "reward_points"
    const val rewardPointsToCalculate = "reward_points_to_calculate"
    const val RewardPointsToCalculate = rewardPointsToCalculate
    const val rewardDiscountAmount = "reward_discount_amount"
    const val RewardDiscountAmount = rewardDiscountAmount

    // Preference keys of values kept as JSON
    const val SIGNIN_RESULT = "signin_result"
    const val SIGNUP_RESULT = "signup_result"
    const val COUPON_RESULT = "coupon_result"
    const val MULTI_COUPON = "multi_coupon"
    const val PRODUCT_MODEL_RESULT = "product_model_result"
    const val TEMP_SELECTED_CURRENCY = "temp_selected_currency"
    const val TEMP_SELECTED_STORE = "temp_selected_store"
    const val SELECTED_STORE = "selected_store"
    const val cookies = "cookies"
    const val REDEEM_SETTINGS = "redeem_settings"
    const val DRAWER_ITEMS = "drawer_items"
    const val CART_PRODUCTS = "cart_products"
    const val MULTI_SITE = "multi_site"
    const val Search_List = "search_list"
    const val Variation_List = "variation_list"
    const val Selected_Brand = "selected_brand"
    const val PAGES_DATA = "pages_data"
    const val MY_ORDER = "my_order"
    const val DEFAULT_SETTINGS = "default_settings"
    const val BRANDS_RESULT = "brands_result"
    const val SELECTED_FILTERS = "selected_filters"
    const val PRODUCTS_ID_ARRAYLIST = "products_id_arraylist"
    const val COUNTRY_CODES = "country_codes"
    const val COUNTRY_CODES_LIST = "country_codes_list"
    const val WOOCOMMERCE_SETTINGS = "woocommerce_settings"

    // Intent extra and bundle keys
    const val EXTRAS = "extras"
    const val TITLE = "title"
    const val PRODUCT_ID = "product_id"
    const val CATEGORY_ID = "category_id"
    /**
     * CATEGORY_ID and CATEGORIES_ID are different strings, so a value put under one is not found
     * under the other.
     */
    const val CATEGORIES_ID = "categories_id"
    const val POST_ID = "post_id"
    const val DASHBOARD = "dashboard"
    const val RELATEDPROD = "related_products"
    const val SECTION_NAME = "section_name"
    const val SECTION_NAME_LABEL = "section_name_label"
    const val STICKY = "sticky"
    const val IMGLIST = "image_list"
    const val PRODUCT_RATING = "product_rating"
    const val AVERAGE_RATING = "average_rating"
    const val totalReviews = "total_reviews"

    // Fragment tags
    const val homeFragment = "home_fragment"
    const val cartFragment = "cart_fragment"
    const val searchFragment = "search_fragment"
    const val settingsFragment = "settings_fragment"
    const val myAccountFragment = "my_account_fragment"
    const val myOrdersFragment = "my_orders_fragment"
    const val productCategoryFragment = "product_category_fragment"
    const val currencyFragment = "currency_fragment"
    const val storeFragment = "store_fragment"
    const val storeAndCurrency = "store_and_currency"
    /**
     * settings is a different string from settingsFragment's value, so the two tags never match
     * each other.
     */
    const val settings = "settings"
    const val signUp = "sign_up"
    const val forgotPassword = "forgot_password"
}
