/*
 * One selectable language: its display name, its title, and the code saved to preferences.
 */
package com.obvomex.wishapos.NewScreens

data class LanguageModel(val name:String, val title:String, val code:String)
