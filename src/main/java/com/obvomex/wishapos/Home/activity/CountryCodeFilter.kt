package com.obvomex.wishapos.Home.activity

import com.obvomex.wishapos.ModelClasses.Countries

// Keeps every country whose code differs from the given one.
internal class CountryCodeFilter(private val code: String) : (Countries) -> Boolean {

    /**
     * Comparison is exact and case-sensitive.
     */
    override fun invoke(Countries: Countries): Boolean {
        return !Countries.code.equals(code)
    }
}
