package com.obvomex.wishapos.Home.activity

import com.obvomex.wishapos.ModelClasses.Countries
import com.obvomex.wishapos.ModelClasses.WooCommerceSettings

// Keeps every country whose code differs from the setting's value.
internal class CountryValueFilter(private val wcExceptIT: WooCommerceSettings?) :
    (Countries) -> Boolean {

    override fun invoke(Countries: Countries): Boolean {
        // Throws on the first call if the setting passed in is null.
        return !Countries.code.equals(wcExceptIT!!.value)
    }
}
