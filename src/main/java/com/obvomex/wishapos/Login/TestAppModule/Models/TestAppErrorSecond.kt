/*
 * Unlike TestAppError, data is a nullable DataError, and every field has a default.
 */
package com.obvomex.wishapos.Login.TestAppModule.Models

data class TestAppErrorSecond(
    val code: Int = 0,
    val data: DataError? = DataError(),
    val status: String = ""
)
