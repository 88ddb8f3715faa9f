/*
 * Same single href shape as Collection, but listed in Links_ instead.
 */
package com.obvomex.wishapos.ModelClasses.Shipping

import java.io.Serializable

data class Collection_(
    val href: String = ""
): Serializable
