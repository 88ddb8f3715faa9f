/*
 * Holds a nullable rendered text value that defaults to an empty string.
 */
package com.obvomex.wishapos.ModelClasses.products

data class Title(var rendered: String?="")
