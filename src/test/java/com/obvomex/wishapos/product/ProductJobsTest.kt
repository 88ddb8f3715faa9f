/*
 * Drives the product details screens end to end under Robolectric against the server that
 * AppRunner.server starts, checking what the views show and the cart kept in SharedPreference.
 * Each test first calls start, so the app has reached home with the store's settings loaded. It
 * then opens a screen either with the menu's extras (details) or with the system's EXTRAS bundle
 * (handed), and waits on AppRunner.idle until the server's answers appear. choose reaches popup
 * menus by walking the process's window roots through reflection, because a popup is a window of
 * its own outside the activity's view tree. Cart checks compare cart() pairs of id and quantity,
 * so their order is the order in which items were added.
 */
package com.obvomex.wishapos.product

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.RatingBar
import android.widget.TableLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.obvomex.wishapos.AppRunner
import com.obvomex.wishapos.Home.activity.AllReviewsActivity
import com.obvomex.wishapos.NewScreens.Fragments.CartReplacementActivity
import com.obvomex.wishapos.Home.activity.NewProductDetailsActivity
import com.obvomex.wishapos.Home.activity.NewProductDetailsActivity1
import com.obvomex.wishapos.Home.activity.ProductDetailsActivity
import com.obvomex.wishapos.Home.activity.ProductsActivity
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Home.activity.ZoomActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import com.obvomex.wishapos.newactivity.Activity_WriteAReview
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ProductJobsTest {
    /** Starts the app from the launcher to home (store already picked), which keeps the store's settings. */
    private fun start() {
        AppRunner.server()
        // Marking the store choice as continued makes the launcher path go past the store picker;
        // without it the first screen is Activity_MultiSite, as
        // pickingAnotherStoreLoadsItsSettings expects.
        SharedPreference.getInstance().putString(Constants.multi_continue, "continue")
        AppRunner.follow(AppRunner.launcherIntent(), ms = 4000)
        // Waits up to 5000 ms for the store's settings list to be filled, because tests that
        // change a setting, such as the cart redirect, need it loaded first.
        AppRunner.idle(5000) { SharedPreference.getInstance().wooCommerceSettingsList.isNotEmpty() }
        // Drains every intent started so far, so a later nextStarted returns only what the test
        // itself triggers.
        while (AppRunner.nextStarted() != null) Unit
    }

    /** Opens a product's details as the menu does (HomeActivity / SideMenuActivity), and waits for its answers. */
    private fun details(id: String, name: String): NewProductDetailsActivity {
        // The "menu" type carries only var_id, so the screen has to load the product from the
        // server by that id.
        val intent = Intent(RuntimeEnvironment.getApplication(), NewProductDetailsActivity::class.java)
            .putExtra("var_id", id).putExtra("type", "menu")
        val screen = AppRunner.launch(intent) as NewProductDetailsActivity
        // The name showing is the sign that the product has loaded; the further 1500 ms gives the
        // related products and reviews time to arrive before the tests count them.
        AppRunner.idle(5000) { text(screen, R.id.text_productName) == name }
        AppRunner.idle(1500)
        return screen
    }

    /**
     * Reads a TextView by id; an id missing from the screen fails here.
     */
    private fun text(v: android.app.Activity, id: Int) = v.findViewById<TextView>(id).text.toString()
    /**
     * Joins both price views, so a check such as contains("15") && contains("20") passes whichever
     * view holds which price.
     */
    private fun prices(s: android.app.Activity) = text(s, R.id.productPrice) + " " + text(s, R.id.productDiscountPrice)
    /**
     * Counts a RecyclerView's items, or 0 while it has no adapter yet, so idle conditions can poll
     * it before data arrives without throwing.
     */
    private fun listed(s: android.app.Activity, id: Int) = s.findViewById<RecyclerView>(id).adapter?.itemCount ?: 0
    /**
     * Gives the cart as (product or variation id, quantity) pairs in stored order; a null id fails
     * the !!, and a non-numeric id fails toInt.
     */
    private fun cart() = SharedPreference.getInstance().cartProductsArrayList.map { it.id!!.toInt() to it.quantity }

    /** Picks an option of an attribute row as the user does: tap the row's value, then the item in the popup it shows. */
    private fun choose(screen: android.app.Activity, key: String, option: String) {
        val grid = screen.findViewById<TableLayout>(R.id.properties_grid)
        // If a key repeats, the last matching row is used; no matching row throws
        // NoSuchElementException.
        val row = (0 until grid.childCount).map { grid.getChildAt(it) }
            .last { it.findViewById<TextView?>(R.id.key)?.text == key }
        row.findViewById<View>(R.id.value).performClick()
        // The screen's popup (androidx PopupMenu) is a window of its own holding a list of the menu's items.
        val wm = Class.forName("android.view.WindowManagerGlobal")
        // WindowManagerGlobal is a hidden framework class, so it is reached through reflection;
        // its roots include popup windows that are not in the activity's view tree.
        val global = wm.getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val roots = (wm.getMethod("getViewRootNames").invoke(global) as Array<String>)
            .map { wm.getMethod("getRootView", String::class.java).invoke(global, it) as View }
        // Depth-first search for every ListView inside a root view.
        fun lists(v: View): List<ListView> = if (v is ListView) listOf(v)
            else if (v is ViewGroup) (0 until v.childCount).flatMap { lists(v.getChildAt(it)) } else emptyList()
        // Roots are searched in reverse of their listed order, and the first list that has a
        // MenuItem titled option is taken; if no list has one, first throws.
        val list = roots.reversed().flatMap { lists(it) }.first { l -> (0 until (l.adapter?.count ?: 0)).any { (l.adapter.getItem(it) as? MenuItem)?.title == option } }
        val pos = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).title == option }
        // The row view is built from the adapter rather than taken from the list's children, which
        // may not be laid out yet; the item click then reaches the popup's listener as a tap
        // would.
        list.performItemClick(list.adapter.getView(pos, null, list), pos, list.adapter.getItemId(pos))
        AppRunner.idle(300)
    }

    /** The product comes from the server with its name, prices, related products and reviews; add to cart keeps it on the device. */
    @Test
    fun productDetailsShowTheProductAndAddToCartKeepsIt() {
        start()
        var screen = details("101", "Classic T-Shirt")
        assertTrue(prices(screen), prices(screen).contains("15") && prices(screen).contains("20"))
        assertEquals(2, listed(screen, R.id.relatedProdRV))
        assertEquals(2, listed(screen, R.id.reviewListView))
        val add = screen.findViewById<Button>(R.id.btn_addtoCart)
        // Two taps on the same product merge into one cart line with quantity 2, which the final
        // check expects as 101 to 2.
        add.performClick(); AppRunner.idle(300)
        add.performClick(); AppRunner.idle(300)

        screen = details("201", "Canvas Tote Bag")
        screen.findViewById<Button>(R.id.btn_addtoCart).performClick(); AppRunner.idle(300)

        // Lines stay in the order they were added: 101 with 2 first, then 201 with 1.
        assertEquals(listOf(101 to 2, 201 to 1), cart())
    }

    /** Attribute values pick the variation with its price and stock; add to cart before any choice is refused. */
    @Test
    fun aVariationIsChosenByItsAttributesAndAnUnchosenOneIsRefused() {
        start()
        val screen = details("104", "Rain Jacket")
        val add = screen.findViewById<Button>(R.id.btn_addtoCart)
        // Before any attribute is chosen, the tap is refused with a toast that starts with
        // choose_option, and nothing is stored.
        add.performClick(); AppRunner.idle(300)
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(screen.getString(R.string.choose_option)))
        assertEquals(emptyList<Pair<Int, Int?>>(), cart())
        val grid = screen.findViewById<TableLayout>(R.id.properties_grid)
        assertEquals(listOf("Color", "Size"), (0 until grid.childCount).mapNotNull { grid.getChildAt(it).findViewById<TextView?>(R.id.key)?.text?.toString() })

        // Color alone settles on a variation whose prices contain 55 and 70 but which is out of
        // stock, so add to cart turns disabled.
        choose(screen, "Color", "Blue")
        assertTrue(prices(screen), prices(screen).contains("55") && prices(screen).contains("70"))
        assertEquals(screen.getString(R.string.outOfStock), text(screen, R.id.stockStatus))
        assertFalse(add.isEnabled)

        // Adding Size M picks an in-stock variation; the cart then holds that variation's id 1043,
        // not the parent 104.
        choose(screen, "Size", "M")
        assertEquals(screen.getString(R.string.instock), text(screen, R.id.stockStatus))
        assertTrue(add.isEnabled)
        add.performClick(); AppRunner.idle(300)
        assertEquals(listOf(1043 to 1), cart())
    }

    /** An out-of-stock product can't be added; with the store's "redirect to the cart" on, add to cart buys now: it opens the cart. */
    @Test
    fun outOfStockIsNotSoldAndBuyNowOpensTheCart() {
        start()
        var screen = details("103", "Striped T-Shirt")
        assertEquals(screen.getString(R.string.outOfStock), text(screen, R.id.stockStatus))
        assertFalse(screen.findViewById<Button>(R.id.btn_addtoCart).isEnabled)

        val prefs = SharedPreference.getInstance()
        // Sets the store's cart redirect setting on its list entry; onEach returns the same list,
        // and assigning it back stores the change through the property's setter.
        prefs.wooCommerceSettingsList = prefs.wooCommerceSettingsList.onEach { if (it.id == "woocommerce_cart_redirect_after_add") it.value = "yes" }
        screen = details("202", "Leather Backpack")
        // With redirect on, add to cart stores the item, starts the cart screen and finishes the
        // details screen.
        screen.findViewById<Button>(R.id.btn_addtoCart).performClick(); AppRunner.idle(300)
        val next = AppRunner.nextStarted()
        assertEquals(CartReplacementActivity::class.java.name, next!!.component!!.className)
        assertTrue(screen.isFinishing)
        assertEquals(listOf(202 to 1), cart())
    }

    /** Write a review from the details: an empty review is refused with the store's message, a full one is kept and listed. */
    @Test
    fun aReviewWithAnEmptyFieldIsRefusedAndAGoodOneIsAdded() {
        start()
        val screen = details("202", "Leather Backpack")
        screen.findViewById<View>(R.id.ll_writeReview).performClick()
        // nextStarted gives the intent that the tap started, and launch runs it as the
        // write-a-review screen.
        val write = AppRunner.launch(AppRunner.nextStarted()!!) as Activity_WriteAReview
        write.findViewById<RatingBar>(R.id.reviewRatingBar).rating = 4f
        write.findViewById<EditText>(R.id.reviewerName).setText("Kim")
        write.findViewById<EditText>(R.id.reviewerEmail).setText("kim@example.com")
        // Rating, name and email are filled in but the review text is empty, so the submission is
        // refused with the message and the screen stays open.
        write.findViewById<Button>(R.id.submitReview).performClick()
        AppRunner.idle(3000) { ShadowToast.getLatestToast() != null }
        assertEquals("Please write your review.", ShadowToast.getTextOfLatestToast())
        assertFalse(write.isFinishing)

        write.findViewById<EditText>(R.id.reviewText).setText("Roomy and well made.")
        write.findViewById<Button>(R.id.submitReview).performClick()
        // Waits for the server's reply, which finishes the screen.
        AppRunner.idle(3000) { write.isFinishing }
        assertEquals(write.getString(R.string.review_submitted), ShadowToast.getTextOfLatestToast())
        assertTrue(write.isFinishing)
        // Reads the server's review list for product 202 directly, to confirm that the new review
        // reached it.
        assertTrue(URL(AppRunner.server().baseUrl + "api/products/reviews?product_id=202").readText().contains("Roomy and well made."))

        val again = details("202", "Leather Backpack")
        again.findViewById<View>(R.id.ll_seeAllReviews).performClick()
        val all = AppRunner.launch(AppRunner.nextStarted()!!) as AllReviewsActivity
        AppRunner.idle(3000) { listed(all, R.id.reviewallListView) > 0 }
        assertEquals(1, listed(all, R.id.reviewallListView))
    }

    /** Starts a details screen as the system does: a store product in the EXTRAS bundle, and with [fromCart] the rest of a cart row's extras. */
    private fun handed(cls: Class<*>, id: Int, fromCart: Boolean = false): android.app.Activity {
        // Fetches the product JSON straight from the server and parses it with the app's Gson, so
        // the bundle carries a Product like the one the app itself would pass.
        val product = Helper.getGson(Product::class.java).fromJson(URL(API.baseUrl + "api/products/$id").readText(), Product::class.java)
        val bundle = Bundle().apply { putString(Constants.TITLE, ""); putSerializable(ProductsActivity.PRODUCT, product) }
        // From the cart, the first image's URL goes along too; images!! and [0] throw if the
        // product has no images.
        if (fromCart) bundle.putString(ProductsActivity.IMAGE_URL, product.images!![0].src)
        val intent = Intent(RuntimeEnvironment.getApplication(), cls).putExtra(Constants.EXTRAS, bundle)
        // The "class" and "vari" extras are set only with fromCart, and vari is the id as text.
        if (fromCart) intent.putExtra("class", "cart").putExtra("vari", "$id")
        val screen = AppRunner.launch(intent)
        // Waits for both the name and at least one related product, since they arrive from
        // separate loads.
        AppRunner.idle(5000) { text(screen, R.id.productName) == product.name && listed(screen, R.id.relatedProdRV) > 0 }
        AppRunner.idle(1500)
        return screen
    }

    /** Both details screens that the system starts: the product, its frequently bought products with their total, a variation chosen, add to cart. */
    private fun systemStartedDetails(cls: Class<*>) {
        start()
        // Only this first screen is started as from the cart; the second one gets just the bundle.
        var screen = handed(cls, 101, fromCart = true)
        assertEquals("Classic T-Shirt", text(screen, R.id.productName))
        assertTrue(prices(screen), prices(screen).contains("15") && prices(screen).contains("20"))
        assertEquals(screen.getString(R.string.instock), text(screen, R.id.stockStatus))
        assertEquals(2, screen.findViewById<ListView>(R.id.frequentProdList).adapter.count)
        assertEquals("\$92.00", text(screen, R.id.frequentlyBoughtTotalPrice))   // 15 + 12 + 65
        // On these screens the button id is addToCart, unlike btn_addtoCart on the screen that the
        // menu opens.
        screen.findViewById<View>(R.id.addToCart).performClick(); AppRunner.idle(300)

        screen = handed(cls, 104)
        choose(screen, "Color", "Blue")
        choose(screen, "Size", "M")
        assertEquals(screen.getString(R.string.instock), text(screen, R.id.stockStatus))
        screen.findViewById<View>(R.id.addToCart).performClick(); AppRunner.idle(300)
        // After both screens the cart holds 101 once, then variation 1043 of product 104.
        assertEquals(listOf(101 to 1, 1043 to 1), cart())
    }

    /**
     * The same flow runs against each details screen class that the system starts.
     */
    @Test
    fun newProductDetails1StartedByTheSystem() = systemStartedDetails(NewProductDetailsActivity1::class.java)

    @Test
    fun productDetailsStartedByTheSystem() = systemStartedDetails(ProductDetailsActivity::class.java)

    /** A tap on the product's picture opens the zoom screen on the product's pages. */
    @Test
    fun theImageScreenShowsTheProductsPages() {
        start()
        val screen = details("101", "Classic T-Shirt")
        val pager = screen.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(2, pager.adapter!!.count)
        // A tap on the first page starts the zoom screen instead of turning the page.
        pager.getChildAt(0).performClick()
        val next = AppRunner.nextStarted()!!
        assertEquals(ZoomActivity::class.java.name, next.component!!.className)
        val zoom = AppRunner.launch(next)
        val pages = zoom.findViewById<ViewPager>(R.id.view_pager)
        assertEquals(2, pages.adapter!!.count)
        // The zoom screen shows the same two images both as pages and as a row of thumbnails.
        assertEquals(2, listed(zoom, R.id.mltipleImgRv))
        pages.currentItem = 1
        assertEquals(1, pages.currentItem)
    }
}
