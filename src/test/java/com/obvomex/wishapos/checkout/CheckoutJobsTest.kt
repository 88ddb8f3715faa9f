/*
 * Exercises the cart, coupon, rewards and checkout screens under Robolectric against the server
 * AppRunner.server() starts. Each test fills the kept cart with cartWith() and then opens it with
 * cartScreen(), which waits until the checkout button is enabled. Taps on the cart lead to
 * CouponActivity, RedeemRewardsActivity or CheckoutActivity. Their intents are read with
 * AppRunner.nextStarted() and launched by hand. Results are checked in the totals, the views and
 * the values SharedPreference keeps. The asserted totals imply that product 101 costs 15.00 and
 * 201 costs 12.00, so two of 101 and one of 201 make 42.00.
 */
package com.obvomex.wishapos.checkout

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.AppRunner
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.NewScreens.CouponActivity
import com.obvomex.wishapos.NewScreens.Fragments.CartReplacementActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.URL
import com.obvomex.wishapos.Home.activity.CheckoutActivity
import com.obvomex.wishapos.Login.activity.LoginActivity
import com.obvomex.wishapos.NewScreens.RedeemRewardsActivity
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.ModelClasses.RedeemPointsSettings
import com.obvomex.wishapos.constants.Constants
import android.app.AlertDialog
import android.widget.ListView
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class CheckoutJobsTest {
    /** Starts the app, then keeps [items] (id to quantity) in the cart as the product screen does: the server's product with its quantity. */
    private fun cartWith(vararg items: Pair<Int, Int>) {
        // Each product is read with a blocking URL.readText() from the server's api/products path
        // and parsed with the app's own Gson, so its fields match what the app itself would parse;
        // only quantity is set here.
        val s = AppRunner.server()
        AppRunner.follow(AppRunner.launcherIntent(), ms = 4000)
        SharedPreference.getInstance().cartProductsArrayList = ArrayList(items.map { (id, qty) ->
            Helper.getGson(Product::class.java).fromJson(URL(s.baseUrl + "api/products/$id").readText(), Product::class.java)
                .also { it.quantity = qty }
        })
    }

    /** The cart screen as the product screen's cart icon opens it. */
    private fun cartScreen() = AppRunner.launch(
        Intent(RuntimeEnvironment.getApplication(), CartReplacementActivity::class.java)
            .putExtra("extra", Bundle().apply { putString("iv_back", "yes") })
    ).also { a -> AppRunner.idle(6000) { a.findViewById<TextView>(R.id.checkOut).isEnabled } }

    /**
     * Reads the text of the TextView with the given id under v; the id must exist there, or the
     * call fails.
     */
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** Lays the cart's list out so that its rows are bound; returns the row at [pos]. */
    private fun row(list: RecyclerView, pos: Int): View {
        // Robolectric does not lay views out by itself, so the list is measured and laid out at a
        // fixed 1080 by 3000 pixels, tall enough to bind the few cart rows; the !! fails if pos
        // has no bound holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 3000)
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** Signs in through the app's login screen, as the cart's redeem link sends a guest to do. */
    private fun signIn(email: String, password: String) {
        val a = AppRunner.launch(Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java)
            .putExtra("extra", Bundle().apply { putString("header", "yes") }))
        a.findViewById<EditText>(R.id.inputEmailSignIn).setText(email)
        a.findViewById<EditText>(R.id.inputPasswordSignIn).setText(password)
        a.findViewById<View>(R.id.signInButton).performClick()
        // Signing in starts at least one screen; the test waits for the first and then drains
        // every queued start, so later nextStarted() calls only see what follows sign-in.
        AppRunner.idle(8000) { AppRunner.nextStarted() != null }
        while (AppRunner.nextStarted() != null) Unit
        // A stored access token shows that the server accepted the credentials.
        assertTrue(SharedPreference.getInstance().getString(Const.ACCESS_TOKEN).isNotEmpty())
    }

    /** The kept cart is checked with the server: a line beyond the stock (202: 5 of 4) is shown at 0, left out of the total, and blocks checkout until it is removed. */
    @Test
    fun cartIsCheckedWithTheServer() {
        cartWith(101 to 2, 202 to 5)
        val cart = cartScreen()
        assertTrue("checked with the server", cart.findViewById<TextView>(R.id.checkOut).isEnabled)
        val list = cart.findViewById<RecyclerView>(R.id.cartItemsRecyclerView)
        assertEquals(2, list.adapter?.itemCount)
        // row() lays the list out again on each call, so each quantity read sees bound rows.
        val qty = { pos: Int -> row(list, pos).findViewById<TextView>(R.id.qty).text.toString() }
        // The over-stock line shows 0, and its price shows the not_available text.
        assertEquals(listOf("2", "0"), listOf(qty(0), qty(1)))
        assertEquals(cart.getString(R.string.not_available), row(list, 1).findViewById<TextView>(R.id.discountPrice).text.toString())
        val total = text(cart.window.decorView, R.id.totalAmount)
        // 30.00 is two of product 101 at 15.00; the over-stock line adds nothing, and no minus
        // sign appears.
        assertTrue(total, total.endsWith("30.00") && !total.contains("-"))
        cart.findViewById<View>(R.id.checkOut).performClick()
        // Checkout starts nothing while that line remains.
        assertEquals(null, AppRunner.nextStarted())

        // Deleting asks for confirmation, and the latest dialog's positive button gives it.
        row(list, 1).findViewById<View>(R.id.deleteItem).performClick()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppRunner.idle(500)
        cart.findViewById<View>(R.id.checkOut).performClick()
        // With only the valid line left, checkout opens CheckoutActivity.
        assertEquals(CheckoutActivity::class.java.name, AppRunner.nextStarted()?.component?.className)
    }

    /** A coupon lowers the cart's total; an empty code sends nothing, an expired or unknown one shows the server's refusal. */
    @Test
    fun validCouponLowersTheTotalAndAWrongOneIsRefused() {
        cartWith(101 to 2, 201 to 1)
        var cart = cartScreen()
        val root = cart.window.decorView
        assertTrue(text(root, R.id.totalAmount), text(root, R.id.totalAmount).contains("42.00"))

        root.findViewById<View>(R.id.applyCoupon).performClick()
        val next = AppRunner.nextStarted()!!
        assertEquals(CouponActivity::class.java.name, next.component!!.className)
        val coupon = AppRunner.launch(next)
        val code = coupon.findViewById<EditText>(R.id.couponEditext)
        val invalid = coupon.findViewById<TextView>(R.id.invalid)
        val applied = coupon.findViewById<TextView>(R.id.applied)
        // With the code field empty, the tap must leave both messages hidden.
        coupon.findViewById<View>(R.id.applyCouponButton).performClick()
        AppRunner.idle(1000)
        assertEquals(listOf(View.GONE, View.GONE), listOf(invalid.visibility, applied.visibility))

        code.setText("SPRING23")
        coupon.findViewById<View>(R.id.applyCouponButton).performClick()
        AppRunner.idle(5000) { invalid.visibility == View.VISIBLE }
        // The refusal text is the server's own message for an expired code.
        assertEquals("This coupon has expired.", invalid.text.toString())

        code.setText("NOSUCH")
        coupon.findViewById<View>(R.id.applyCouponButton).performClick()
        AppRunner.idle(5000) { invalid.visibility == View.VISIBLE }
        // An unknown code shows the app's please_enter_coupon string and not a server message.
        assertEquals(coupon.getString(R.string.please_enter_coupon), invalid.text.toString())

        code.setText("SAVE10")
        coupon.findViewById<View>(R.id.applyCouponButton).performClick()
        AppRunner.idle(5000) { applied.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, applied.visibility)
        // Leaving the coupon screen keeps SAVE10 in the stored coupon list.
        coupon.onBackPressed()
        assertEquals(listOf("SAVE10"), SharedPreference.getInstance().multiCouponArrayList.map { it.code })

        // A new cart screen reads the kept coupon: 42.00 less a tenth, 4.20, gives 37.80.
        cart = cartScreen()
        val t = text(cart.window.decorView, R.id.totalAmount)
        assertTrue(t, t.contains("37.80"))
    }

    /** A product coupon takes its amount off each unit of its own products only: TEE3's $3 off the two T-shirts, not the bag. */
    @Test
    fun productCouponLowersOnlyItsProducts() {
        cartWith(101 to 2, 201 to 1)
        cartScreen().findViewById<View>(R.id.applyCoupon).performClick()
        val coupon = AppRunner.launch(AppRunner.nextStarted()!!)
        coupon.findViewById<EditText>(R.id.couponEditext).setText("TEE3")
        coupon.findViewById<View>(R.id.applyCouponButton).performClick()
        AppRunner.idle(5000) { coupon.findViewById<TextView>(R.id.applied).visibility == View.VISIBLE }
        coupon.onBackPressed()
        val t = text(cartScreen().window.decorView, R.id.totalAmount)
        // 42.00 less 3.00 on each of the two units of 101 is 36.00; the 12.00 item keeps its
        // price.
        assertTrue(t, t.contains("36.00"))
    }

    /** A coupon the signed-in customer has used up (ONEEACH, once per customer) is refused. */
    @Test
    fun couponUsedUpByTheCustomerIsRefused() {
        cartWith(101 to 2, 201 to 1)
        // The coupon's limit is counted per customer, so the customer signs in before applying it.
        signIn("jane@example.com", "secret123")
        cartScreen().findViewById<View>(R.id.applyCoupon).performClick()
        val coupon = AppRunner.launch(AppRunner.nextStarted()!!)
        val invalid = coupon.findViewById<TextView>(R.id.invalid)
        coupon.findViewById<EditText>(R.id.couponEditext).setText("ONEEACH")
        coupon.findViewById<View>(R.id.applyCouponButton).performClick()
        // Waits for either message, so a wrongly accepted coupon fails on the text check instead
        // of waiting out the full time.
        AppRunner.idle(5000) { invalid.visibility == View.VISIBLE || coupon.findViewById<TextView>(R.id.applied).visibility == View.VISIBLE }
        assertEquals(coupon.getString(R.string.cannot_applied), invalid.text.toString())
    }

    /** Checkout opens from the verified cart and refuses empty billing fields, naming the first one. */
    @Test
    fun checkoutRefusesEmptyBillingFields() {
        cartWith(101 to 2, 201 to 1)
        val cart = cartScreen()
        cart.findViewById<View>(R.id.checkOut).performClick()
        val next = AppRunner.nextStarted()!!
        assertEquals(CheckoutActivity::class.java.name, next.component!!.className)
        val co = AppRunner.launch(next)
        // The billing fields start empty; proceeding must put the first_name error on the
        // first-name field and start no further screen.
        AppRunner.idle(3000)
        val field = { id: Int -> co.findViewById<EditText>(id) }
        co.findViewById<View>(R.id.proceedToPayment).performClick()
        assertEquals(co.getString(R.string.first_name), field(R.id.billingFirstName).error?.toString())
        assertEquals(null, AppRunner.nextStarted())
    }

    /** A quantity chosen from the row's list and a removed line change the kept cart and its total. */
    @Test
    fun quantityChangeAndRemovalUpdateTheTotal() {
        cartWith(101 to 2, 201 to 1)
        val cart = cartScreen()
        val root = cart.window.decorView
        val list = cart.findViewById<RecyclerView>(R.id.cartItemsRecyclerView)
        assertTrue(text(root, R.id.totalAmount), text(root, R.id.totalAmount).contains("42.00"))

        // The quantity control opens a popup window, and the first ListView inside its content
        // holds the choices.
        row(list, 0).findViewById<View>(R.id.qtyLinear).performClick()
        val menu = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView
        val items = findList(menu)!!
        // Position 2 gives quantity 3, so the choices count from 1: 3 × 15.00 + 12.00 = 57.00.
        items.performItemClick(null, 2, 2)
        AppRunner.idle(500)
        assertEquals(listOf(3, 1), SharedPreference.getInstance().cartProductsArrayList.map { it.quantity })
        assertTrue(text(root, R.id.totalAmount), text(root, R.id.totalAmount).contains("57.00"))

        // Removing product 201 after confirming leaves one line: 3 × 15.00 = 45.00.
        row(list, 1).findViewById<View>(R.id.deleteItem).performClick()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppRunner.idle(500)
        assertEquals(listOf(101), SharedPreference.getInstance().cartProductsArrayList.map { it.id })
        assertEquals(1, list.adapter?.itemCount)
        assertTrue(text(root, R.id.totalAmount), text(root, R.id.totalAmount).contains("45.00"))
    }

    /**
     * Depth-first search for the first ListView under v; returns null when there is none.
     */
    private fun findList(v: View): ListView? = when (v) {
        is ListView -> v
        is android.view.ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { findList(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /** A signed-in customer redeems points from the cart: more than the balance is refused, then the server's discount lowers the total. */
    @Test
    fun pointsRedeemedLowerTheTotal() {
        cartWith(101 to 2, 201 to 1)
        // the store's rewards settings, kept as the home screen keeps them (REDEEM_POINTS_SETTINGS)
        SharedPreference.getInstance().redeemPointsSettings = Helper.getGson(RedeemPointsSettings::class.java)
            .fromJson(URL(API.getInstance().REDEEM_POINTS_SETTINGS).readText(), RedeemPointsSettings::class.java)
        signIn("jane@example.com", "secret123")
        var cart = cartScreen()
        // The cart screen is expected to store the customer's balance under rewardPoints, and
        // redeem is opened only once it is there.
        AppRunner.idle(5000) { SharedPreference.getInstance().getString(Constants.rewardPoints).isNotEmpty() }
        cart.findViewById<View>(R.id.redeem).performClick()
        val next = AppRunner.nextStarted()!!
        assertEquals(RedeemRewardsActivity::class.java.name, next.component!!.className)
        val redeem = AppRunner.launch(next)
        val field = redeem.findViewById<EditText>(R.id.pointsEditext)
        val invalid = redeem.findViewById<TextView>(R.id.invalid)
        // Jane's balance on the server (500 at the start; other tests' orders may have added some)
        val points = SharedPreference.getInstance().getString(Constants.rewardPoints).toInt()
        assertEquals("$points", text(redeem.window.decorView, R.id.points))

        // Asking 100 more than the balance is refused at once, with no wait, and the message
        // quotes the balance.
        field.setText("${points + 100}")
        redeem.findViewById<View>(R.id.applyRedeem).performClick()
        assertEquals(View.VISIBLE, invalid.visibility)
        assertEquals(redeem.getString(R.string.cantEnter) + " $points " + redeem.getString(R.string.worth), invalid.text.toString())

        field.setText("250")
        // 250 points show as 2.50, so 100 points are worth 1.00 here.
        assertTrue(text(redeem.window.decorView, R.id.worthAmount), text(redeem.window.decorView, R.id.worthAmount).contains("2.50"))
        redeem.findViewById<View>(R.id.applyRedeem).performClick()
        AppRunner.idle(5000) { redeem.findViewById<View>(R.id.pointsCard).visibility == View.VISIBLE }
        // The discount is kept as the string 2.5, and the shown balance falls by the 250 redeemed.
        assertEquals("2.5", SharedPreference.getInstance().getString(Constants.rewardDiscountAmount))
        assertEquals("${points - 250}", text(redeem.window.decorView, R.id.points))
        redeem.onBackPressed()

        cart = cartScreen()
        val root = cart.window.decorView
        assertTrue(text(root, R.id.rewardsAmount), text(root, R.id.rewardsAmount).contains("2.50"))
        // A new cart screen shows the 2.50 reward and a total of 42.00 less 2.50, which is 39.50.
        assertTrue(text(root, R.id.totalAmount), text(root, R.id.totalAmount).contains("39.50"))
    }
}
