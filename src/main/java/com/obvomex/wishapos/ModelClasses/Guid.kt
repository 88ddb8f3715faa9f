/*
 * Wraps a single rendered string, giving it value equality and a generated copy function.
 */
package com.obvomex.wishapos.ModelClasses

data class Guid(
    val rendered: String
)
