/*
 * Holds one user account record as a data class, so equality, hashing, copy and toString cover
 * every field; no field has a default or accepts null, so each must be supplied.
 */
package com.obvomex.wishapos.Login.TestAppModule.Models

/**
 * Only id, login_counter, role_id and status are Int; every other field, dates and IPs included,
 * is a String.
 */
data class Data(
    val address: String,
    val city: String,
    val company_name: String,
    val country_code: String,
    val country_id: String,
    val created_at: String,
    val dateofbirth: String,
    val deleted_at: String,
    val email: String,
    val fbid: String,
    val gender: String,
    val gmailid: String,
    val id: Int,
    val last_login_IP: String,
    val last_login_datetime: String,
    val login_counter: Int,
    val name: String,
    val owner: String,
    val phone_code: String,
    val postal_code: String,
    val profile_image: String,
    val registration_IP: String,
    val role_id: Int,
    val state: String,
    val status: Int,
    val updated_at: String,
    val vat_tax_number: String,
    val zoho_customer_id: String

)
