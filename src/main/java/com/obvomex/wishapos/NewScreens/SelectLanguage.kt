/*
 * Callback that receives the language code the user picks.
 */
package com.obvomex.wishapos.NewScreens

interface SelectLanguage {
    fun languageClick(code: String)
}
