/*
 * Drives checkout end to end against the app's server, as a device would. checkout() starts the
 * app, optionally signs in, fills the cart with two products and opens the checkout screen.
 * toSummary() fills the billing address and reaches the order summary with its shipping list, and
 * orderPaymentPage() picks the card gateway and opens the payment page. Order state is read
 * straight from the server with the page's order id and key. Each step waits on AppRunner.idle for
 * the next started intent and launches it itself.
 */
package com.obvomex.wishapos.checkout

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.AppRunner
import com.obvomex.wishapos.Home.activity.Activity_Thanks
import com.obvomex.wishapos.Home.activity.Activity_paymentfail
import com.obvomex.wishapos.Home.activity.OrderSummaryActivity
import com.obvomex.wishapos.Home.activity.PaymentActivity
import com.obvomex.wishapos.Home.activity.WebViewActivity
import com.obvomex.wishapos.Login.activity.LoginActivity
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.NewScreens.Fragments.CartReplacementActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.SharedPreference
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** Checkout's address to shipping methods, then the order paid on the store's page: guest and signed in, paid and failed. */
@RunWith(RobolectricTestRunner::class)
class PaymentJobsTest {
    /**
     * Read anew on each use, because the application object belongs to the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var base: String

    /** The app started (signed in as [email] if given) with two products in the cart, then the checkout screen opened from the cart. */
    private fun checkout(email: String? = null): Activity {
        // Set here and used by the product fetches and order queries, so checkout() must run first
        // in each test.
        base = AppRunner.server().baseUrl
        // The launcher flow runs first so the store's settings are saved before the cart and
        // checkout screens read them.
        AppRunner.follow(AppRunner.launcherIntent(), ms = 4000)
        if (email != null) {
            val login = AppRunner.launch(Intent(app, LoginActivity::class.java).putExtra("extra", Bundle().apply { putString("header", "yes") }))
            login.findViewById<EditText>(R.id.inputEmailSignIn).setText(email)
            login.findViewById<EditText>(R.id.inputPasswordSignIn).setText("secret123")
            login.findViewById<View>(R.id.signInButton).performClick()
            // Only waits until the sign-in starts another screen; that screen is never launched.
            AppRunner.idle(8000) { AppRunner.nextStarted() != null }
        }
        // The cart is written straight to preferences: product 101 with quantity 2 and 201 with
        // quantity 1, each parsed from the server's product JSON with the app's Gson.
        SharedPreference.getInstance().cartProductsArrayList = ArrayList(listOf(101 to 2, 201 to 1).map { (id, qty) ->
            Helper.getGson(Product::class.java).fromJson(URL(base + "api/products/$id").readText(), Product::class.java).also { it.quantity = qty }
        })
        val cart = AppRunner.launch(Intent(app, CartReplacementActivity::class.java).putExtra("extra", Bundle().apply { putString("iv_back", "yes") }))
        // The checkout button is enabled only once the cart screen has loaded, so waiting on it
        // avoids clicking too early.
        AppRunner.idle(6000) { cart.findViewById<TextView>(R.id.checkOut).isEnabled }
        cart.findViewById<View>(R.id.checkOut).performClick()
        return AppRunner.launch(AppRunner.nextStarted()!!).also { AppRunner.idle(3000) }
    }

    /** Taps a field that opens a list and picks [title] in it. */
    private fun pick(a: Activity, field: Int, title: String) {
        a.findViewById<View>(field).performClick()
        // The field opens a popup whose content is a ListView of MenuItems; their titles are
        // collected to find the wanted one.
        val list = shadowOf(app).latestPopupWindow.contentView as ListView
        val titles = (0 until list.adapter.count).map { (list.adapter.getItem(it) as MenuItem).title.toString() }
        val pos = titles.indexOf(title)
        assertTrue("$title in $titles", pos >= 0)
        // Clicking through performItemClick with a view from the adapter acts like a tap, and the
        // field must then show the picked title.
        list.performItemClick(list.adapter.getView(pos, null, list), pos, 0)
        assertEquals(title, a.findViewById<TextView>(field).text.toString())
    }

