/*
 * Wraps one nullable link href for an attachment entry.
 */
package com.obvomex.wishapos.ModelClasses.products

data class WpAttachment(
    val href: String?
)
