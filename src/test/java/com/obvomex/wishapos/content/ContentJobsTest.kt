package com.obvomex.wishapos.content

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obvomex.wishapos.AppRunner
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.obvomex.wishapos.Home.activity.BlogActivity
import com.obvomex.wishapos.NewScreens.Fragments.BlogSearchReplacementActivity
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
class ContentJobsTest {
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** A blog category from the side menu lists that category's posts from the server. */
    @Test
    fun blogCategoryListsItsPosts() {
        AppRunner.server()
        // The store is chosen on the way in (Splash, Home; the store picker already answered).
        SharedPreference.getInstance().putString(Constants.multi_continue, "continue")
        AppRunner.follow(AppRunner.launcherIntent(), ms = 4000)
        val blogs = Bundle().apply {
            putString(Constants.SECTION_NAME, "Guides"); putString(Constants.SECTION_NAME_LABEL, "Guides")
            putString(Constants.CATEGORIES_ID, "6"); putBoolean(Constants.STICKY, false)
        }
        val screen = AppRunner.launch(Intent(RuntimeEnvironment.getApplication(), BlogActivity::class.java).putExtra("blogs", blogs))
        val wanted = listOf("How to choose a hoodie size", "Caring for canvas bags")
        AppRunner.idle(8000) { texts(screen.window.decorView).containsAll(wanted) }
        val shown = texts(screen.window.decorView)
        assertTrue("$shown", shown.containsAll(wanted))
        assertFalse(shown.contains("Spring collection is here"))
    }

    /** Typed words open the posts the server finds; a blank search starts nothing. */
    @Test
    fun blogSearchFindsPosts() {
        AppRunner.server()
        SharedPreference.getInstance().putString(Constants.multi_continue, "continue")
        AppRunner.follow(AppRunner.launcherIntent(), ms = 4000)
        val search = AppRunner.launch(Intent(RuntimeEnvironment.getApplication(), BlogSearchReplacementActivity::class.java)
            .putExtra("extra", Bundle().apply { putString("iv_back", "yes") }))
        val field = search.findViewById<EditText>(R.id.searchEditext)
        field.setText(" ")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertNull(AppRunner.nextStarted())
        field.setText("hoodie")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val next = AppRunner.nextStarted()!!
        assertEquals(BlogActivity::class.java.name, next.component!!.className)
        val screen = AppRunner.launch(next)
        AppRunner.idle(8000) { texts(screen.window.decorView).contains("How to choose a hoodie size") }
        val shown = texts(screen.window.decorView)
        assertTrue("$shown", shown.contains("How to choose a hoodie size"))
        assertFalse(shown.contains("Caring for canvas bags"))
    }
}
