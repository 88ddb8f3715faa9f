/*
 * Predicate that keeps a country only when its code differs from the given code.
 */
package com.obvomex.wishapos.Home.activity

import com.obvomex.wishapos.ModelClasses.Countries

import kotlin.jvm.functions.Function1

internal class CheckoutActivityCountryCodeNotEqualFilter(private val code: String) : Function1<Countries, Boolean> {
    override fun invoke(s: Countries): Boolean {
        return s.code != code
    }
}
