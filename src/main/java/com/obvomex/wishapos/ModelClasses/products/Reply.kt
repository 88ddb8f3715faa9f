/*
 * Holds a nullable href and embeddable flag; unlike the neighbouring models it is not
 * Serializable.
 */
package com.obvomex.wishapos.ModelClasses.products

data class Reply(
    val embeddable: Boolean?,
    val href: String?
)
