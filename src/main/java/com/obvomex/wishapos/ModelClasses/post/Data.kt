/*
 * Holds one post record as immutable values: ID, menu_order and post_parent are Int, and every
 * other field is a String.
 */
package com.obvomex.wishapos.ModelClasses.post

/**
 * Every parameter has a default, so an instance made without arguments gets zeros and empty
 * strings; copy changes single fields.
 */
data class Data (
    val ID: Int = 0,
    val comment_count: String = "",
    val comment_status: String = "",
    val filter: String = "",
    val guid: String = "",
    val menu_order: Int = 0,
    val ping_status: String = "",
    val pinged: String = "",
    val post_author: String = "",
    val post_content: String = "",
    val post_content_filtered: String = "",
    val post_date: String = "",
    val post_date_gmt: String = "",
    val post_excerpt: String = "",
    val post_mime_type: String = "",
    val post_modified: String = "",
    val post_modified_gmt: String = "",
    val post_name: String = "",
    val post_parent: Int = 0,
    val post_password: String = "",
    val post_status: String = "",
    val post_title: String = "",
    val post_type: String = "",
    val to_ping: String = ""
)
