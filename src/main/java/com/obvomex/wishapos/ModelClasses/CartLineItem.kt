/*
 * Holds one cart line's prices, sale flag, product id, status and stock fields, with prices and
 * stock quantity kept as strings.
 */
package com.obvomex.wishapos.ModelClasses

data class CartLineItem(
    val get_price: String,
    val get_regular_price: String,
    val get_sale_price: String,
    val manage_stock: Boolean,
    val on_sale: Boolean,
    val product_id: Int,
    val status: String,
    val stock_quantity: String,
    val stock_status: String,
    val type: String
)
