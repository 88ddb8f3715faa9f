/*
 * Holds one class string, empty by default; backticks are needed because class is a Kotlin
 * keyword.
 */
package com.obvomex.wishapos.ModelClasses.brands

data class Attributes(
    val `class`: String = ""
)
