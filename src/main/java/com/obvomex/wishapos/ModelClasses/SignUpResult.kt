package com.obvomex.wishapos.ModelClasses

import java.io.Serializable

/**
 * The tokens returned for a new account; null when the response leaves them out.
 */
class SignUpResult : Serializable {
    /**
     * The names match the response keys; Signup passes both tokens to LoginActivity.signedIn.
     */
    var access_token: String? = null
    var refresh_token: String? = null

    override fun toString(): String {
        return "ClassPojo [access_token = $access_token, refresh_token = $refresh_token]"
    }
}
