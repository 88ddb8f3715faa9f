package com.obvomex.wishapos.presenter

/**
 * Told by the brand list when a brand is checked ("1") or unchecked ("0").
 */
interface Zoom {
    /**
     * The checked state arrives as the string "1" or "0", not a Boolean.
     */
    fun data(any: String)
}
