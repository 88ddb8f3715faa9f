/*
 * Holds one link href, with the same shape as Self but a separate type.
 */
package com.obvomex.wishapos.ModelClasses

import java.io.Serializable

data class Self_(
    val href: String = ""
) : Serializable
