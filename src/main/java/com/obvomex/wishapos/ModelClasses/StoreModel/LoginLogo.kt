/*
 * Carries the login logo's directory, which defaults to an empty string.
 */
package com.obvomex.wishapos.ModelClasses.StoreModel

data class LoginLogo(
    val logo: String? = ""
)
