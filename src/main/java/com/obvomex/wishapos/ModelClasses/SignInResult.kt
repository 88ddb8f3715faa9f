package com.obvomex.wishapos.ModelClasses

import java.io.Serializable

/**
 * The tokens returned for a customer's sign-in; null when the response leaves them out.
 */
class SignInResult : Serializable {
    /**
     * toString is not overridden, so printing this object shows no token.
     */
    var access_token: String? = null
    var refresh_token: String? = null
}
