/*
 * Describes a country by its code, name and links, plus an ArrayList of State_ entries; every
 * field has a default.
 */
package com.obvomex.wishapos.ModelClasses

import java.io.Serializable
import java.util.ArrayList

data class Countries(
    val _links: Links = Links(),
    val code: String = "",
    val name: String = "",
    val states: ArrayList<State_> = arrayListOf()
) : Serializable
