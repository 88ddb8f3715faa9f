package com.obvomex.wishapos.presenter

/**
 * Told by a list adapter which entry the user removed (search history, variations).
 */
interface RemoveItem {
    /**
     * Called with the removed entry, passed as a string.
     */
    fun value(any: String)
}
