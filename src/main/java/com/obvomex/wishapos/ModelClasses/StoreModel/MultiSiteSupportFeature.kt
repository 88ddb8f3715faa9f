/*
 * Pairs the multisite add-on's data with its status; both default to non-null values.
 */
package com.obvomex.wishapos.ModelClasses.StoreModel

import java.io.Serializable

data class MultiSiteSupportFeature(
    val data: DataMultiSiteSupportFeature? = DataMultiSiteSupportFeature(),
    val status: Int? = 0
) : Serializable
