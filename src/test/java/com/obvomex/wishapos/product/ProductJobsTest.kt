package com.obvomex.wishapos.product

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import com.obvomex.wishapos.AppRunner
import com.obvomex.wishapos.Home.activity.NewProductDetailsActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.SharedPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ProductJobsTest {
    /** Opens a product's details as the menu does (HomeActivity / SideMenuActivity), once the store is known. */
    private fun details(id: String): NewProductDetailsActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), NewProductDetailsActivity::class.java)
            .putExtra("var_id", id).putExtra("type", "menu")
        return AppRunner.launch(intent) as NewProductDetailsActivity
    }

    /** The product comes from the server with its name and prices; add to cart keeps it on the device. */
    @Test
    fun productDetailsShowTheProductAndAddToCartKeepsIt() {
        AppRunner.server()
        AppRunner.follow(AppRunner.launcherIntent(), ms = 4000)
        val name = { a: NewProductDetailsActivity -> a.findViewById<TextView>(R.id.text_productName).text.toString() }
        var screen = details("101")
        AppRunner.idle(5000) { name(screen) == "Classic T-Shirt" }
        assertEquals("Classic T-Shirt", name(screen))
        val prices = screen.findViewById<TextView>(R.id.productPrice).text.toString() + " " +
            screen.findViewById<TextView>(R.id.productDiscountPrice).text.toString()
        assertTrue(prices, prices.contains("15") && prices.contains("20"))
        val add = screen.findViewById<Button>(R.id.btn_addtoCart)
        add.performClick(); AppRunner.idle(300)
        add.performClick(); AppRunner.idle(300)

        screen = details("201")
        AppRunner.idle(5000) { name(screen) == "Canvas Tote Bag" }
        screen.findViewById<Button>(R.id.btn_addtoCart).performClick(); AppRunner.idle(300)

        val cart = SharedPreference.getInstance().cartProductsArrayList
        assertEquals(listOf(101 to 2, 201 to 1), cart.map { it.id!!.toInt() to it.quantity })
    }
}
