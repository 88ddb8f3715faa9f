/*
 * Predicate that keeps a country only when its code differs from the value held in the given
 * WooCommerce settings.
 */
package com.obvomex.wishapos.Home.activity

import com.obvomex.wishapos.ModelClasses.Countries
import com.obvomex.wishapos.ModelClasses.WooCommerceSettings

import kotlin.jvm.functions.Function1

internal class CheckoutActivityWcExceptItFilter(private val settings: WooCommerceSettings) : Function1<Countries, Boolean> {
    override fun invoke(s: Countries): Boolean {
        return s.code != settings.value
    }
}
