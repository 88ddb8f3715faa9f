/*
 * Holds one user app record; its name, client id and secret can be reassigned, and only the name
 * has a default.
 */
package com.obvomex.wishapos.Login.TestAppModule.Models

data class DataUserApps(
    var app_name: String = "",
    var client_id: String,
    val id: Int,
    var client_secret: String,
    val image: String,
    val user_id: Int
)
