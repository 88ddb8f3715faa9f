/*
 * Holds an Int flag defaulting to 0 plus nullable title and description strings.
 */
package com.obvomex.wishapos.ModelClasses.StoreModel

class DataConsentFormFeature(
        val form_bool: Int = 0,
        val form_title: String? = "",
        val form_description: String? = ""
)
