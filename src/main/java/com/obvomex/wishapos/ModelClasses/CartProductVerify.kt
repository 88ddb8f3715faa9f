/*
 * Groups the CartLineItem records of a cart under a single line_items list.
 */
package com.obvomex.wishapos.ModelClasses

data class CartProductVerify(
    val line_items: List<CartLineItem>
)
