package com.obvomex.wishapos.account

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.AppRunner
import com.obvomex.wishapos.Home.activity.Activity_changepassword
import com.obvomex.wishapos.Home.activity.MyAccount
import com.obvomex.wishapos.constants.Constants
import com.obvomex.wishapos.Home.activity.OrderDetailsActivity
import com.obvomex.wishapos.Login.activity.LoginActivity
import com.obvomex.wishapos.NewScreens.Fragments.MyOrderReplacementActivity
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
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
    private lateinit var base: String

    /** Calls the stand-in server's own API (to set up or check its state), as JSON. */
    private fun call(method: String, path: String, body: JSONObject? = null, token: String = ""): String {
        val c = URL(base + "api/" + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Content-Type", "application/json")
        c.setRequestProperty("Authorization", "Bearer $token")
        if (body != null) { c.doOutput = true; c.outputStream.use { it.write(body.toString().toByteArray()) } }
        val s = if (c.responseCode < 400) c.inputStream else c.errorStream
        return s.bufferedReader().readText()
    }

    /** Signs in through the app's login screen, as a user would. */
    private fun signIn(email: String, password: String) {
        base = AppRunner.server().baseUrl
        val a = AppRunner.launch(Intent(app, LoginActivity::class.java)
            .putExtra("extra", Bundle().apply { putString("header", "yes") }))
        a.findViewById<EditText>(R.id.inputEmailSignIn).setText(email)
        a.findViewById<EditText>(R.id.inputPasswordSignIn).setText(password)
        a.findViewById<View>(R.id.signInButton).performClick()
        AppRunner.idle(8000) { AppRunner.nextStarted() != null }
        assertTrue(SharedPreference.getInstance().getString(Const.ACCESS_TOKEN).isNotEmpty())
    }

    private fun laidOut(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
    }

    /** Change password: a mismatch and a wrong old password are refused; a right one is changed on the server. */
    @Test
    fun changePasswordRefusesMistakesThenChangesIt() {
        base = AppRunner.server().baseUrl
        val mail = "pw" + System.nanoTime() + "@example.com"
        call("POST", "customer/signup", JSONObject().put("first_name", "Pat").put("last_name", "Kim").put("email", mail).put("password", "oldpass11"))
        signIn(mail, "oldpass11")
        val a = AppRunner.launch(Intent(app, Activity_changepassword::class.java))
        val old = a.findViewById<EditText>(R.id.old_password)
        val new = a.findViewById<EditText>(R.id.new_password)
        val again = a.findViewById<EditText>(R.id.re_enter_pass)
        old.setText("oldpass11"); new.setText("newpass22"); again.setText("newpass23")
        a.findViewById<View>(R.id.save_password).performClick()
        assertEquals(a.getString(R.string.did_not_match), again.error?.toString())

        old.setText("wrongpass"); again.setText("newpass22")
        a.findViewById<View>(R.id.save_password).performClick()
        AppRunner.idle(8000) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Your current password is incorrect.", ShadowToast.getTextOfLatestToast())

        old.setText("oldpass11")
        a.findViewById<View>(R.id.save_password).performClick()
        AppRunner.idle(8000) { a.isFinishing }
        assertTrue(a.isFinishing)
        assertTrue(JSONObject(call("POST", "customer/login", JSONObject().put("email", mail).put("password", "newpass22"))).has("access_token"))
    }

    /** My orders: the customer's orders are listed, one opens its details, and a pending one is cancelled on the server. */
    @Test
    fun myOrdersListOpenAndCancel() {
        signIn("jane@example.com", "secret123")
        val token = SharedPreference.getInstance().getString(Const.ACCESS_TOKEN)
        val billing = JSONObject().put("first_name", "Jane").put("last_name", "Doe").put("email", "jane@example.com").put("phone", "5550100")
            .put("address_1", "1 Market St").put("city", "San Francisco").put("postcode", "94105").put("country", "US").put("state", "CA")
        for (pid in intArrayOf(101, 201))
            call("POST", "orders", JSONObject().put("payment_method", "cod").put("billing", billing).put("shipping", billing)
                .put("line_items", JSONArray().put(JSONObject().put("product_id", pid).put("quantity", 1))), token)
        val mine = JSONArray(call("GET", "orders/mine?per_page=10&page=1", token = token))

        val a = AppRunner.launch(Intent(app, MyOrderReplacementActivity::class.java)
            .putExtra("extra", Bundle().apply { putString("iv_back", "yes") }))
        val list = a.findViewById<RecyclerView>(R.id.myOrdersRecyclerView)
        AppRunner.idle(8000) { (list.adapter?.itemCount ?: 0) >= mine.length() }
        laidOut(list)
        val shown = (0 until mine.length()).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.orderId).text.toString() }
        assertEquals((0 until mine.length()).map { "#" + mine.getJSONObject(it).getInt("id") }, shown)
        val first = mine.getJSONObject(0).getInt("id")
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView

        row.performClick()
        val details = AppRunner.nextStarted()!!
        assertEquals(OrderDetailsActivity::class.java.name, details.component!!.className)
        val d = AppRunner.launch(details)
        assertEquals("$first", d.findViewById<TextView>(R.id.orderidvalue).text.toString())

        row.findViewById<View>(R.id.cancleButtons).performClick()
        AppRunner.idle(8000) { JSONArray(call("GET", "orders/mine?per_page=10&page=1", token = token)).getJSONObject(0).getString("status") == "cancelled" }
        assertEquals("cancelled", JSONArray(call("GET", "orders/mine?per_page=10&page=1", token = token)).getJSONObject(0).getString("status"))
    }

    /** My account: the signed-in customer's name is shown; a guest is sent to login, which then returns to the account. */
    @Test
    fun myAccountShowsTheCustomerAndSendsAGuestToLogin() {
        signIn("jane@example.com", "secret123")
        val a = AppRunner.launch(Intent(app, MyAccount::class.java))
        val name = a.findViewById<TextView>(R.id.name)
        AppRunner.idle(8000) { name.text.contains("Jane") }
        assertTrue(name.text.toString(), name.text.contains("Jane Doe"))

        SharedPreference.getInstance().putBoolean(Constants.LOGIN_SESSION, false)
        SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
        val g = AppRunner.launch(Intent(app, MyAccount::class.java))
        AppRunner.nextStarted()
        g.findViewById<View>(R.id.logInCard).performClick()
        assertEquals(LoginActivity::class.java.name, AppRunner.nextStarted()!!.component!!.className)
        assertEquals("account", SharedPreference.getInstance().getString(Constants.location))
    }
}
