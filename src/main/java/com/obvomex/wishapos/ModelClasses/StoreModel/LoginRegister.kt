package com.obvomex.wishapos.ModelClasses.StoreModel

/**
 * Directories of the login screen images below the store's aws_url.
 */
data class LoginRegister(
    val loginBackground: LoginBackground? = LoginBackground(),
    val loginLogo: LoginLogo? = LoginLogo()
)
