/*
 * Holds one link href, and data-class equality compares only that href.
 */
package com.obvomex.wishapos.ModelClasses

import java.io.Serializable

data class Self(
    val href: String = ""
) : Serializable
