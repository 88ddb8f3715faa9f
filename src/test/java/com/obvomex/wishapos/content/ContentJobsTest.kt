/*
 * Robolectric tests of the app's content screens: a blog category's paged list, blog search, a
 * blog post, the store's pages list and a page, and the in-app browser screen. Each test first
 * calls AppRunner.server(), marks the store picker as answered, and follows the launcher intent to
 * home. It then launches the screen under test with the extras that screen reads. Results are
 * checked through the texts found in view trees, RecyclerView adapter counts, and the Robolectric
 * shadows of WebView, PopupMenu and the clipboard. The helpers texts and row walk views
 * depth-first, and dashboardRow adds scrolling on top of row.
 */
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
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import org.robolectric.shadows.ShadowPopupMenu
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.Home.activity.WebViewActivity
import com.obvomex.wishapos.NewScreens.CustomWebviewActivity
import com.obvomex.wishapos.NewScreens.Fragments.AllPagesReplacementActivity
import org.robolectric.Shadows.shadowOf
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ContentJobsTest {
    /**
     * Collects every TextView's text under v, depth-first in child order. EditText and Button
     * count too, since they are TextViews. Only views that exist in the tree are seen, so list
     * rows not yet laid out are missing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The list row (a child of a RecyclerView) that shows [title]. */
    private fun row(v: View, title: String): View? =
        (if (v is ViewGroup) (0 until v.childCount).firstNotNullOfOrNull { row(v.getChildAt(it), title) } else null)
            ?: v.takeIf { it.parent is RecyclerView && texts(it).contains(title) }

    /** Scrolls the home screen's dashboard down until a row shows [title]. */
    private fun dashboardRow(home: Activity, title: String): View? {
        // The search is bounded by the 15000 ms wait. If the title never appears, the function
        // returns null.
        val rv = home.findViewById<RecyclerView>(R.id.rv)
        // When no row matches, the also block scrolls 150 px and still yields false, so the
        // condition stays unmet and each further check scrolls another 150 px down.
        AppRunner.idle(15000) { row(rv, title) != null || false.also { rv.scrollBy(0, 150) } }
        return row(rv, title)
    }

    /**
     * A minimal WebResourceRequest, just enough to call a WebViewClient's shouldOverrideUrlLoading
     * directly with an address: main frame, not a redirect, with a gesture, GET, and no headers.
     */
    private class RoboRequest(val address: String) : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(address)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    /** A blog category from the side menu lists that category's posts from the server, page by page as the list is scrolled. */
    @Test
    fun blogCategoryListsItsPosts() {
        // AppRunner.server() is called before any screen is launched, in every test here.
        AppRunner.server()
        // The store is chosen on the way in (Splash, Home; the store picker already answered).
        SharedPreference.getInstance().putString(Constants.multi_continue, "continue")
        AppRunner.follow(AppRunner.launcherIntent(), ms = 4000)
        val blogs = Bundle().apply {
            putString(Constants.SECTION_NAME, "Guides"); putString(Constants.SECTION_NAME_LABEL, "Guides")
            // Category 6, not sticky, is the category whose posts the test expects.
            putString(Constants.CATEGORIES_ID, "6"); putBoolean(Constants.STICKY, false)
        }
        val screen = AppRunner.launch(Intent(RuntimeEnvironment.getApplication(), BlogActivity::class.java).putExtra("blogs", blogs))
        val wanted = listOf("How to choose a hoodie size", "Caring for canvas bags")
        AppRunner.idle(8000) { texts(screen.window.decorView).containsAll(wanted) }
        val shown = texts(screen.window.decorView)
        assertTrue("$shown", shown.containsAll(wanted))
        // A post from outside the category must not appear in the list.
        assertFalse(shown.contains("Spring collection is here"))
        // The category holds 22 posts: a first page of 20 (and a loading row), the rest on scrolling to the end.
        val list = screen.findViewById<RecyclerView>(R.id.main_recycler)
        // 21 is the first page of 20 posts plus one loading row.
        assertEquals(21, list.adapter!!.itemCount)
        // Scrolling far past the end reaches the loading row and asks for the next page. 22 is
        // then 20 + 2 posts, with the loading row gone.
        list.scrollBy(0, 100000)
        AppRunner.idle(8000) { list.adapter!!.itemCount == 22 }
        assertEquals(22, list.adapter!!.itemCount)
        // A second scroll is needed because the last two posts only become views once they are
        // scrolled into place, and texts reads views only.
        list.scrollBy(0, 100000)
        AppRunner.idle(8000) { texts(list).contains("Guide note 1") }
        assertTrue(texts(list).containsAll(listOf("Guide note 2", "Guide note 1")))
    }

    /** Typed words open the posts the server finds, or say there are none; a blank search starts nothing. */
    @Test
    fun blogSearchFindsPosts() {
        AppRunner.server()
        SharedPreference.getInstance().putString(Constants.multi_continue, "continue")
        AppRunner.follow(AppRunner.launcherIntent(), ms = 4000)
        val search = AppRunner.launch(Intent(RuntimeEnvironment.getApplication(), BlogSearchReplacementActivity::class.java)
            .putExtra("extra", Bundle().apply { putString("iv_back", "yes") }))
        val field = search.findViewById<EditText>(R.id.searchEditext)
        // A query of only a space counts as blank, so no screen may start.
        field.setText(" ")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertNull(AppRunner.nextStarted())
        field.setText("hoodie")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val next = AppRunner.nextStarted()!!
        // A real query opens the posts screen, BlogActivity, rather than showing results in place.
        assertEquals(BlogActivity::class.java.name, next.component!!.className)
        val screen = AppRunner.launch(next)
        AppRunner.idle(8000) { texts(screen.window.decorView).contains("How to choose a hoodie size") }
        val shown = texts(screen.window.decorView)
        assertTrue("$shown", shown.contains("How to choose a hoodie size"))
        assertFalse(shown.contains("Caring for canvas bags"))
        // Words no post holds: the posts screen says there are none.
        field.setText("umbrella")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val none = AppRunner.launch(AppRunner.nextStarted()!!)
        val empty = none.findViewById<View>(R.id.noProductsLay)
        // The empty-state layout shows and the adapter stays at 0 items.
        AppRunner.idle(8000) { empty.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals(0, none.findViewById<RecyclerView>(R.id.main_recycler).adapter!!.itemCount)
    }

    /** A post of the home screen's blog section opens with its title, picture and body; back leaves it. */
    @Test
    fun postShowsItsContent() {
        AppRunner.server()
        SharedPreference.getInstance().putString(Constants.multi_continue, "continue")
        val home = AppRunner.follow(AppRunner.launcherIntent(), ms = 4000)
        // dashboardRow returns the blog item inside the dashboard's horizontal list, which holds
        // R.id.blogImage. The click goes to that image.
        dashboardRow(home, "Caring for canvas bags")!!.findViewById<View>(R.id.blogImage).performClick()
        val post = AppRunner.launch(AppRunner.nextStarted()!!)
        assertEquals(WebViewActivity::class.java, post.javaClass)
        assertEquals("Caring for canvas bags", post.findViewById<TextView>(R.id.text_toolbar).text.toString())
        // The shadow keeps the last HTML given to loadDataWithBaseURL. The check looks in it for
        // the body text and the picture's file name.
        val html = shadowOf(post.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data
        assertTrue(html, html.contains("Spot clean with cold water") && html.contains("b303.png"))
        post.findViewById<View>(R.id.ll_back).performClick()
        assertTrue(post.isFinishing)
    }

    /**
     * The home screen's pages section and the pages screen (as its "More" row opens it) list the
     * store's pages; a page opens with its title and content, and back leaves it.
     */
    @Test
    fun pagesListAndPageContent() {
        AppRunner.server()
        SharedPreference.getInstance().putString(Constants.multi_continue, "continue")
        val home = AppRunner.follow(AppRunner.launcherIntent(), ms = 4000)
        val titles = listOf("About us", "Terms and conditions", "Shipping policy")
        // Each title is looked up on the dashboard in turn, with scrolling, before the pages
        // screen is opened.
        assertTrue(titles.all { dashboardRow(home, it) != null })
        val pages = AppRunner.launch(Intent(home, AllPagesReplacementActivity::class.java)
            .putExtra("all_pages", Bundle().apply { putString("iv_back", "yes") }))
        AppRunner.idle(3000) { titles.all { row(pages.window.decorView, it) != null } }
        val list = pages.findViewById<RecyclerView>(R.id.allPagesRecycler)
        // Exactly 3 items, so no loading row follows the pages.
        assertEquals(3, list.adapter!!.itemCount)
        assertTrue(texts(list).containsAll(titles))
        // row works on the list itself too, returning the list child that shows the title.
        row(list, "Shipping policy")!!.performClick()
        val page = AppRunner.launch(AppRunner.nextStarted()!!)
        assertEquals(WebViewActivity::class.java, page.javaClass)
        assertEquals("Shipping policy", page.findViewById<TextView>(R.id.text_toolbar).text.toString())
        val html = shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data
        assertTrue(html, html.contains("Free shipping in the US"))
        page.findViewById<View>(R.id.ll_back).performClick()
        assertTrue(page.isFinishing)
    }

    /** A link in the app's browser screen: its address is the title, another address opens anew, the menu copies it, back leaves. */
    @Test
    fun webPageShowsItsTitleAndGoesBack() {
        // baseUrl is used to build the addresses the browser screen is given.
        val base = AppRunner.server().baseUrl
        SharedPreference.getInstance().putString(Constants.multi_continue, "continue")
        AppRunner.follow(AppRunner.launcherIntent(), ms = 4000)
        val link = base + "shipping-policy/"
        val web = AppRunner.launch(Intent(RuntimeEnvironment.getApplication(), CustomWebviewActivity::class.java)
            .putExtra("extra", Bundle().apply { putString("link", link) }))
        // The toolbar shows the address itself as the title.
        assertEquals(link, web.findViewById<TextView>(R.id.text_toolbar).text.toString())
        val view = web.findViewById<WebView>(R.id.webViewcustom)
        assertEquals(link, shadowOf(view).lastLoadedUrl)
        val other = base + "about-us/"
        // The web view's own client is called with another address. The result is a new
        // CustomWebviewActivity carrying that address under "link" in its "extra" bundle.
        view.webViewClient.shouldOverrideUrlLoading(view, RoboRequest(other))
        val next = AppRunner.nextStarted()!!
        assertEquals(CustomWebviewActivity::class.java.name, next.component!!.className)
        assertEquals(other, next.getBundleExtra("extra")!!.getString("link"))
        // Its menu copies the address.
        web.findViewById<View>(R.id.iv_elipse).performClick()
        // The popup opened by the menu button is the latest one Robolectric recorded. Its listener
        // is then called with the R.id.link item.
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.link))
        val clip = (web.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // The first clip item holds the screen's own address, not the one opened later.
        assertEquals(link, clip.getItemAt(0).text.toString())
        web.findViewById<View>(R.id.ll_back).performClick()
        assertTrue(web.isFinishing)
    }
}
