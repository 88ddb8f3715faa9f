/*
 * Has the same protected flag and rendered text as Content, as a distinct type.
 */
package com.obvomex.wishapos.ModelClasses

data class Content_(
    val protected: Boolean,
    val rendered: String
)
