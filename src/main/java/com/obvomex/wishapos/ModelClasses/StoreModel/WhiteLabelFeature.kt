/*
 * Pairs a nullable status with a nullable payload, both defaulted to non-null empty values.
 */
package com.obvomex.wishapos.ModelClasses.StoreModel

data class WhiteLabelFeature(
    val data: DataWhiteLabelFeature? = DataWhiteLabelFeature(),
    val status: Int? = 0
)
