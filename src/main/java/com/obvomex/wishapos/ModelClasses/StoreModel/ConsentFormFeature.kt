/*
 * Pairs the consent-form add-on's data with its status; both default to non-null values.
 */
package com.obvomex.wishapos.ModelClasses.StoreModel

import java.io.Serializable

data class ConsentFormFeature(
    val data: DataConsentFormFeature? = DataConsentFormFeature(),
    val status: Int? = 0
) : Serializable
