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

@RunWith(RobolectricTestRunner::class)
class CheckoutJobsTest {
    /** Starts the app, then keeps [items] (id to quantity) in the cart as the product screen does: the server's product with its quantity. */
    private fun cartWith(vararg items: Pair<Int, Int>) {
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

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** The kept cart is listed and checked with the server: a line beyond the stock (202: 5 of 4) is shown at 0. */
    @Test
    fun cartIsCheckedWithTheServer() {
        cartWith(101 to 2, 202 to 5)
        val cart = cartScreen()
        assertTrue("checked with the server", cart.findViewById<TextView>(R.id.checkOut).isEnabled)
        val list = cart.findViewById<RecyclerView>(R.id.cartItemsRecyclerView)
        assertEquals(2, list.adapter?.itemCount)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 3000)
        val qty = { pos: Int -> list.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<TextView>(R.id.qty).text.toString() }
        assertEquals(listOf("2", "0"), listOf(qty(0), qty(1)))
    }

    /** A coupon lowers the cart's total; a wrong code shows the server's refusal. */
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
        code.setText("NOSUCH")
        coupon.findViewById<View>(R.id.applyCouponButton).performClick()
        AppRunner.idle(5000) { invalid.visibility == View.VISIBLE }
        assertEquals(coupon.getString(R.string.please_enter_coupon), invalid.text.toString())

        code.setText("SAVE10")
        coupon.findViewById<View>(R.id.applyCouponButton).performClick()
        val applied = coupon.findViewById<TextView>(R.id.applied)
        AppRunner.idle(5000) { applied.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, applied.visibility)
        coupon.onBackPressed()
        assertEquals(listOf("SAVE10"), SharedPreference.getInstance().multiCouponArrayList.map { it.code })

        cart = cartScreen()
        val t = text(cart.window.decorView, R.id.totalAmount)
        assertTrue(t, t.contains("37.80"))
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
        AppRunner.idle(3000)
        val field = { id: Int -> co.findViewById<EditText>(id) }
        co.findViewById<View>(R.id.proceedToPayment).performClick()
        assertEquals(co.getString(R.string.first_name), field(R.id.billingFirstName).error?.toString())
        assertEquals(null, AppRunner.nextStarted())
    }
}
