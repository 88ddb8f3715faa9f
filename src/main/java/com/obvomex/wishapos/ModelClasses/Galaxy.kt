/*
 * Holds a name, description, category and an integer image; equality is by identity, not fields.
 */
package com.obvomex.wishapos.ModelClasses

class Galaxy(
    val name: String,
    val description: String,
    val image: Int,
    val category: String
)
