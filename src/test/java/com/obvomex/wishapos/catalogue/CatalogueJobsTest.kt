/*
 * Drives the catalogue screens under Robolectric against the server that AppRunner.server()
 * starts: category product lists, search and its history, the category tree and list, paging,
 * sorting and filtering. Each test first calls start(), then opens a screen with an explicit
 * intent and taps its views directly. Started intents come back one at a time from
 * AppRunner.nextStarted(). next() asserts an intent's target class before setting that screen up.
 * Lists that are left and re-entered are kept as ActivityController, so backTo() can pause and
 * resume them and read the new answer. Text checks walk the view tree with texts(), or with
 * shownTexts() when hidden views must be left out.
 */
package com.obvomex.wishapos.catalogue

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.AppRunner
import com.obvomex.wishapos.Home.activity.ActivityShorting
import com.obvomex.wishapos.Home.activity.BrandsActivity
import com.obvomex.wishapos.Home.activity.CategoryListActivity
import com.obvomex.wishapos.Home.activity.NewProductDetailsActivity
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.RoomDatabase.AppDataBase
import com.obvomex.wishapos.Home.activity.Filter
import com.obvomex.wishapos.Home.activity.ProductsActivity
import com.obvomex.wishapos.NewScreens.Fragments.ProductCategoryReplacementActivity
import com.obvomex.wishapos.NewScreens.Fragments.SearchReplacementActivity
import com.obvomex.wishapos.structure.MultiLevelListView
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import android.os.Looper
import android.app.SearchManager
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CatalogueJobsTest {
    /**
     * A getter, so each use fetches the application Robolectric set up for the running test
     * instead of one captured earlier.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Collects the text of every TextView in the subtree, depth first in child order, whether or
     * not it is visible; EditText, Button and CheckBox count too, as they extend TextView, and a
     * plain View adds nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Asserts the window shows every wanted text and not the unwanted one; because texts() counts
     * hidden views as well, a hidden TextView holding not also fails the check.
     */
    private fun showsOnly(screen: android.app.Activity, wanted: List<String>, not: String) {
        // Waits for the wanted texts first, so a list still loading is not checked early; the
        // assertions below run even if the wait runs out, and their message prints what was found.
        AppRunner.idle(8000) { texts(screen.window.decorView).containsAll(wanted) }
        val shown = texts(screen.window.decorView)
        assertTrue("$shown", shown.containsAll(wanted))
        assertFalse(shown.contains(not))
    }

    /** The app from its start (Splash, Home; the store picker already answered). */
    private fun start() {
        // Order matters: the server comes first, and the stored multi_continue answer must be in
        // place before the launcher flow runs and reads it.
        AppRunner.server()
        SharedPreference.getInstance().putString(Constants.multi_continue, "continue")
        AppRunner.follow(AppRunner.launcherIntent(), ms = 4000)
    }

    /** A category's product list as the side menu and the category list open it, kept to pause and resume it. */
    private fun category(id: Int, title: String): ActivityController<ProductsActivity> {
        // The title and CATEGORY_ID ride inside one Bundle under the key extra; setup() takes the
        // activity through create, start and resume.
        val extra = Bundle().apply { putString(Constants.TITLE, title); putInt(Constants.CATEGORY_ID, id) }
        val c = Robolectric.buildActivity(ProductsActivity::class.java, Intent(app, ProductsActivity::class.java).putExtra("extra", extra)).setup()
        // Returns only once at least one product row is bound, so callers can read names() at
        // once; an empty category would make this wait run out.
        AppRunner.idle(8000) { names(c.get()).isNotEmpty() }
        return c
    }

    private fun <T : android.app.Activity> next(cls: Class<T>): ActivityController<T> {
        // The !! fails the test if the tap started nothing, and the class check fails it if
        // another screen was started.
        val intent = AppRunner.nextStarted()!!
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup()
    }

    /** The product names the list shows, in its order. */
    private fun names(screen: ProductsActivity): List<String> {
        // Reads only the RecyclerView's attached children, so rows scrolled away or not yet laid
        // out are missing; a row with no productName view, such as the loading row the paging test
        // counts, is dropped by mapNotNull.
        val list = screen.findViewById<RecyclerView>(R.id.main_recycler)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.productName)?.text?.toString() }
    }

    /** Back on the list after another screen: it resumes and shows the server's new answer. */
    private fun backTo(c: ActivityController<ProductsActivity>): ProductsActivity {
        // Pausing and resuming stands in for coming back from the sort or filter screen, which
        // Robolectric does not do by itself; the list is expected to reload on resume.
        c.pause().resume()
        val progress = c.get().findViewById<View>(R.id.progressBar)
        // Waits for the progress bar to go, then idles 300 ms more so the new rows are bound
        // before names() reads them.
        AppRunner.idle(8000) { progress.visibility == View.GONE }
        AppRunner.idle(300)
        return c.get()
    }

    /** Ticks the named terms of a filter row on the terms screen (BrandsActivity) and applies them. */
    private fun chooseTerms(filter: ActivityController<Filter>, row: String, terms: List<String>, typed: String = "") {
        // Filter rows are matched by the text they contain, such as Color or Brand, and the first
        // matching row is tapped to open the terms screen.
        val rows = filter.get().findViewById<LinearLayout>(R.id.genericFiltersLay)
        AppRunner.idle(8000) { texts(rows).contains(row) }
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { texts(it).contains(row) }.performClick()
        val brands = next(BrandsActivity::class.java)
        val list = brands.get().findViewById<RecyclerView>(R.id.recycler)
        // The terms list is filled from the server, so no row is ticked until it holds at least
        // one item.
        AppRunner.idle(8000) { (list.adapter?.itemCount ?: 0) > 0 }
        // setQuery with submit false only puts the words in the box; the list is expected to
        // narrow as they are typed.
        if (typed.isNotEmpty()) brands.get().findViewById<SearchView>(R.id.SearchView).setQuery(typed, false)
        AppRunner.idle(300)
        // Only attached rows that are shown get ticked, so a wanted term hidden by the typed words
        // or below the laid-out rows is never clicked; the count check then fails.
        for (i in 0 until list.childCount) {
            val item = list.getChildAt(i)
            if (item.isShown && item.findViewById<TextView>(R.id.name).text.toString() in terms) item.findViewById<CheckBox>(R.id.brandcheck).performClick()
        }
        // The selected-count label must equal the number of wanted terms, e.g. "1" for Blue alone.
        assertEquals("${terms.size}", brands.get().findViewById<TextView>(R.id.selectedBrandsCount).text.toString())
        // brandAction confirms the ticks and must finish the terms screen; the filter screen is
        // then paused and resumed as on returning to it.
        brands.get().findViewById<View>(R.id.brandAction).performClick()
        assertTrue(brands.get().isFinishing)
        filter.pause().resume()
    }

    /** A category's products (the extras the side menu and category list pass) come from the server. */
    @Test
    fun categoryListsItsProducts() {
        start()
        val extra = Bundle().apply { putString(Constants.TITLE, "T-shirts"); putInt(Constants.CATEGORY_ID, 11) }
        // Category 11, titled T-shirts, must list both T-shirts and not the hoodie, so the list is
        // that category's and not every product.
        val screen = AppRunner.launch(Intent(app, ProductsActivity::class.java).putExtra("extra", extra))
        showsOnly(screen, listOf("Classic T-Shirt", "Striped T-Shirt"), "Logo Hoodie")
        // A product of the list opens its details.
        val row = screen.findViewById<RecyclerView>(R.id.main_recycler).getChildAt(0)
        // The name is read before the tap so the handed product can be matched to the row that was
        // tapped.
        val name = row.findViewById<TextView>(R.id.productName).text.toString()
        row.findViewById<View>(R.id.productmainlayout).performClick()
        val details = AppRunner.nextStarted()!!
        assertEquals(NewProductDetailsActivity::class.java.name, details.component!!.className)
        // The product travels serialized in the EXTRAS bundle under ProductsActivity.PRODUCT; only
        // its name is compared.
        assertEquals(name, (details.getBundleExtra(Constants.EXTRAS)!!.getSerializable(ProductsActivity.PRODUCT) as Product).name)
        // The details screen shows the product it was handed.
        val shown = AppRunner.launch(details)
        // The details screen is given up to 3000 ms to show the name of the product it was handed.
        AppRunner.idle(3000) { shown.findViewById<TextView>(R.id.text_productName).text.toString() == name }
        assertEquals(name, shown.findViewById<TextView>(R.id.text_productName).text.toString())
    }

    /** Typed words open the results of the server's search; a blank search starts nothing. */
    @Test
    fun searchFindsProducts() {
        start()
        val search = AppRunner.launch(Intent(app, SearchReplacementActivity::class.java)
            .putExtra("extra", Bundle().apply { putString("iv_back", "yes") }))
        val field = search.findViewById<EditText>(R.id.searchEditext)
        // Two spaces count as blank, so the search action must start nothing.
        field.setText("  ")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertNull(AppRunner.nextStarted())
        field.setText("shirt")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // shirt must open ProductsActivity listing both T-shirts and not the hoodie.
        val next = AppRunner.nextStarted()!!
        assertEquals(ProductsActivity::class.java.name, next.component!!.className)
        showsOnly(AppRunner.launch(next), listOf("Classic T-Shirt", "Striped T-Shirt"), "Logo Hoodie")
        // Words no product has: the list says so.
        field.setText("umbrella")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The cast lets names() read the list, which must be empty while the no-products layout is
        // shown.
        val none = AppRunner.launch(AppRunner.nextStarted()!!) as ProductsActivity
        AppRunner.idle(8000) { none.findViewById<View>(R.id.noProductsLay).isShown }
        assertTrue(none.findViewById<View>(R.id.noProductsLay).isShown)
        assertTrue(names(none).isEmpty())
        // Only the words that found products are offered on the next search; a tap searches them again.
        val again = AppRunner.launch(Intent(app, SearchReplacementActivity::class.java)
            .putExtra("extra", Bundle().apply { putString("iv_back", "yes") }))
        val history = again.findViewById<RecyclerView>(R.id.history_recycler)
        // Blank texts are dropped before comparing; umbrella found nothing, so shirt is the only
        // history entry.
        AppRunner.idle(500)
        assertEquals(listOf("shirt"), texts(history).filter { it.isNotBlank() })
        history.getChildAt(0).findViewById<View>(R.id.text_search).performClick()
        // Tapping the history row starts a new search that carries its words in the searchKeyword
        // extra.
        assertEquals("shirt", AppRunner.nextStarted()!!.getStringExtra("searchKeyword"))
        // Home's toolbar search box hands its query to the searchable activity.
        val searched = AppRunner.launch(Intent(Intent.ACTION_SEARCH).setClass(app, ProductsActivity::class.java).putExtra(SearchManager.QUERY, "hoodie"))
        showsOnly(searched, listOf("Logo Hoodie"), "Classic T-Shirt")
        // The kept history is in search order, with hoodie appended after shirt.
        assertEquals(listOf("shirt", "hoodie"), SharedPreference.getInstance().searchArrayList)
    }

    /** The dashboard's "view all" of categories: the tree from the server, a group opens its level, a leaf its products. */
    @Test
    fun categoryTreeOpensItsLevelsAndALeafItsProducts() {
        start()
        // The DASHBOARD bundle carries the section name and the label the screen shows as its
        // heading.
        val section = Bundle().apply { putString(Constants.SECTION_NAME, "product_categories"); putString(Constants.SECTION_NAME_LABEL, "Shop by category") }
        val screen = AppRunner.launch(Intent(app, ProductCategoryReplacementActivity::class.java).putExtra(Constants.DASHBOARD, section))
        // The MultiLevelListView's first child is the ListView read here; rows() joins each row's
        // non-blank texts into one string per row.
        val tree = screen.findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory).getChildAt(0) as ListView
        fun rows() = (0 until tree.childCount).map { texts(tree.getChildAt(it)).filter { s -> s.isNotBlank() }.joinToString() }
        AppRunner.idle(8000) { tree.childCount > 0 }
        assertEquals(listOf("Clothing", "Accessories"), rows())
        // shownTexts skips hidden views, so the heading and the two top rows are all that is
        // visible; distinct() drops repeats of the same text.
        assertEquals(listOf("Shop by category", "Clothing", "Accessories"), shownTexts(screen.window.decorView).filter { it.isNotBlank() }.distinct())
        // The tree is kept in the database for the next visit.
        var kept: List<String?> = emptyList()
        // The query runs on its own thread and is joined, because Room refuses main-thread queries
        // unless the database allows them; each top title is followed by its sub-category titles,
        // and the !! fails if a top entry has none listed.
        Thread { kept = AppDataBase.getAppDatabase(app).categorylist().getCategorydata()!!.data.flatMap { listOf(it.title) + it.sub_categories!!.map { s -> s.title } } }.apply { start(); join() }
        assertEquals(listOf("Clothing", "T-shirts", "Hoodies", "Accessories", "Bags", "Socks"), kept)
        // Tapping Clothing opens its level in place beneath it, while Accessories stays closed.
        tree.performItemClick(tree.getChildAt(0), 0, 0)
        AppRunner.idle(500)
        assertEquals(listOf("Clothing", "T-shirts", "Hoodies", "Accessories"), rows())
        // Row 1 is now T-shirts, a leaf, so the tap starts ProductsActivity listing both T-shirts
        // and not the hoodie.
        tree.performItemClick(tree.getChildAt(1), 1, 0)
        val next = AppRunner.nextStarted()!!
        assertEquals(ProductsActivity::class.java.name, next.component!!.className)
        showsOnly(AppRunner.launch(next), listOf("Classic T-Shirt", "Striped T-Shirt"), "Logo Hoodie")
    }

    /** The category list screen: a top category with sub-categories is replaced by them, behind a crumb; a leaf opens its products. */
    @Test
    fun categoryListOpensASubLevelAndALeafItsProducts() {
        start()
        val section = Bundle().apply { putString(Constants.SECTION_NAME, "product_categories"); putString(Constants.SECTION_NAME_LABEL, "Shop by category") }
        val screen = AppRunner.launch(Intent(app, CategoryListActivity::class.java).putExtra(Constants.DASHBOARD, section))
        val tree = screen.findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory).getChildAt(0) as ListView
        fun rows() = (0 until tree.childCount).map { texts(tree.getChildAt(it)).filter { s -> s.isNotBlank() }.joinToString() }
        AppRunner.idle(8000) { tree.childCount > 0 }
        assertEquals(listOf("Clothing", "Accessories"), rows())
        // Tapping Accessories, which has sub-categories, replaces the rows with Bags and Socks and
        // shows the breadcrumb, but starts no screen.
        tree.performItemClick(tree.getChildAt(1), 1, 0)
        AppRunner.idle(500)
        assertEquals(listOf("Bags", "Socks"), rows())
        assertTrue(screen.findViewById<View>(R.id.vDefaultBreadcrumbs).isShown)
        assertNull(AppRunner.nextStarted())
        // Row 1 is now Socks, a leaf: the started list gets CATEGORY_ID 22 in its extra bundle and
        // shows Sock 09 first, the first row the default order gives in the sort test.
        tree.performItemClick(tree.getChildAt(1), 1, 0)
        val next = AppRunner.nextStarted()!!
        assertEquals(ProductsActivity::class.java.name, next.component!!.className)
        assertEquals(22, next.getBundleExtra("extra")!!.getInt(Constants.CATEGORY_ID))
        val list = AppRunner.launch(next) as ProductsActivity
        AppRunner.idle(8000) { names(list).isNotEmpty() }
        assertEquals("Sock 09", names(list)[0])
    }

    /**
     * Like texts(), but a view that is not shown, because it or an ancestor is not visible or it
     * is detached, adds nothing, and neither do its children.
     */
    private fun shownTexts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { shownTexts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** A full page leaves a loading row; scrolling to it loads the next page, and a short page is the last. */
    @Test
    fun scrollingLoadsTheNextPageAndStopsAfterTheLast() {
        start()
        val screen = category(22, "Socks").get()
        val list = screen.findViewById<RecyclerView>(R.id.main_recycler)
        assertEquals(21, list.adapter!!.itemCount) // 20 socks and the loading row
        // Scrolling to the loading row and past it reaches the end, which fetches page two; only
        // Sock 21 comes back, a page of one, so that page is the last.
        list.scrollToPosition(20)
        list.scrollBy(0, 100000)
        AppRunner.idle(8000) { names(screen).contains("Sock 21") }
        assertEquals(21, list.adapter!!.itemCount) // 21 socks, no loading row
        // Scrolling up and back down reaches the end again; after a short page no load may start,
        // so isLoading stays false and the count is unchanged.
        list.scrollBy(0, -200); list.scrollBy(0, 100000)
        AppRunner.idle(1000)
        assertFalse(screen.isLoading)
        assertEquals(21, list.adapter!!.itemCount)
    }

    /** Each order of the sort screen (the store's labels, alphabetical) reorders the list the server returns. */
    @Test
    fun eachSortOrderReordersTheList() {
        start()
        val products = category(22, "Socks")
        assertEquals("Sock 09", names(products.get())[0]) // the store's default: popularity
        // Six rounds, one per option row, each pairing the option's label with the first product
        // shown after that option is applied.
        val firsts = (0 until 6).map { row ->
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            products.get().findViewById<View>(R.id.sortLay).performClick()
            val sort = next(ActivityShorting::class.java)
            // Options are taken by position; the expected pairs below list them alphabetically,
            // and that is the order this test relies on.
            val option = sort.get().findViewById<RecyclerView>(R.id.rv_shortingdata).getChildAt(row)
            val label = option.findViewById<TextView>(R.id.header_id).text.toString()
            option.performClick()
            assertTrue(sort.get().isFinishing)
            // backTo resumes the list and waits for the reload, so the first name reflects the
            // order just chosen.
            label to names(backTo(products))[0]
        }
        assertEquals(listOf("Average rating" to "Sock 05", "Default sorting" to "Sock 21", "Popularity (sales)" to "Sock 09",
            "Sort by most recent" to "Sock 14", "Sort by price (asc)" to "Sock 17", "Sort by price (desc)" to "Sock 03"), firsts)
    }

    /** A price range dragged on the bar and a colour chosen together: only what meets both is listed. */
    @Test
    fun priceRangeAndColourTogetherNarrowTheList() {
        start()
        val products = category(10, "Clothing")
        products.get().findViewById<View>(R.id.filterLay).performClick()
        val filter = next(Filter::class.java)
        // Blue is ticked first; the price is set afterwards on the same filter screen.
        chooseTerms(filter, "Color", listOf("Blue"))
        // The maximum's thumb dragged down to 30.
        val bar = filter.get().findViewById<View>(R.id.rangeSeekbar)
        // padding is private in RangeSeekBar, so it is read by reflection to place touches on the
        // bar's drawn track.
        val pad = org.florescu.android.rangeseekbar.RangeSeekBar::class.java.getDeclaredField("padding").apply { isAccessible = true }.getFloat(bar)
        // Maps a value to an x position, taking the bar's range as 1 to 10000: x(1) is pad,
        // x(10000) is width minus pad, and x(30) is pad plus 29/9999 of the track.
        fun x(v: Double) = (pad + (v - 1) / (10000 - 1) * (bar.width - 2 * pad)).toFloat()
        val y = bar.height / 2f
        // The gesture presses the maximum thumb at 10000, moves through 5000 to 30 and lifts
        // there, with event times of 0, 10, 20 and 30 ms.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x(10000.0), y, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x(5000.0), y, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x(30.0), y, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x(30.0), y, 0))
        // The max label reads 30, so the drag landed on the value intended.
        assertEquals("30", filter.get().findViewById<TextView>(R.id.max).text.toString())
        filter.get().findViewById<View>(R.id.applyFilter).performClick()
        assertTrue(filter.get().isFinishing)
        // Only the Striped T-Shirt is both blue and priced within 30.
        assertEquals(listOf("Striped T-Shirt"), names(backTo(products)))
    }

    /** Brands looked up by typing on the terms screen and ticked: the list keeps that brand's products. */
    @Test
    fun brandFilterNarrowsTheList() {
        start()
        val products = category(10, "Clothing")
        products.get().findViewById<View>(R.id.filterLay).performClick()
        val filter = next(Filter::class.java)
        // Typing north narrows the terms list before Northwind is ticked.
        chooseTerms(filter, "Brand", listOf("Northwind"), typed = "north")
        val rows = filter.get().findViewById<LinearLayout>(R.id.genericFiltersLay)
        // The chosen brand then shows on its row of the filter screen.
        assertTrue(texts(rows).toString(), texts(rows).contains("Northwind"))
        filter.get().findViewById<View>(R.id.applyFilter).performClick()
        // the untouched maximum, shown as "10,000", is kept as a number
        assertEquals("10000", SharedPreference.getInstance().getString(Constants.MAX_VALUE))
        assertEquals(listOf("Logo Hoodie", "Striped T-Shirt"), names(backTo(products)))
    }
}
