package com.obvomex.wishapos.ModelClasses.StoreModel

import java.io.Serializable

/**
 * The add-ons of the store's plan; a feature's status is 1 when it is on.
 */
data class SubscriptionAddOns(
    val consent_form_feature: ConsentFormFeature? = ConsentFormFeature(),
    val language_support_feature: LanguageSupportFeature? = LanguageSupportFeature(),
    val multisite_support_feature: MultiSiteSupportFeature? = MultiSiteSupportFeature(),
    val white_label_feature: WhiteLabelFeature? = WhiteLabelFeature()
) : Serializable
