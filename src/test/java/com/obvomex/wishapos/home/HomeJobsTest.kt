package com.obvomex.wishapos.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.AppRunner
import com.obvomex.wishapos.Home.activity.HomeActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** From the launcher (the store picker already answered), home lists the server's dashboard sections with their items; back twice leaves. */
    @Test
    fun launcherStartShowsTheDashboardSections() {
        AppRunner.server()
        SharedPreference.getInstance().putString(Constants.multi_continue, "continue")
        val home = AppRunner.follow(AppRunner.launcherIntent(), ms = 4000)
        assertEquals(HomeActivity::class.java, home.javaClass)
        val rv = home.findViewById<RecyclerView>(R.id.rv)
        AppRunner.idle(8000) { (rv?.adapter?.itemCount ?: 0) >= 11 && texts(home.window.decorView).contains("Logo Hoodie") }
        val shown = texts(home.window.decorView)
        assertEquals(11, rv.adapter!!.itemCount)
        assertTrue(shown.containsAll(listOf("Clothing", "Accessories", "Classic T-Shirt", "Logo Hoodie", "Canvas Tote Bag")))
        // Back once only warns; back again leaves.
        home.onBackPressed()
        assertFalse(home.isFinishing)
        assertEquals(home.getString(R.string.tap_exit), ShadowToast.getTextOfLatestToast())
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }
}
