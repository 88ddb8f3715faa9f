package com.obvomex.wishapos.catalogue

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.obvomex.wishapos.AppRunner
import com.obvomex.wishapos.Home.activity.ProductsActivity
import com.obvomex.wishapos.NewScreens.Fragments.SearchReplacementActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CatalogueJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun showsOnly(screen: android.app.Activity, wanted: List<String>, not: String) {
        AppRunner.idle(8000) { texts(screen.window.decorView).containsAll(wanted) }
        val shown = texts(screen.window.decorView)
        assertTrue("$shown", shown.containsAll(wanted))
        assertFalse(shown.contains(not))
    }

    /** A category's products (the extras the side menu and category list pass) come from the server. */
    @Test
    fun categoryListsItsProducts() {
        AppRunner.server()
        // The store is chosen on the way in (Splash, Home; the store picker already answered).
        SharedPreference.getInstance().putString(Constants.multi_continue, "continue")
        AppRunner.follow(AppRunner.launcherIntent(), ms = 4000)
        val extra = Bundle().apply { putString(Constants.TITLE, "T-shirts"); putInt(Constants.CATEGORY_ID, 11) }
        val screen = AppRunner.launch(Intent(app, ProductsActivity::class.java).putExtra("extra", extra))
        showsOnly(screen, listOf("Classic T-Shirt", "Striped T-Shirt"), "Logo Hoodie")
    }

    /** Typed words open the results of the server's search; a blank search starts nothing. */
    @Test
    fun searchFindsProducts() {
        AppRunner.server()
        // The store is chosen on the way in (Splash, Home; the store picker already answered).
        SharedPreference.getInstance().putString(Constants.multi_continue, "continue")
        AppRunner.follow(AppRunner.launcherIntent(), ms = 4000)
        val search = AppRunner.launch(Intent(app, SearchReplacementActivity::class.java)
            .putExtra("extra", Bundle().apply { putString("iv_back", "yes") }))
        val field = search.findViewById<EditText>(R.id.searchEditext)
        field.setText("  ")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertNull(AppRunner.nextStarted())
        field.setText("shirt")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val next = AppRunner.nextStarted()!!
        assertEquals(ProductsActivity::class.java.name, next.component!!.className)
        showsOnly(AppRunner.launch(next), listOf("Classic T-Shirt", "Striped T-Shirt"), "Logo Hoodie")
    }
}
