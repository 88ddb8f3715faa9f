package com.obvomex.wishapos.presenter

/**
 * Told by the multi-site list which connected store the user picked.
 */
interface SelectSite {
    /**
     * Called with the picked store's clientId and clientSecert; clientSecert is typed Any.
     */
    fun selectSite(clientId: String, clientSecert: Any)
}
