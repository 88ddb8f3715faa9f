/*
 * Bundles a code and status with a DataSignup payload and a Token.
 */
package com.obvomex.wishapos.Login.TestAppModule.Models

data class TestAppSignUpSuccess(
    val code: Int,
    val data: DataSignup,
    val status: String,
    val token: Token
)
