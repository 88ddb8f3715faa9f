/*
 * Holds one href string, empty by default, as Serializable data.
 */
package com.obvomex.wishapos.ModelClasses.products

import java.io.Serializable

data class Self(
    val href: String = ""
):Serializable
