/*
 * Runs the settings-related screens end to end under Robolectric against the AppRunner server,
 * checking what each screen shows, which screen it starts next and what ends up in
 * SharedPreference. Each test starts the server and follows the launcher intent, then opens
 * screens directly with AppRunner.launch and reads the intents they start with nextStarted.
 * RecyclerView rows only get view holders after measure and layout, so laidOut runs before rows
 * are looked up and again after a selection changes them. noConnectionAndNoStoreScreens changes
 * the shadowed telephony and connectivity services in steps, and what the app does depends on the
 * order of those changes.
 */
package com.obvomex.wishapos.settings

import android.content.Intent
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.Home.activity.HomeActivity
import com.obvomex.wishapos.Home.activity.NoStoreFoundActivity
import com.obvomex.wishapos.Home.activity.ProductsActivity
import com.obvomex.wishapos.Home.activity.SettingsActivity
import com.obvomex.wishapos.Home.activity.WebViewActivity
import com.obvomex.wishapos.Login.activity.LoginActivity
import com.obvomex.wishapos.NewScreens.Fragments.SettingsReplacementActivity
import com.obvomex.wishapos.NewScreens.MultipleLanguageActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.wishapos.AppRunner
import com.obvomex.wishapos.Home.activity.Activity_MultiSite
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    /** Stores: from the app's start, picking the second connected store loads that store's settings and goes on. */
    @Test
    fun pickingAnotherStoreLoadsItsSettings() {
        AppRunner.server()
        // Without multi_continue set, the launcher path stops at the store picker.
        val screen = AppRunner.follow(AppRunner.launcherIntent(), ms = 4000)
        assertEquals(Activity_MultiSite::class.java, screen.javaClass)
        val list = screen.findViewById<RecyclerView>(R.id.recycler)
        assertEquals(2, list.adapter!!.itemCount)
        // Measuring and laying out the list gives its rows view holders; without that,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // Ticks the second store's check box; continue then loads that store's settings.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.brandcheck).performClick()
        screen.findViewById<View>(R.id.conti_nue).performClick()
        var next: Intent? = null
        // The condition saves the started intent in next as it polls, because nextStarted hands
        // each intent out only once.
        AppRunner.idle(8000) { AppRunner.nextStarted()?.also { next = it } != null }
        assertNotNull(next)
        // The client id and the currency show that the second store, eu-store with EUR, is now the
        // one kept.
        assertEquals("eu-store", SharedPreference.getInstance().getString(Constants.AMS_CLIENT_ID))
        assertEquals("EUR", SharedPreference.getInstance().selectedStore!!.currency)
    }

    /** Currency: the second store picked, then its currency, are kept when done, and a category's prices then show in it. */
    @Test
    fun currencyChoiceChangesThePricesShown() {
        AppRunner.server()
        // Gets past the store picker so the launcher reaches home before settings open.
        SharedPreference.getInstance().putString(Constants.multi_continue, "continue")
        AppRunner.follow(AppRunner.launcherIntent(), ms = 4000)
        val a = AppRunner.launch(Intent(app, SettingsActivity::class.java)) as AppCompatActivity
        a.findViewById<View>(R.id.storeLay).performClick()
        AppRunner.idle(500)
        // Before any change, the first store's currency, USD, is shown.
        assertEquals("USD ($)", a.findViewById<EditText>(R.id.selectACurrency).text.toString())
        a.findViewById<View>(R.id.selectACountry).performClick()
        AppRunner.idle(500)
        val stores = a.findViewById<RecyclerView>(R.id.storeRecyclerView)
        // The stores come from the server, so this waits until both are in the adapter.
        AppRunner.idle(8000) { stores.adapter!!.itemCount == 2 }
        laidOut(stores)
        // Germany is found by its text, not by a fixed position.
        val germany = (0..1).first { stores.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.storeCountry).text == "Germany" }
        stores.findViewHolderForAdapterPosition(germany)!!.itemView.findViewById<View>(R.id.select).performClick()
        laidOut(stores)
        a.findViewById<View>(R.id.done).performClick()
        AppRunner.idle(500)
        assertEquals("Germany", a.findViewById<EditText>(R.id.selectACountry).text.toString())
        a.findViewById<View>(R.id.selectACurrency).performClick()
        AppRunner.idle(500)
        val currencies = a.findViewById<RecyclerView>(R.id.storeRecyclerView)
        laidOut(currencies)
        // After Germany is chosen, the currency list's first row is EUR.
        assertEquals("EUR", currencies.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.currencyCode).text.toString())
        currencies.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.select).performClick()
        laidOut(currencies)
        a.findViewById<View>(R.id.done).performClick()
        AppRunner.idle(500)
        assertEquals("EUR (\u20ac)", a.findViewById<EditText>(R.id.selectACurrency).text.toString())
        // doneBtn keeps the choice and finishes settings, after which the selected store holds
        // EUR.
        a.findViewById<View>(R.id.doneBtn).performClick()
        assertTrue(a.isFinishing)
        assertEquals("EUR", SharedPreference.getInstance().selectedStore!!.currency)

        // Category 11 titled T-shirts, passed under the "extra" key.
        val extra = Bundle().apply { putString(Constants.TITLE, "T-shirts"); putInt(Constants.CATEGORY_ID, 11) }
        val products = AppRunner.launch(Intent(app, ProductsActivity::class.java).putExtra("extra", extra))
        // Waits until Classic T-Shirt appears anywhere in the view tree.
        AppRunner.idle(8000) { texts(products.window.decorView).contains("Classic T-Shirt") }
        // Takes every shown text that holds a euro or dollar sign; the list must not be empty, so
        // the all check cannot pass when no prices are shown.
        val prices = texts(products.window.decorView).filter { it.contains("\u20ac") || it.contains("$") }
        assertTrue("$prices", prices.isNotEmpty() && prices.all { it.contains("\u20ac") })
    }

    /** Language: the language picked is kept, shown in settings and checked when the list opens again. */
    @Test
    fun languageChoiceIsKept() {
        AppRunner.server()
        AppRunner.follow(AppRunner.launcherIntent(), ms = 4000)
        val settings = settings()
        settings.findViewById<View>(R.id.rv_language).performClick()
        val next = AppRunner.nextStarted()!!
        assertEquals(MultipleLanguageActivity::class.java.name, next.component!!.className)
        var list = AppRunner.launch(next).findViewById<RecyclerView>(R.id.recycler)
        laidOut(list)
        // German is found by its name, and its position is used again when the list reopens.
        val german = (0 until list.adapter!!.itemCount).first { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.languageName).text == "German" }
        list.findViewHolderForAdapterPosition(german)!!.itemView.findViewById<CheckBox>(R.id.languagecheck).performClick()
        // Tapping the check box stores the language code straight away, with no done step.
        assertEquals("de-de", SharedPreference.getInstance().getString(Constants.languageCode))

        // A fresh settings screen shows the kept language by its own name.
        assertEquals("Deutsch", settings().findViewById<TextView>(R.id.sub_text_language).text.toString())
        // Launching the same intent again builds the list anew from the kept code.
        list = AppRunner.launch(next).findViewById(R.id.recycler)
        laidOut(list)
        assertTrue(list.findViewHolderForAdapterPosition(german)!!.itemView.findViewById<CheckBox>(R.id.languagecheck).isChecked)
        // Row 0 stays unchecked, so the check is not simply left on the first language.
        assertFalse(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CheckBox>(R.id.languagecheck).isChecked)
    }

    /** Terms: the settings row opens the store's terms page. */
    @Test
    fun termsOpenTheStoresTermsPage() {
        val server = AppRunner.server()
        AppRunner.follow(AppRunner.launcherIntent(), ms = 4000)
        settings().findViewById<View>(R.id.rv_tandc).performClick()
        val next = AppRunner.nextStarted()!!
        assertEquals(WebViewActivity::class.java.name, next.component!!.className)
        val page = AppRunner.launch(next)
        // The terms page is the server's base URL plus terms-conditions/.
        assertEquals(server.baseUrl + "terms-conditions/", shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    /** No connection: the start, with no store kept, goes to the login. No store: retry loads the store of the country that home found, then home. */
    @Test
    fun noConnectionAndNoStoreScreens() {
        AppRunner.server()
        // The network country is set to de before the start; the no-store retry later loads the
        // store for this country.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setNetworkCountryIso("de")
        AppRunner.follow(AppRunner.launcherIntent(), ms = 4000)
        // Clearing the kept store after the first start makes the next launch find no store.
        SharedPreference.getInstance().selectedStore = null
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network reads as no connection.
        shadowOf(cm).setActiveNetworkInfo(null)
        AppRunner.launch(AppRunner.launcherIntent())
        var next: Intent? = null
        AppRunner.idle(4000) { AppRunner.nextStarted()?.also { next = it } != null }
        // With no connection and no store, the launcher goes to login and still keeps no store.
        assertEquals(LoginActivity::class.java.name, next?.component?.className)
        assertNull(SharedPreference.getInstance().selectedStore)

        // The connection comes back as connected Wi-Fi before the no-store screen opens, so retry
        // can reach the server.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val screen = AppRunner.launch(Intent(app, NoStoreFoundActivity::class.java))
        // The first back press only shows the tap_exit toast and keeps the screen open.
        screen.onBackPressed()
        assertEquals(screen.getString(R.string.tap_exit), ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
        screen.findViewById<View>(R.id.retry).performClick()
        next = null
        // Retry uses the de country, loads the EUR store and then starts home.
        AppRunner.idle(8000) { AppRunner.nextStarted()?.also { next = it } != null }
        assertEquals(HomeActivity::class.java.name, next?.component?.className)
        assertEquals("EUR", SharedPreference.getInstance().selectedStore!!.currency)
    }

    /**
     * A getter, so the application is fetched anew on each use.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The "extra" bundle with iv_back set to "yes" is what the settings screen gets as its extras.
     */
    private fun settings() = AppRunner.launch(Intent(app, SettingsReplacementActivity::class.java)
        .putExtra("extra", Bundle().apply { putString("iv_back", "yes") }))

    /** Lays the list out tall enough for every row to have its view. */
    private fun laidOut(list: RecyclerView) {
        // At 20000 px high, the rows of these lists fit and each gets a view holder; at 1920 px,
        // later rows could be left without one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
    }

    /**
     * Collects every TextView's text depth-first; buttons and edit fields count too, as they are
     * TextViews.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
