package com.obvomex.wishapos.ModelClasses

import java.io.Serializable

/**
 * A brand ticked in the filter; a data class so that a brand can be found and removed by name.
 */
data class SelectedBrand(
    var name: String? = ""
) : Serializable
