package com.obvomex.wishapos.settings

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.AppRunner
import com.obvomex.wishapos.Home.activity.Activity_MultiSite
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    /** Stores: from the app's start, picking the second connected store loads that store's settings and goes on. */
    @Test
    fun pickingAnotherStoreLoadsItsSettings() {
        AppRunner.server()
        val screen = AppRunner.follow(AppRunner.launcherIntent(), ms = 4000)
        assertEquals(Activity_MultiSite::class.java, screen.javaClass)
        val list = screen.findViewById<RecyclerView>(R.id.recycler)
        assertEquals(2, list.adapter!!.itemCount)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.brandcheck).performClick()
        screen.findViewById<View>(R.id.conti_nue).performClick()
        var next: Intent? = null
        AppRunner.idle(8000) { AppRunner.nextStarted()?.also { next = it } != null }
        assertNotNull(next)
        assertEquals("eu-store", SharedPreference.getInstance().getString(Constants.AMS_CLIENT_ID))
        assertEquals("EUR", SharedPreference.getInstance().selectedStore!!.currency)
    }
}
