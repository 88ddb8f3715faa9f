/*
 * Pairs an integer code with a status string; both are required.
 */
package com.obvomex.wishapos.Login.TestAppModule.Models

data class TestAppCode(
    val code: Int,
    val status: String
)
