/*
 * Holds a single href string as an immutable value object.
 */
package com.obvomex.wishapos.ModelClasses

data class WpAttachment(
    val href: String
)
