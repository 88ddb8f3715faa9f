/*
 * Holds store settings in mutable fields; apart from shipping_enabled, every value, even
 * number_of_decimals and the enable flags, is a String.
 */
package com.obvomex.wishapos.ModelClasses.StoreModel

data class DefaultSettings(
    var shipping_enabled: Boolean,
    var currency_position: String,
    var thousand_separator: String,
    var decimal_separator: String,
    var number_of_decimals: String,
    var enable_coupon: String,
    var enable_reviews: String,
    var enable_review_rating: String,
    var manage_stock: String
)
