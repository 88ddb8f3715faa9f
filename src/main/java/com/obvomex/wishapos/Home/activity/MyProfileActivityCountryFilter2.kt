package com.obvomex.wishapos.Home.activity

import com.obvomex.wishapos.ModelClasses.Countries
import com.obvomex.wishapos.ModelClasses.WooCommerceSettings

// Keeps every country whose code differs from the setting's value
internal class MyProfileActivityCountryFilter2(private val settings: WooCommerceSettings) : Function1<Countries, Boolean> {
    override fun invoke(s: Countries): Boolean {
        // A country with a null code matches only when the setting's value is null too.
        return !s.code.equals(settings.value)
    }
}
