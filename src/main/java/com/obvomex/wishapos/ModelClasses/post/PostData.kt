/*
 * Holds a response with a Data payload and error, msg and success strings, each defaulting so
 * construction needs no arguments.
 */
package com.obvomex.wishapos.ModelClasses.post

data class PostData(
    val data: Data = Data(),
    val error: String = "",
    val msg: String = "",
    val success: String = ""
)
