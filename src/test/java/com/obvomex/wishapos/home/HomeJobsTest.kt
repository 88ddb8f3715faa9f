package com.obvomex.wishapos.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obvomex.wishapos.AppRunner
import com.obvomex.wishapos.Home.activity.HomeActivity
import com.obvomex.wishapos.Home.activity.NewProductDetailsActivity
import com.obvomex.wishapos.Home.fragment.HomeFragment
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.obvomex.wishapos.structure.MultiLevelListView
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

    /** The innermost view of [v] that takes taps (the item's own listener, not its row's). */
    private fun tappable(v: View): View? =
        (if (v is ViewGroup) (0 until v.childCount).firstNotNullOfOrNull { tappable(v.getChildAt(it)) } else null)
            ?: v.takeIf { it.hasOnClickListeners() }

    /** Home from the launcher, the store picker already answered, with its dashboard listed. */
    private fun home(): HomeActivity {
        AppRunner.server()
        SharedPreference.getInstance().putString(Constants.multi_continue, "continue")
        val home = AppRunner.follow(AppRunner.launcherIntent(), ms = 4000) as HomeActivity
        val rv = home.findViewById<RecyclerView>(R.id.rv)
        // Waits until at least 11 dashboard rows exist and a product has rendered. The ?. allows
        // for the list not being found yet.
        AppRunner.idle(8000) { (rv?.adapter?.itemCount ?: 0) >= 11 && texts(home.window.decorView).contains("Logo Hoodie") }
        return home
    }

    /**
     * A product tapped on the dashboard starts its screen with a shared-element transition, which
     * holds home's layout until the next screen answers; Robolectric's next screen never does, so
     * the hold is ended here as the finished transition would. Taps are taken again a second later.
     */
    private fun afterTransition(home: Activity) {
        (home.window.decorView as ViewGroup).suppressLayout(false)
        // Until clickInProgress clears, the next dashboard tap would be ignored.
        AppRunner.idle(3000) { !HomeFragment.clickInProgress }
    }

    /**
     * Gives "none" instead of failing when a tap started nothing, so the mismatch shows in the
     * list assert.
     */
    private fun started(): String = AppRunner.nextStarted()?.component?.shortClassName?.substringAfterLast('.') ?: "none"

    /** The server's dashboard sections in its order, each under its title; an item of each opens its screen; back twice leaves. */
    @Test
    fun launcherStartShowsTheDashboardSections() {
        val home = home()
        val rv = home.findViewById<RecyclerView>(R.id.rv)
        // 11 rows exist, but only the 8 visible ones are tapped below.
        assertEquals(11, rv.adapter!!.itemCount)
        val titles = mutableListOf<String>()
        val opened = mutableListOf<String>()
        for (i in 0 until rv.adapter!!.itemCount) {
            // The short idle lets the scrolled-to row get bound before its holder is looked up.
            rv.scrollToPosition(i); AppRunner.idle(200)
            // Rows that are hidden or not bound are skipped and add neither a title nor an opened
            // screen.
            val row = rv.findViewHolderForAdapterPosition(i)?.itemView?.takeIf { it.visibility == View.VISIBLE } ?: continue
            titles += row.findViewById<TextView>(R.id.dashboardItemType).text.toString()
            // Taps the first item of the row's horizontal list, through its own click listener.
            tappable(row.findViewById<RecyclerView>(R.id.dashboard_horizontal_RecyclerView).getChildAt(0))!!.performClick()
            opened += started()
            // Runs after every tap, or later taps in the loop would land on a held layout.
            afterTransition(home)
        }
        // Recently viewed and the cart are empty on a new device, and blog topics have no list: they take no room.
        assertEquals(listOf("New season", "Shop by category", "Featured", "On sale", "New arrivals", "From the blog", "Featured posts", "Pages"), titles)
        assertEquals(listOf("NewProductDetailsActivity", "ProductsActivity", "NewProductDetailsActivity", "NewProductDetailsActivity",
            "NewProductDetailsActivity", "WebViewActivity", "WebViewActivity", "WebViewActivity"), opened)
        // Back once only warns; back again leaves.
        home.onBackPressed()
        assertFalse(home.isFinishing)
        assertEquals(home.getString(R.string.tap_exit), ShadowToast.getTextOfLatestToast())
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    /** The bottom navigation shows the store's five items by name; each opens the screen its type names. */
    @Test
    fun bottomNavigationItemsOpenTheirScreens() {
        val home = home()
        val nav = home.findViewById<BottomNavigationView>(R.id.navigation)
        // Hidden menu items are left out; the five visible ones are compared by title.
        val items = (0 until nav.menu.size()).map { nav.menu.getItem(it) }.filter { it.isVisible }
        assertEquals(listOf("Home", "Categories", "Cart", "Account", "Settings"), items.map { it.title.toString() })
        // Home is selected at the start, so it is picked last, after another item, which makes
        // selecting it swap HomeFragment back in.
        val shown = (items.drop(1) + items[0]).map { item ->
            nav.selectedItemId = item.itemId
            // Lets the fragment transaction run before the container is read.
            AppRunner.idle(500)
            home.supportFragmentManager.findFragmentById(R.id.homeContainer)!!.javaClass.simpleName
        }
        assertEquals(listOf("ProductCategoryFragment", "CartFragment", "MyAccountFragment", "SettingsFragment", "HomeFragment"), shown)
    }

    /** The side menu lists the store's menu; a group opens its level, and an item there opens its category's products. */
    @Test
    fun sideMenuLevelsOpenAndAnItemOpensItsScreen() {
        val home = home()
        home.findViewById<View>(R.id.hamburger).performClick()
        val side = AppRunner.launch(AppRunner.nextStarted()!!)
        val list = side.findViewById<MultiLevelListView>(R.id.multiLevelMenu).getChildAt(0) as ListView
        AppRunner.idle(500)
        // Each visible row is named by its first non-blank text, or "" when it has none.
        fun rows() = (0 until list.childCount).map { texts(list.getChildAt(it)).firstOrNull { t -> t.isNotBlank() } ?: "" }
        fun tap(name: String) {
            val i = rows().indexOf(name)
            // The adapter position is firstVisiblePosition plus the row's index among the laid-out
            // children.
            list.performItemClick(list.getChildAt(i), list.firstVisiblePosition + i, 0)
            AppRunner.idle(300)
        }
        // Only the first five rows are checked; more may follow.
        assertEquals(listOf("Clothing", "Accessories", "About us", "News", "Blogs"), rows().take(5))
        tap("Clothing")
        // Opening a group puts its children directly under it, before the next group.
        assertEquals(listOf("Clothing", "T-shirts", "Hoodies", "Accessories"), rows().take(4))
        tap("Hoodies")
        val next = AppRunner.nextStarted()!!
        assertEquals("ProductsActivity", next.component!!.shortClassName.substringAfterLast('.'))
        val extra = next.getBundleExtra("extra")!!
        // The category id arrives as an int in the "extra" bundle.
        assertEquals(12, extra.getInt(Constants.CATEGORY_ID))
        assertEquals("Hoodies", extra.getString(Constants.TITLE))
    }

    /** Products added to the cart (from their details, opened as the menu and banners open them) show their count on home's cart once the user is back. */
    @Test
    fun cartCountAfterAdding() {
        val home = home()
        val marker = home.findViewById<TextView>(R.id.marker)
        // With an empty cart the count badge takes no room.
        assertEquals(View.GONE, marker.visibility)
        for (id in listOf("101", "201")) {
            val details = AppRunner.launch(Intent(home, NewProductDetailsActivity::class.java).putExtra("var_id", id).putExtra("type", "menu"))
            val add = details.findViewById<Button>(R.id.btn_addtoCart)
            // The product must finish loading before Add is tapped.
            AppRunner.idle(5000) { details.findViewById<TextView>(R.id.text_productName).text.isNotEmpty() }
            add.performClick(); AppRunner.idle(300)
            details.finish()
        }
        // The badge is only refreshed on resume, so home is paused and resumed. Two products added
        // once each give "2".
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home)
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home)
        assertEquals(View.VISIBLE, marker.visibility)
        assertEquals("2", marker.text.toString())
    }
}
