package com.obvomex.wishapos

import com.obvomex.wishapos.Home.activity.Activity_MultiSite
import com.obvomex.wishapos.Utils.SharedPreference
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /** A fresh start keeps the store's settings and, the store having connected stores, asks for one. */
    @Test
    fun launcherStartKeepsTheStoreAndOpensTheStorePicker() {
        AppRunner.server()
        // Each screen gets 4000 ms to start the next; the chain ends at the first screen that
        // starts none.
        val screen = AppRunner.follow(AppRunner.launcherIntent(), ms = 4000)
        assertEquals(Activity_MultiSite::class.java, screen.javaClass)
        // selectedStore is filled from the server's store answer before the picker opens; the !!
        // fails the test if it was never saved.
        assertEquals("USD", SharedPreference.getInstance().selectedStore!!.currency)
    }
}
