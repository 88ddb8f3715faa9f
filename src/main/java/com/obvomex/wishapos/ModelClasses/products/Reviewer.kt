/*
 * Holds an href and embeddable flag, defaulting to empty and false, as Serializable data.
 */
package com.obvomex.wishapos.ModelClasses.products

import java.io.Serializable

data class Reviewer(
    val embeddable: Boolean = false,
    val href: String = ""
):Serializable
