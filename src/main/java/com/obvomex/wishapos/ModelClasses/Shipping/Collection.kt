/*
 * Wraps a single href string, empty by default, for the collection list of Links.
 */
package com.obvomex.wishapos.ModelClasses.Shipping

import java.io.Serializable

data class Collection(
    val href: String = ""
): Serializable
