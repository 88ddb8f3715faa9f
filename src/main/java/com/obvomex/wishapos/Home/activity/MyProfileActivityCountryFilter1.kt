package com.obvomex.wishapos.Home.activity

import com.obvomex.wishapos.ModelClasses.Countries

// Keeps every country whose code differs from the given one
internal class MyProfileActivityCountryFilter1(private val code: String) : Function1<Countries, Boolean> {
    override fun invoke(s: Countries): Boolean {
        // A country whose code is null is kept unless code also compares equal.
        return !s.code.equals(code)
    }
}
