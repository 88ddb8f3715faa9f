/*
 * Groups the access and refresh token strings with their type and integer expires_in.
 */
package com.obvomex.wishapos.Login.TestAppModule.Models

data class Token(
    val access_token: String,
    val expires_in: Int,
    val refresh_token: String,
    val token_type: String
)
