/*
 * Wraps a list of DataUserApps with a code and status; token is an untyped list.
 */
package com.obvomex.wishapos.Login.TestAppModule.Models

data class UserApps(
    val code: Int,
    val data: ArrayList<DataUserApps>,
    val status: String,
    val token: List<Any>
)