    /** Fills the billing address in [country] ([state] picked from its list, or typed) and goes on to the order summary. */
    private fun toSummary(co: Activity, country: String, state: String, statePicked: Boolean): Activity {
        mapOf(R.id.billingFirstName to "Ann", R.id.billingLastName to "Lind", R.id.userProfileEmail to "ann@example.com", R.id.userProfilePhone to "5550123",
            R.id.billingAddressLine1 to "2 Main St", R.id.selectBillingCity to "Springfield", R.id.billingZipCode to "90001")
            .forEach { (id, v) -> co.findViewById<EditText>(id).setText(v) }
        co.findViewById<CheckBox>(R.id.setDefaultCheckbox).isChecked = false
        pick(co, R.id.selectBillingCountry, country)
        // Some countries offer a state list; for the others the state is typed.
        if (statePicked) pick(co, R.id.billingState, state) else co.findViewById<EditText>(R.id.billingState).setText(state)
        co.findViewById<View>(R.id.proceedToPayment).performClick()
        // Peeking on the activity's shadow leaves the intent queued, so nextStarted() can still
        // take it on the next line.
        AppRunner.idle(5000) { shadowOf(co).peekNextStartedActivity() != null }
        val fields = AppRunner.launch(AppRunner.nextStarted()!!)
        // An intermediate screen started by the checkout must be submitted before the summary
        // opens.
        fields.findViewById<View>(R.id.submit).performClick()
        var next: Intent? = null
        AppRunner.idle(5000) { AppRunner.nextStarted()?.also { next = it } != null }
        assertEquals(OrderSummaryActivity::class.java.name, next!!.component!!.className)
        // Ready either when the shipping list has an adapter after layout, or when
        // proceedToPayment is hidden because the address has no methods.
        return AppRunner.launch(next!!).also { s -> AppRunner.idle(5000) { laidOut(s.findViewById(R.id.shippingOptionsList)).adapter != null || s.findViewById<View>(R.id.proceedToPayment).visibility == View.GONE } }
    }

