/*
 * Carries one order as a mutable set of nullable properties, with nested Shipping, Billing and
 * _links objects and collections of line, tax and shipping entries. Money amounts, flags and dates
 * are kept as strings, so any code doing sums or comparisons must parse them and handle null.
 * clone copies only the top level, so the copy and the original share every nested object and
 * collection.
 */
package com.obvomex.wishapos.ModelClasses.Orders

import java.io.Serializable

class Data : Serializable, Cloneable {
    var total: String? = null
    var date_completed: String? = null
    var customer_user_agent: String? = null
    var fee_lines: Array<String>? = null
    var date_paid_gmt: String? = null
    var _links: _links? = null
    var date_created: String? = null
    /**
     * Unlike the Array fields, this ArrayList lets callers add or remove tax lines in place, and
     * after clone such changes show in both copies.
     */
    var tax_lines: ArrayList<Tax_Lines>? = null
    var shipping_total: String? = null
    var currency: String? = null
    var version: String? = null
    var payment_method_title: String? = null
    var id: String? = null
    var shipping: Shipping? = null
    var order_key: String? = null
    var date_modified_gmt: String? = null
    var created_via: String? = null
    var date_paid: String? = null
    var total_tax: String? = null
    var prices_include_tax: String? = null
    var parent_id: String? = null
    var shipping_tax: String? = null
    /**
     * The purchased items, as a mutable list that any clone shares by reference, so editing it
     * through a clone also edits the original order.
     */
    var line_items: ArrayList<Line_items>? = null
    var customer_note: String? = null
    var date_modified: String? = null
    var status: String? = null
    var shipping_lines: Array<Shipping_lines>? = null
    var customer_ip_address: String? = null
    var number: String? = null
    var date_completed_gmt: String? = null
    var transaction_id: String? = null
    var discount_total: String? = null
    var billing: Billing? = null
    var cart_hash: String? = null
    var date_created_gmt: String? = null
    var cart_tax: String? = null
    var discount_tax: String? = null
    var payment_method: String? = null
    var customer_id: String? = null
    var currency_symbol:String?=null

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    /**
     * Array fields such as fee_lines and shipping_lines print as the array's type and identity
     * hash, while the ArrayList fields print their elements.
     */
    override fun toString(): String {
        return "ClassPojo [total = $total, date_completed = $date_completed, customer_user_agent = $customer_user_agent, fee_lines = $fee_lines, date_paid_gmt = $date_paid_gmt, _links = $_links, date_created = $date_created, tax_lines = $tax_lines, shipping_total = $shipping_total, currency = $currency, version = $version, payment_method_title = $payment_method_title, id = $id, shipping = $shipping, order_key = $order_key, date_modified_gmt = $date_modified_gmt, created_via = $created_via, date_paid = $date_paid, total_tax = $total_tax, prices_include_tax = $prices_include_tax, parent_id = $parent_id, shipping_tax = $shipping_tax, line_items = $line_items, customer_note = $customer_note, date_modified = $date_modified, status = $status, shipping_lines = $shipping_lines, customer_ip_address = $customer_ip_address, number = $number, date_completed_gmt = $date_completed_gmt, transaction_id = $transaction_id, discount_total = $discount_total, billing = $billing, cart_hash = $cart_hash, date_created_gmt = $date_created_gmt, cart_tax = $cart_tax, discount_tax = $discount_tax, payment_method = $payment_method, customer_id = $customer_id]"
    }
}
