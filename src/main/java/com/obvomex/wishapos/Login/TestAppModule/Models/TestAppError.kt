/*
 * Carries an integer code, a status, and a plain string data field.
 */
package com.obvomex.wishapos.Login.TestAppModule.Models

data class TestAppError(
    val code: Int,
    val data: String,
    val status: String
)