    /**
     * A RecyclerView creates row views only once it is measured and laid out. The fixed 1080 by
     * 3000 size leaves room for every row here, so rows() can read them from its children.
     */
    private fun laidOut(list: RecyclerView): RecyclerView {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 3000)
        return list
    }

    /**
     * Reads the given TextView from each child row, in display order.
     */
    private fun rows(list: RecyclerView, id: Int) = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

    /** Shipping methods are those of the address's country: the US zone's (free shipping needs 50), Europe's for Germany, none for Canada. */
    @Test
    fun shippingMethodsFollowTheAddressCountry() {
        // The US rows hold only flat rate and pickup; free shipping is absent because its minimum
        // of 50 is not met by this cart.
        val us = toSummary(checkout(), "United States (US)", "California", true)
        assertEquals(listOf("Flat rate ($ 5.0)", "Local pickup ($ 0.0)"), rows(laidOut(us.findViewById(R.id.shippingOptionsList)), R.id.shippingType))
        val de = toSummary(checkout(), "Germany", "Berlin", false)
        assertEquals(listOf("International flat rate ($ 12.0)"), rows(laidOut(de.findViewById(R.id.shippingOptionsList)), R.id.shippingType))
        val ca = toSummary(checkout(), "Canada", "Ontario", true)
        // Canada has no methods, so the pay button is hidden and a toast asks for another address.
        assertEquals(View.GONE, ca.findViewById<View>(R.id.proceedToPayment).visibility)
        assertEquals(ca.getString(R.string.change_your_address), ShadowToast.getTextOfLatestToast())
    }

    /** From the summary, the first method, the card gateway and the pay button: the order is created and its payment page opened. */
    private fun orderPaymentPage(summary: Activity): Activity {
        // Each step checks the started screen's class before launching it, so a wrong turn fails
        // at that step.
        summary.findViewById<View>(R.id.proceedToPayment).performClick()
        val pay = AppRunner.launch(AppRunner.nextStarted()!!.also { assertEquals(PaymentActivity::class.java.name, it.component!!.className) })
        val list = pay.findViewById<RecyclerView>(R.id.paymentListView)
        AppRunner.idle(5000) { list.adapter != null }
        laidOut(list)
        // The card row is found by its name, and its checkbox is clicked on that child.
        val card = rows(list, R.id.paymentOptionsName).indexOf("Credit card")
        assertTrue(rows(list, R.id.paymentOptionsName).toString(), card >= 0)
        list.getChildAt(card).findViewById<View>(R.id.checkbox).performClick()
        // Laid out again so the row views reflect the checked state before paying.
        laidOut(list)
        pay.findViewById<View>(R.id.makePaymentBtn).performClick()
        var next: Intent? = null
        AppRunner.idle(5000) { AppRunner.nextStarted()?.also { next = it } != null }
        assertEquals(WebViewActivity::class.java.name, next!!.component!!.className)
        return AppRunner.launch(next!!)
    }

    /** The page's order: the server's own answer to orders/details with the page's id and key. */
    private fun order(page: Activity): JSONObject {
        // The checkout URL carries the order id as its third path segment and the key as the key
        // query parameter; for example a path /a/b/123 gives id 123.
        val url = Uri.parse(page.intent.getBundleExtra("extra")!!.getString("checkOutUrl"))
        val c = URL(base + "api/orders/details").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        // The server answers with the order's JSON, from which tests read the status, customer_id
        // and billing state.
        c.outputStream.use { it.write(JSONObject().put("order_id", url.pathSegments[2]).put("order_key", url.getQueryParameter("key")).toString().toByteArray()) }
        return JSONObject(c.inputStream.bufferedReader().readText())
    }

    /** A link of the payment page ("pay" or "fail"), and where the server sends it (its redirect). */
    private fun follow(page: Activity, link: String): Pair<String, String> {
        val html = URL(page.intent.getBundleExtra("extra")!!.getString("checkOutUrl")).readText()
        // Finds the anchor whose id is the link name in the page HTML, then turns &amp; into & so
        // the URL can be requested.
        val href = Regex("id=\"$link\" href=\"([^\"]+)\"").find(html)!!.groupValues[1].replace("&amp;", "&")
        val c = URL(href).openConnection() as HttpURLConnection
        // Redirects are not followed, so the Location header gives the server's target instead of
        // that page's content.
        c.instanceFollowRedirects = false
        return href to c.getHeaderField("Location")
    }

    /**
     * A minimal request for the web view client; a redirect has no gesture, and a plain link has
     * one.
     */
    private fun request(url: String, redirect: Boolean) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = redirect
        override fun hasGesture() = !redirect
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    private fun nextScreen(): String? {
        var next: Intent? = null
        // Waits up to 6 seconds and returns null when no screen was started.
        AppRunner.idle(6000) { AppRunner.nextStarted()?.also { next = it } != null }
        return next?.component?.className
    }

    /** A guest's order is paid on the store's page: the web view's redirect to order-received opens the thanks screen and empties the cart. */
    @Test
    fun guestOrderPaidLeadsToThanksWithTheCartEmptied() {
        val page = orderPaymentPage(toSummary(checkout(), "United States (US)", "California", true))
        // Before payment the order is pending, has no customer (a guest gives 0), and California
        // is stored as CA.
        assertEquals(listOf("pending", 0, "CA"), order(page).let { listOf(it.getString("status"), it.getInt("customer_id"), it.getJSONObject("billing").getString("state")) })
        val web = page.findViewById<WebView>(R.id.webView)
        val (pay, received) = follow(page, "pay")
        // The pay link is left to the web view, while the redirect to the received page is taken
        // over and opens the thanks screen.
        assertEquals(false, web.webViewClient.shouldOverrideUrlLoading(web, request(pay, false)))
        assertEquals(true, web.webViewClient.shouldOverrideUrlLoading(web, request(received, true)))
        assertEquals(Activity_Thanks::class.java.name, nextScreen())
        // The cart is checked only after the thanks screen is launched, so that screen is where it
        // is emptied.
        AppRunner.launch(Intent(app, Activity_Thanks::class.java))
        assertEquals(0, SharedPreference.getInstance().cartProductsArrayList.size)
        // After the pay link has been requested in follow(), the server reports the order as
        // processing.
        assertEquals("processing", order(page).getString("status"))
    }

    /** A signed-in customer's order whose payment fails: the failed page opens the failed screen; the cart is kept. */
    @Test
    fun signedInOrderFailedLeadsToTheFailedScreen() {
        val page = orderPaymentPage(toSummary(checkout("jane@example.com"), "United States (US)", "California", true))
        // The signed-in customer's order carries customer id 1.
        assertEquals(1, order(page).getInt("customer_id"))
        val web = page.findViewById<WebView>(R.id.webView)
        val (_, failed) = follow(page, "fail")
        // Failure is seen when the failed page finishes loading, not through a redirect override.
        web.webViewClient.onPageFinished(web, failed)
        assertEquals(Activity_paymentfail::class.java.name, nextScreen())
        assertEquals("failed", order(page).getString("status"))
        // Both cart entries, 101 and 201, remain after a failed payment.
        assertEquals(2, SharedPreference.getInstance().cartProductsArrayList.size)
    }
}
