/*
 * Callback that reports a cart quantity, passed as a String.
 */
package com.obvomex.wishapos.NewScreens

 interface CartQtyClick {
     fun cartClick(qty: String)
}
