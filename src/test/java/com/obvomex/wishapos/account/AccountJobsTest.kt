/*
 * Robolectric end-to-end tests of the account screens against the server that AppRunner.server()
 * provides. Each test first stores that server's address in base, then prepares state through
 * call, which makes direct JSON requests with a bearer token. It then signs in through the login
 * screen, presses buttons on the real screens, and checks the result both on screen and on the
 * server through call. AppRunner is used to launch screens, to idle until a condition holds or a
 * time limit passes, and to take the next intent a screen started. Tests that need a fresh
 * customer build a unique email from System.nanoTime(), so repeated runs never collide with
 * existing accounts.
 */
package com.obvomex.wishapos.account

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.obvomex.wishapos.Home.activity.HomeActivity
import com.obvomex.wishapos.Home.activity.MyProfileActivity
import com.obvomex.wishapos.NewScreens.Fragments.MyAccountReplacementActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.obvomex.wishapos.AppRunner
import com.obvomex.wishapos.Home.activity.Activity_changepassword
import com.obvomex.wishapos.Home.activity.MyAccount
import com.obvomex.wishapos.constants.Constants
import com.obvomex.wishapos.Home.activity.OrderDetailsActivity
import com.obvomex.wishapos.Login.activity.LoginActivity
import com.obvomex.wishapos.NewScreens.Fragments.MyOrderReplacementActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.MyAdapter_myOrder
import com.obvomex.wishapos.Utils.SharedPreference
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Each test assigns base from AppRunner.server() before anything uses call; reading it earlier
     * throws because the lateinit property is still unset.
     */
    private lateinit var base: String

    /** Calls the stand-in server's own API (to set up or check its state), as JSON. */
    private fun call(method: String, path: String, body: JSONObject? = null, token: String = ""): String {
        // The address is base + "api/" + path, so base must end with "/", and path may carry its
        // own query string.
        val c = URL(base + "api/" + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Content-Type", "application/json")
        // The header is sent every time; with the default empty token it carries only the word
        // Bearer.
        c.setRequestProperty("Authorization", "Bearer $token")
        // Output is enabled and the JSON written only when a body is given, so a GET sends none.
        if (body != null) { c.doOutput = true; c.outputStream.use { it.write(body.toString().toByteArray()) } }
        // For status 400 and above the error stream is read, so a refusal returns the server's
        // JSON message instead of throwing.
        val s = if (c.responseCode < 400) c.inputStream else c.errorStream
        return s.bufferedReader().readText()
    }

    /** Signs in through the app's login screen, as a user would. */
    private fun signIn(email: String, password: String) {
        val a = AppRunner.launch(Intent(app, LoginActivity::class.java)
            .putExtra("extra", Bundle().apply { putString("header", "yes") }))
        a.findViewById<EditText>(R.id.inputEmailSignIn).setText(email)
        a.findViewById<EditText>(R.id.inputPasswordSignIn).setText(password)
        while (AppRunner.nextStarted() != null) Unit   // screens the start asked for earlier
        a.findViewById<View>(R.id.signInButton).performClick()
        // Waits up to 8000 ms, stopping early once sign-in starts another screen; the assertion
        // then requires that an access token was stored.
        AppRunner.idle(8000) { AppRunner.nextStarted() != null }
        assertTrue(SharedPreference.getInstance().getString(Const.ACCESS_TOKEN).isNotEmpty())
    }

    private fun laidOut(list: RecyclerView) {
        // Measures and lays out the list at 1080 by 4000 pixels so view holders exist for
        // findViewHolderForAdapterPosition; rows below that height still have none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
    }

    /** Change password: an empty old password, a mismatch and a wrong old password are refused; a right one is changed on the server. */
    @Test
    fun changePasswordRefusesMistakesThenChangesIt() {
        base = AppRunner.server().baseUrl
        // A nanoTime-based address is new on every run, so the signup never meets an existing
        // account.
        val mail = "pw" + System.nanoTime() + "@example.com"
        call("POST", "customer/signup", JSONObject().put("first_name", "Pat").put("last_name", "Kim").put("email", mail).put("password", "oldpass11"))
        signIn(mail, "oldpass11")
        val a = AppRunner.launch(Intent(app, Activity_changepassword::class.java))
        val old = a.findViewById<EditText>(R.id.old_password)
        val new = a.findViewById<EditText>(R.id.new_password)
        val again = a.findViewById<EditText>(R.id.re_enter_pass)
        // First press: the old password is empty and the two new entries differ, and both field
        // errors are checked right after the click.
        old.setText(""); new.setText("newpass22"); again.setText("newpass23")
        a.findViewById<View>(R.id.save_password).performClick()
        assertEquals(a.getString(R.string.enteroldPass), old.error?.toString())
        assertEquals(a.getString(R.string.did_not_match), again.error?.toString())

        // Second press: the new entries now match but the old password is wrong, so the server's
        // refusal shows up as a toast.
        old.setText("wrongpass"); again.setText("newpass22")
        a.findViewById<View>(R.id.save_password).performClick()
        AppRunner.idle(8000) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Your current password is incorrect.", ShadowToast.getTextOfLatestToast())

        old.setText("oldpass11")
        a.findViewById<View>(R.id.save_password).performClick()
        // The screen finishing signals success. Logging in through call with the new password must
        // then return an access_token.
        AppRunner.idle(8000) { a.isFinishing }
        assertTrue(a.isFinishing)
        assertTrue(JSONObject(call("POST", "customer/login", JSONObject().put("email", mail).put("password", "newpass22"))).has("access_token"))
    }

    /** My orders: the customer's orders are listed, one opens its details; a paid one's cancel is refused, a pending one is cancelled. */
    @Test
    fun myOrdersListOpenAndCancel() {
        base = AppRunner.server().baseUrl
        // Signs in as a customer that already exists on the server, unlike the fresh accounts made
        // in the other tests.
        signIn("jane@example.com", "secret123")
        val token = SharedPreference.getInstance().getString(Const.ACCESS_TOKEN)
        val billing = JSONObject().put("first_name", "Jane").put("last_name", "Doe").put("email", "jane@example.com").put("phone", "5550100")
            .put("address_1", "1 Market St").put("city", "San Francisco").put("postcode", "94105").put("country", "US").put("state", "CA")
        // Creates two cash-on-delivery orders through the API, for products 101 and 201, using one
        // address for both billing and shipping.
        for (pid in intArrayOf(101, 201))
            call("POST", "orders", JSONObject().put("payment_method", "cod").put("billing", billing).put("shipping", billing)
                .put("line_items", JSONArray().put(JSONObject().put("product_id", pid).put("quantity", 1))), token)
        // The server's own list gives both the expected rows and their order.
        val mine = JSONArray(call("GET", "orders/mine?per_page=10&page=1", token = token))

        val a = AppRunner.launch(Intent(app, MyOrderReplacementActivity::class.java)
            .putExtra("extra", Bundle().apply { putString("iv_back", "yes") }))
        val list = a.findViewById<RecyclerView>(R.id.myOrdersRecyclerView)
        AppRunner.idle(8000) { (list.adapter?.itemCount ?: 0) >= mine.length() }
        laidOut(list)
        val shown = (0 until mine.length()).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.orderId).text.toString() }
        // Each row's orderId text is "#" followed by the id, in the same order as the server's
        // list.
        assertEquals((0 until mine.length()).map { "#" + mine.getJSONObject(it).getInt("id") }, shown)
        val first = mine.getJSONObject(0).getInt("id")
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView

        row.performClick()
        // nextStarted returns the started intent without running its screen, so the test launches
        // it to read the order id shown.
        val details = AppRunner.nextStarted()!!
        assertEquals(OrderDetailsActivity::class.java.name, details.component!!.className)
        val d = AppRunner.launch(details)
        assertEquals("$first", d.findViewById<TextView>(R.id.orderidvalue).text.toString())

        // The second order is paid meanwhile: its cancel, tapped on the list as shown, is refused by the server.
        val paid = mine.getJSONObject(1)
        // Loading the pay page with result=paid marks the second order paid on the server after
        // the list was loaded, so the list still offers its cancel.
        URL(base + "checkout/order-pay/" + paid.getInt("id") + "/?pay_for_order=true&key=" + paid.getString("order_key") + "&result=paid").readText()
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.cancleButtons).performClick()
        AppRunner.idle(8000) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Order #" + paid.getInt("id") + " is processing and can no longer be cancelled.", ShadowToast.getTextOfLatestToast())

        // row is the first order's view, taken before; its cancel succeeds, and the wait ends once
        // the adapter's first item reads "cancelled".
        row.findViewById<View>(R.id.cancleButtons).performClick()
        AppRunner.idle(8000) { (list.adapter as MyAdapter_myOrder).getProduct(0).status == "cancelled" }
        val now = JSONArray(call("GET", "orders/mine?per_page=10&page=1", token = token))
        assertEquals(listOf("cancelled", "processing"), listOf(now.getJSONObject(0).getString("status"), now.getJSONObject(1).getString("status")))
        // The list is laid out again so the first row's holder shows the new status, expected to
        // equal the cancel_capital text.
        laidOut(list)
        assertEquals(a.getString(R.string.cancel_capital), list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.orderStatus).text.toString())
    }

    /** My orders lists the signed-in customer's orders only, each once, a full page first and the rest when scrolled to its end; a pull to refresh starts again from the newest. */
    @Test
    fun myOrdersPagesThroughTheCustomersOwnOrdersOnly() {
        base = AppRunner.server().baseUrl
        // A token for a second, known customer, whose order must never appear in the new
        // customer's list.
        val jane = JSONObject(call("POST", "customer/login", JSONObject().put("email", "jane@example.com").put("password", "secret123"))).getString("access_token")
        val mail = "orders" + System.nanoTime() + "@example.com"
        val token = JSONObject(call("POST", "customer/signup", JSONObject().put("first_name", "Ola").put("last_name", "Berg").put("email", mail).put("password", "ordpass11"))).getString("access_token")
        val billing = JSONObject().put("first_name", "Ola").put("last_name", "Berg").put("email", mail).put("phone", "5550111")
            .put("address_1", "2 Pier Rd").put("city", "Oakland").put("postcode", "94607").put("country", "US").put("state", "CA")
        fun order(t: String) = JSONObject(call("POST", "orders", JSONObject().put("payment_method", "cod").put("billing", billing).put("shipping", billing)
            .put("line_items", JSONArray().put(JSONObject().put("product_id", 201).put("quantity", 1))), t)).getInt("id")
        // Creates 21 orders: the test waits for 20 rows before scrolling, which leaves exactly one
        // for the next page.
        val ids = (1..21).map { order(token) }.toMutableList()
        val janes = order(jane)
        try {
            signIn(mail, "ordpass11")
            val a = AppRunner.launch(Intent(app, MyOrderReplacementActivity::class.java)
                .putExtra("extra", Bundle().apply { putString("iv_back", "yes") }))
            val list = a.findViewById<RecyclerView>(R.id.myOrdersRecyclerView)
            AppRunner.idle(8000) { (list.adapter?.itemCount ?: 0) >= 20 }
            AppRunner.idle(1000)
            laidOut(list)
            // Scrolling 100000 pixels reaches the end of the list, which must load the remaining
            // order.
            list.scrollBy(0, 100000)
            AppRunner.idle(8000) { (list.adapter?.itemCount ?: 0) >= 21 }
            AppRunner.idle(1000)
            laidOut(list)
            val adapter = list.adapter as MyAdapter_myOrder
            val shown = (0 until adapter.itemCount).map { adapter.getProduct(it).id }
            // Rows are the ids newest first, each once, which is the creation order reversed, and
            // the other customer's order is absent.
            assertEquals(ids.reversed().map { "$it" }, shown)
            assertTrue(!shown.contains("$janes"))

            // A 22nd order is created after loading; the refresh must put it first.
            ids.add(order(token))
            val swipe = a.findViewById<SwipeRefreshLayout>(R.id.myOrdersLay)
            (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            val first = { (list.adapter as MyAdapter_myOrder).getProduct(0).id }
            AppRunner.idle(8000) { first() == "${ids.last()}" }
            assertEquals("${ids.last()}", first())
        } finally {
            // Cancels every order made here, the other customer's with its own token, even when an
            // assertion above failed.
            for (id in ids) call("POST", "orders/cancel", JSONObject().put("order_id", id), token)
            call("POST", "orders/cancel", JSONObject().put("order_id", janes), jane)
        }
    }

    /** My account: the signed-in customer's name is shown; a guest is sent to login, which then returns to the account. */
    @Test
    fun myAccountShowsTheCustomerAndSendsAGuestToLogin() {
        base = AppRunner.server().baseUrl
        signIn("jane@example.com", "secret123")
        val a = AppRunner.launch(Intent(app, MyAccount::class.java))
        val name = a.findViewById<TextView>(R.id.name)
        AppRunner.idle(8000) { name.text.contains("Jane") }
        assertTrue(name.text.toString(), name.text.contains("Jane Doe"))

        // Turns the session into a guest one through preferences alone, without contacting the
        // server.
        SharedPreference.getInstance().putBoolean(Constants.LOGIN_SESSION, false)
        SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
        val g = AppRunner.launch(Intent(app, MyAccount::class.java))
        // Takes the screen that MyAccount starts on launch, so the next check sees only the one
        // started by the login card.
        AppRunner.nextStarted()
        g.findViewById<View>(R.id.logInCard).performClick()
        assertEquals(LoginActivity::class.java.name, AppRunner.nextStarted()!!.component!!.className)
        // After the click, the location preference holds "account".
        assertEquals("account", SharedPreference.getInstance().getString(Constants.location))
    }

    /** An expired access token is renewed with the kept refresh token and the request sent again: the account still shows the customer. */
    @Test
    fun anExpiredSessionIsRenewed() {
        base = AppRunner.server().baseUrl
        signIn("jane@example.com", "secret123")
        // Replaces the stored access token with one the server refuses. The account screen must
        // still load the name, and the stored token must be replaced.
        SharedPreference.getInstance().putString(Const.ACCESS_TOKEN, "expired")
        val name = AppRunner.launch(Intent(app, MyAccount::class.java)).findViewById<TextView>(R.id.name)
        AppRunner.idle(8000) { name.text.contains("Jane") }
        assertTrue(name.text.toString(), name.text.contains("Jane Doe"))
        assertTrue(SharedPreference.getInstance().getString(Const.ACCESS_TOKEN) != "expired")
    }

    /** Signs up a new customer on the server with full addresses; returns its token. */
    private fun newCustomer(mail: String, password: String): String {
        // Billing is built from a copy of the shipping address, since JSONObject(String) parses a
        // new object; adding email and phone to it leaves shipping without them.
        val token = JSONObject(call("POST", "customer/signup", JSONObject().put("first_name", "Ann").put("last_name", "Lind").put("email", mail).put("password", password))).getString("access_token")
        val address = JSONObject().put("first_name", "Ann").put("last_name", "Lind").put("address_1", "1 Old St").put("city", "New York").put("postcode", "10001").put("country", "US").put("state", "NY")
        call("POST", "customer/edit", JSONObject().put("billing", JSONObject(address.toString()).put("email", mail).put("phone", "5550123")).put("shipping", address), token)
        return token
    }

    /** Profile: an address left empty is refused; the name, phone and both addresses changed are kept on the server. */
    @Test
    fun profileRefusesAnEmptyAddressThenKeepsTheChanges() {
        base = AppRunner.server().baseUrl
        val mail = "profile" + System.nanoTime() + "@example.com"
        val token = newCustomer(mail, "profpass1")
        signIn(mail, "profpass1")
        val a = AppRunner.launch(Intent(app, MyProfileActivity::class.java))
        fun field(id: Int) = a.findViewById<EditText>(id)
        // Waits until both the address and the country have loaded, so the fields aren't
        // overwritten after the test edits them.
        AppRunner.idle(8000) { field(R.id.billingAddressLine1).text.toString() == "1 Old St" && field(R.id.selectBillingCountry).text.isNotEmpty() }
        a.findViewById<View>(R.id.logouttext).performClick()
        field(R.id.billingAddressLine1).setText("")
        a.findViewById<View>(R.id.saveAction).performClick()
        // The empty address is refused with a toast, and the server still holds the old line.
        assertEquals(a.getString(R.string.address_error_message), ShadowToast.getTextOfLatestToast())
        assertEquals("1 Old St", JSONObject(call("GET", "customer", token = token)).getJSONObject("billing").getString("address_1"))

        field(R.id.userProfileFirstName).setText("Anna")
        field(R.id.billingPhone).setText("5550999")
        field(R.id.billingAddressLine1).setText("9 New Rd")
        field(R.id.shippingAddressLine1).setText("7 Dock St")
        a.findViewById<View>(R.id.saveAction).performClick()
        AppRunner.idle(8000) { a.isFinishing }
        val c = JSONObject(call("GET", "customer", token = token))
        val b = c.getJSONObject("billing")
        val sh = c.getJSONObject("shipping")
        // Country and state are left untouched on screen but still checked, so saving must send
        // them back unchanged for both addresses.
        assertEquals(listOf("Anna", "5550999", "9 New Rd", "US", "NY", "7 Dock St", "US", "NY"), listOf(c.getString("first_name"), b.getString("phone"),
            b.getString("address_1"), b.getString("country"), b.getString("state"), sh.getString("address_1"), sh.getString("country"), sh.getString("state")))
    }

    /** Profile picture: a picture picked from the gallery is sent and kept as the customer's picture. */
    @Test
    fun profilePictureIsChanged() {
        base = AppRunner.server().baseUrl
        val mail = "picture" + System.nanoTime() + "@example.com"
        val token = newCustomer(mail, "picpass11")
        signIn(mail, "picpass11")
        // The picture lives at base + "images/avatar-" + customer id + ".png"; its bytes are kept
        // to compare after the change.
        val picture = base + "images/avatar-" + JSONObject(call("GET", "customer", token = token)).getInt("id") + ".png"
        val before = URL(picture).readBytes()
        val a = AppRunner.launch(Intent(app, MyProfileActivity::class.java))
        AppRunner.idle(8000) { a.findViewById<EditText>(R.id.userProfileFirstName).text.isNotEmpty() }
        a.findViewById<View>(R.id.changePicture).performClick()
        // Clicking to change the picture must ask for a result from an ACTION_PICK screen.
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val file = File(app.cacheDir, "me.png")
        // Writes a 64 by 64 red PNG to the cache directory and returns it as the pick's result
        // through a file Uri.
        FileOutputStream(file).use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        AppRunner.idle(8000) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Your profile picture has been updated.", ShadowToast.getTextOfLatestToast())
        // The picture served afterwards must differ byte for byte from the one read before.
        assertTrue(!URL(picture).readBytes().contentEquals(before))
    }

    /** Logout: from the account screen the session ends in the app and on the server, and Home opens for a guest. */
    @Test
    fun logoutEndsTheSession() {
        base = AppRunner.server().baseUrl
        // The app is started from its launcher intent before sign-in.
        AppRunner.follow(AppRunner.launcherIntent(), ms = 3000)
        signIn("jane@example.com", "secret123")
        val token = SharedPreference.getInstance().getString(Const.ACCESS_TOKEN)
        val a = AppRunner.launch(Intent(app, MyAccountReplacementActivity::class.java)
            .putExtra("extra", Bundle().apply { putString("iv_back", "yes") }))
        AppRunner.idle(8000) { a.findViewById<TextView>(R.id.name).text.contains("Jane") }
        a.findViewById<View>(R.id.Logout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var next: Intent? = null
        AppRunner.idle(8000) { AppRunner.nextStarted()?.also { next = it } != null }
        assertEquals(HomeActivity::class.java.name, next!!.component!!.className)
        val prefs = SharedPreference.getInstance()
        // In the app, the login session is false, guest is true and the token is empty.
        assertEquals(listOf(false, true, ""), listOf(prefs.getBoolean(Constants.LOGIN_SESSION), prefs.getBoolean(Constants.IS_GUEST), prefs.getString(Const.ACCESS_TOKEN)))
        // The old token now gets the server's expired-session message, so the session also ended
        // on the server.
        assertEquals("Your session has expired. Please log in again.", JSONObject(call("GET", "customer", token = token)).getString("message"))
    }
}
