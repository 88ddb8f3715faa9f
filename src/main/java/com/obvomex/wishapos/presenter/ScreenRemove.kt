package com.obvomex.wishapos.presenter

/**
 * Told by the dashboard adapter which section screen to drop.
 */
interface ScreenRemove {
    /**
     * Called with the section screen to drop, passed as a string.
     */
    fun screenValue(any: String)
}
