/*
 * Holds an OAuth token response: access and ID tokens, granted scope, token type and lifetime.
 */
package com.obvomex.wishapos.ModelClasses

data class GoogleAccessTokenResponse(
    val access_token: String,
    val expires_in: Int,
    val id_token: String,
    val scope: String,
    val token_type: String
)
