package com.obvomex.wishapos.ModelClasses

import java.io.Serializable

/**
 * A store coupon. amount, minimum_amount and maximum_amount are decimal numbers as text, 0 meaning
 * no bound; a limit of 0 means unlimited; the id lists restrict or exclude products and
 * categories, and an empty list means no restriction.
 */
data class CouponResult(
    val id: Int = 0,
    val code: String = "",
    val amount: String? = "0",
    val discount_type: String = "",
    val description: String = "",
    val free_shipping: Boolean = false,
    val exclude_sale_items: Boolean = false,
    val minimum_amount: String = "0",
    val maximum_amount: String = "0",
    val product_ids: List<Int> = listOf(),
    val excluded_product_ids: List<Int> = listOf(),
    val product_categories: List<Int> = listOf(),
    val excluded_product_categories: List<Int> = listOf(),
    val email_restrictions: List<String> = listOf(),
    val usage_count: Int = 0,
    val usage_limit: Int = 0,
    val usage_limit_per_user: Int = 0,
    val limit_usage_to_x_items: Int = 0,
    val used_by: List<String> = listOf()
) : Serializable
