/*
 * Wraps one nullable list of email strings, empty by default when omitted.
 */
package com.obvomex.wishapos.Login.TestAppModule.Models

data class DataError(
    val email: ArrayList<String>? = arrayListOf()
)
