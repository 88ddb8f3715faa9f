/*
 * Like the sign-up result, but holds a list of Data plus a check string.
 */
package com.obvomex.wishapos.Login.TestAppModule.Models

data class TestAppSuccess(
    val check: String,
    val code: Int,
    val data: List<Data>,
    val status: String,
    val token: Token
)
