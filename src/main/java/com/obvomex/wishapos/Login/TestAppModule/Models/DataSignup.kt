/*
 * Requires five fields: id, name, email, created_at and updated_at strings.
 */
package com.obvomex.wishapos.Login.TestAppModule.Models

data class DataSignup(
    val created_at: String,
    val email: String,
    val id: Int,
    val name: String,
    val updated_at: String
)
