package com.obvomex.wishapos.ModelClasses.StoreModel

/**
 * Base address of the country flag images; a flag is flag_url + lower-case ISO code + ".png".
 */
data class CountriesFlagUrl(
    val flag_url: String? = ""
)
