package com.obvomex.wishapos.Utils.Network

import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.wacApp

/**
 * Addresses of the store server's endpoints, all on one server (see stubs/server/ENDPOINTS.md).
 * Callers use an address both to load it and as the request type they compare in their callbacks,
 * so each is distinct; those ending in "/" are prefixes that callers complete with an id (product
 * details with the product's, variations with the product's and "/variations"). The addresses are
 * built on each read, from the server's base address.
 */
class API {

    /**
     * Built-in client credentials of the store, stored when the app gets none as intent extras:
     * the strings client_id and client_secret, beside server_url.
     */
    val AMS_CLIENT_ID get() = wacApp.appContext!!.getString(R.string.client_id)
    val AMS_CLIENT_SECRET get() = wacApp.appContext!!.getString(R.string.client_secret)

    val API_STORE get() = api("store")
    val API_DASHBOARD get() = api("dashboard")
    val API_DASHBOARD_VIEW_ALL get() = api("dashboard/view-all")
    val API_MENU get() = api("menu")
    val API_GET_PAGES get() = api("pages")
    val API_GET_POST_DATA get() = api("post")
    val API_GET_BLOG_CATEGORIES get() = api("blog/categories")
    val API_BLOGS get() = api("blog/posts")
    val API_CUSTOM_POSTS get() = api("custom-posts")

    val API_GET_PRODUCT_CATEGORIES get() = api("products/categories")
    val API_CATEGORY_PRODUCT get() = api("products")
    val API_SORT_FILTER_SEARCH get() = api("products/search")
    val API_ALL_RELATED_PRODUCTS get() = api("products/related-all")
    val API_FILTER_ATTRIBUTES get() = api("products/attributes")
    val API_FILTER_ATTRIBUTES_TERMS get() = api("products/attributes/")
    val API_PRODUCT_DETAILS get() = api("products/")
    val API_PRODUCT_VARIATION get() = api("products/")
    val API_PRODUCT_DETAILS_FREQUENT get() = api("products/frequently-bought")
    val API_PRODUCT_DETAILS_RELATED get() = api("products/related")
    val API_PRODUCT_DETAILS_RATING get() = api("products/rating")
    val API_PRODUCT_DETAILS_REVIEWS get() = api("products/reviews")
    val API_ALL_REVIEWS get() = api("products/reviews/all")
    val api_PRODUCT_DETAILS_FREQUENT get() = API_PRODUCT_DETAILS_FREQUENT
    val api_PRODUCT_DETAILS_RELATED get() = API_PRODUCT_DETAILS_RELATED
    val api_PRODUCT_DETAILS_RATING get() = API_PRODUCT_DETAILS_RATING

    val API_GET_COUNTRIES get() = api("countries")
    val API_GET_COUNTRY get() = api("countries/allowed")
    val API_WOOCOMMERCE_SETTINGS get() = api("store/settings")

    val API_FETCH_CART get() = api("cart")
    val API_VERIFY_CART_ITEMS get() = api("cart/verify")
    val API_SHIPPING_AND_TAXES get() = api("cart/taxes")
    val API_APPLY_COUPON get() = api("coupons")
    val API_SHIPPING_ZONE get() = api("shipping/zones")
    val API_SHIPPING_ZONE_LOCATIONS get() = api("shipping/zones/locations")
    val API_SHIPPING_ZONE_METHODS get() = api("shipping/zones/methods")
    val API_APPLICABLE_SHIPPING_METHODS get() = api("shipping/methods")
    val CHECKOUT_FIELDS get() = api("checkout/fields")
    val API_CHECKOUT get() = api("checkout")
    val API_CREATE_ORDER get() = api("orders")
    val CREATE_GUEST_ORDER get() = api("orders/guest")
    val API_ORDER_DETAILS get() = api("orders/details")
    val API_GET_MY_ORDERS get() = api("orders/mine")
    val API_CANCEL_ORDERS get() = api("orders/cancel")
    val API_PAYMENT_OPTIONS get() = api("payment/options")
    val API_PAYMENT_GATEWAYS get() = api("payment/gateways")
    val API_PAY_ORDER get() = api("payment/pay-order")

    /**
     * The store's site without the trailing "/", for pages such as "/checkout/order-pay/...".
     */
    val API_PAYMENT_URL get() = BASE_URL_CHECKOUT.removeSuffix("/")

    val API_USER_DETAILS get() = api("customer")
    val API_EDIT_PROFILE get() = api("customer/edit")
    val API_CHANGE_PASSWORD get() = api("customer/password")
    val API_CHANGE_PROFLE_IMAGE get() = api("customer/image")
    val API_SIGNUP get() = api("customer/signup")
    val API_LOGIN get() = api("customer/login")
    val API_FORGOT_PASSWORD get() = api("customer/forgot-password")
    val API_LOGOUT get() = api("customer/logout")
    val API_REFRESH_TOKEN get() = api("token/refresh")
    val REDEEM_POINTS get() = api("rewards/redeem")
    val REDEEM_POINTS_SETTINGS get() = api("rewards/settings")

    private fun api(path: String) = BASE_URL_CHECKOUT + "api/" + path

    companion object {

        /**
         * The server's base address when set (by a test, or a run pointing at another server);
         * otherwise the string resource server_url is used.
         */
        @JvmStatic
        var baseUrl: String? = null

        /**
         * The server's base address, ending with "/"; the store's web pages are under it.
         */
        val BASE_URL_CHECKOUT: String
            get() = baseUrl ?: wacApp.appContext!!.getString(R.string.server_url)

        @JvmField
        val instance = API()

        fun getInstance(): API {
            return instance
        }
    }
}
