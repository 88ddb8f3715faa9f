/*
 * Serializable value holding one href string, which is empty when none is given.
 */
package com.obvomex.wishapos.ModelClasses.GenericFilter

import java.io.Serializable

data class Collection(
    val href: String = ""
) : Serializable
