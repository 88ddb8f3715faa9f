/*
 * Pairs a product id with a quantity; defaults allow empty construction, and Serializable lets it
 * travel whole.
 */
package com.obvomex.wishapos.ModelClasses

import java.io.Serializable

data class LineItem (
    var product_id:String="",
    var quantity: Int=0
): Serializable
