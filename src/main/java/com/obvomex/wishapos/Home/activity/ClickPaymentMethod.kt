/*
 * Callback that receives the id and title of a chosen payment method.
 */
package com.obvomex.wishapos.Home.activity

interface ClickPaymentMethod {
    fun methodclick(id: String, title: String)
}
