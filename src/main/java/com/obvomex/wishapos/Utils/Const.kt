/*
 * Shared string keys, order status values, request header names, notification ids and a palette of
 * display colours, kept as companion constants so callers read them as Const.NAME without an
 * instance.
 */
package com.obvomex.wishapos.Utils

import android.graphics.Color

interface Const {


    companion object {
        val PENDING = "pending"
        val COMPLETED = "completed"
        val PROCESSING = "processing"
        val ANY = "any"
        val ONHOLD = "on-hold"
        val CANCELLED = "cancelled"
        val REFUNDED = "refunded"
        val FAILED = "failed"
        val TRASH = "trash"
        val extra = "extra"
        val PRODUCT_CAT = "product_cat"
        val PAGE_ = "page"
        val POST_ = "post"
        val CUSTOM = "custom"
        val ATTRIBUTES = "attributes"
        val OPTIONS = "options"
        /**
         * Nine colours parsed into ARGB ints once, when the companion is first loaded.
         */
        val color = intArrayOf(Color.parseColor("#F44336"),
                Color.parseColor("#2196F3"),
                Color.parseColor("#E91E63"),
                Color.parseColor("#FF9800"),
                Color.parseColor("#9C27B0"),
                Color.parseColor("#FF5722"),
                Color.parseColor("#603e94"),
                Color.parseColor("#8C9EFF"),
                Color.parseColor("#00695C"))
        val thumbsUp = "Thumbs up 👍"
        val NOTIFICATION_ID = 100
        val NOTIFICATION_ID_BIG_IMAGE = 101
        val SUCCESS = "success"
        val STATUS = "status"
        val TRUE = "true"
        val FALSE = "false"
        val MESSAGE = "message"
        /**
         * ERROR holds the plural "errors" while FRAGMENTERROR holds the singular "error", so the
         * two are not interchangeable keys.
         */
        val ERROR = "errors"
        val FRAGMENTERROR = "error"
        val DATA = "data"
        val TITLE = "title"
        val SEARCHED_QUERY = "searched_query"
        val USER_ID = "user_id"
        val COLOR_CODE = "color_code"
        val FROM_PAYMENT_ACTIVITY = "from_payment_activity"
        val VALIDATION_TOKEN = "YOUR_VALIDATION_TOKEN"
        /**
         * Holds the text "false", not a Boolean, so it compares only against strings.
         */
        val CLIENT_VALIDATION = "false"


        //Login variables
        val ACCESS_TOKEN = "access_token"
        val expiration = "expiration"
        val wordpress_ = "wordpress_"
        val cookie_hash = "cookie_hash"
        val wordpress_logged_in_ = "wordpress_logged_in_"
        val REFRESH_TOKEN = "refresh_token"
        /**
         * Read from SharedPreference once, when the companion is first initialized; later saves to
         * that preference are not seen here unless this var is reassigned.
         */
        var currencySymbol = SharedPreference.getInstance().getString("currencySymbol")

        val bearer = "Bearer"
        val GET = "GET"
        val POST = "POST"
        val POST_TYPE = "post"
        val ACCEPT = "Accept"
        val AUTHORIZATION = "Authorization"
        val AMSCLIENTSECRET = "AmsClientSecret"
        val storeId = "YOUR_STORE_ID"
        val AMSCLIENTID = "AmsClientID"

    }
}
