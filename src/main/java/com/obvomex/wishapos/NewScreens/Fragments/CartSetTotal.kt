/*
 * Declares a callback that receives a cart total as a Double.
 */
package com.obvomex.wishapos.NewScreens.Fragments

interface CartSetTotal {
    public fun cartSetTotal(db: Double)
}
