package com.obvomex.wishapos.Home.activity

import com.obvomex.wishapos.NewScreens.Fragments.CartReplacementActivity

/** The cart screen, which the product screens and the cart adapters name CartActivity. */
typealias CartActivity = CartReplacementActivity
