/*
 * Carries the login background's directory, which defaults to an empty string.
 */
package com.obvomex.wishapos.ModelClasses.StoreModel

data class LoginBackground(
    val background: String? = ""
)
