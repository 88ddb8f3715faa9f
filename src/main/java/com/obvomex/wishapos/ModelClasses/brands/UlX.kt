/*
 * Wraps one attributes object, which defaults to a newly constructed instance.
 */
package com.obvomex.wishapos.ModelClasses.brands

data class UlX(
    val attributes: AttributesXXXXXXXXXXX = AttributesXXXXXXXXXXX()
)
