package com.obvomex.wishapos.Login.TestAppModule

import com.obvomex.wishapos.Utils.Network.API

/**
 * Addresses of the app builder's preview endpoints (its account holders' sign-in, their apps,
 * password reset and logout), on the same server as the store, and the demo app's credentials.
 * As in API, each address is also the request type compared in the callbacks.
 */
class Apis {

    val login get() = preview("login")
    val userApp get() = preview("apps")
    val forgot get() = preview("forgot-password")
    val logOut get() = preview("logout")

    /**
     * The demo app's client credentials: the ones built into the app, not shipped with it.
     */
    val default_client_id get() = API.instance.AMS_CLIENT_ID
    val default_client_secret get() = API.instance.AMS_CLIENT_SECRET

    /**
     * Each address is BASE_URL_CHECKOUT then "api/preview/" then the path, built again on every
     * read; "login" gives BASE_URL_CHECKOUT + "api/preview/login".
     */
    private fun preview(path: String) = API.BASE_URL_CHECKOUT + "api/preview/" + path
}
