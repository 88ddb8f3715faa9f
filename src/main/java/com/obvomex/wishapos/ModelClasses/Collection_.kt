/*
 * Has the same single defaulted href as Collection, but as a separate Serializable type.
 */
package com.obvomex.wishapos.ModelClasses

import java.io.Serializable

data class Collection_(
    val href: String = ""
) : Serializable
