/*
 * Pairs the language-support add-on's data with its status; both default to non-null values.
 */
package com.obvomex.wishapos.ModelClasses.StoreModel

import java.io.Serializable

data class LanguageSupportFeature(
    val data: DataLanguageSupportFeature? = DataLanguageSupportFeature(),
    val status: Int? = 0
) : Serializable
