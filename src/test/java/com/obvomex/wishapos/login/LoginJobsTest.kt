/*
 * Robolectric tests of sign-in, sign-up, forgot password, the terms page, the start screen routing
 * and the preview app's login and app picker. Each test calls AppRunner.server() first. login()
 * opens LoginActivity with header "yes", and field() fetches its EditTexts. Outcomes are read from
 * toasts, field errors, the fragment in R.id.container, the next started intent, and the values
 * kept in SharedPreference. start() and storeSettings() let one test run several routing cases by
 * rewriting the kept store and session flags between launches.
 */
package com.obvomex.wishapos.login

import android.content.Intent
import android.widget.CheckBox
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.obvomex.wishapos.Home.activity.AgeValidateActivity
import com.obvomex.wishapos.Login.TestAppModule.Acitvities.AppsPagesTestApp
import com.obvomex.wishapos.Login.TestAppModule.Acitvities.LoginActivityTestApp
import com.obvomex.wishapos.Login.fragment.Signup
import com.obvomex.wishapos.Login.fragment.TermsAndConditions
import com.obvomex.wishapos.Utils.wacApp
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.obvomex.wishapos.AppRunner
import com.obvomex.wishapos.Home.activity.HomeActivity
import com.obvomex.wishapos.Login.activity.LoginActivity
import com.obvomex.wishapos.Login.fragment.ForgotPassword
import com.obvomex.wishapos.NewScreens.SocialSignIn
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.constants.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    /**
     * Opens the sign-in screen with a "header" extra of "yes" in its "extra" bundle. The result is
     * cast to AppCompatActivity so its fragment manager can be read.
     */
    private fun login(): AppCompatActivity = AppRunner.launch(
        Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java)
            .putExtra("extra", android.os.Bundle().apply { putString("header", "yes") })) as AppCompatActivity

    private fun field(a: AppCompatActivity, id: Int) = a.findViewById<EditText>(id)
    private fun pref() = SharedPreference.getInstance()

    /** Sign-in: empty email refused, wrong password refused with the server's message, right one keeps the session and goes home. */
    @Test
    fun signInRefusesMistakesThenKeepsTheSession() {
        AppRunner.server()
        val a = login()
        // With the email empty, the click only sets an error on the email field.
        a.findViewById<android.view.View>(R.id.signInButton).performClick()
        assertNotNull(field(a, R.id.inputEmailSignIn).error)

        field(a, R.id.inputEmailSignIn).setText("jane@example.com")
        field(a, R.id.inputPasswordSignIn).setText("wrong")
        a.findViewById<android.view.View>(R.id.signInButton).performClick()
        // Waits until some toast appears, which happens after the server answers.
        AppRunner.idle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Incorrect email address or password.", ShadowToast.getTextOfLatestToast())
        // A refused sign-in does not keep a session.
        assertFalse(pref().getBoolean(Constants.LOGIN_SESSION))

        field(a, R.id.inputPasswordSignIn).setText("secret123")
        a.findViewById<android.view.View>(R.id.signInButton).performClick()
        var next: Intent? = null
        // The condition keeps the intent it saw in next, so the started screen is checked with
        // that intent rather than by asking AppRunner again.
        AppRunner.idle(8000) { AppRunner.nextStarted()?.also { next = it } != null }
        assertEquals(HomeActivity::class.java.name, next?.component?.className)
        assertTrue(pref().getBoolean(Constants.LOGIN_SESSION))
        // A successful sign-in keeps a non-empty access token, plus the name and email.
        assertTrue(pref().getString(Const.ACCESS_TOKEN)!!.isNotEmpty())
        assertEquals("Jane", pref().getString(Constants.name))
        assertEquals("jane@example.com", pref().getString(Constants.email))
    }

    /** Sign-up: terms not accepted refused, an e-mail already taken refused with the server's message, then a new customer is created and signed in. */
    @Test
    fun signUpCreatesTheCustomerAndSignsIn() {
        val server = AppRunner.server()
        val a = login()
        // Switches the login screen to its sign-up form.
        a.findViewById<android.view.View>(R.id.signUpText).performClick()
        AppRunner.idle(500)
        field(a, R.id.inputFirstName).setText("Sam")
        field(a, R.id.inputLastName).setText("Lee")
        field(a, R.id.inputEmailSignUp).setText("jane@example.com")
        field(a, R.id.inputPhone).setText("5550101")
        field(a, R.id.inputPasswordSignUp).setText("pass1234")
        a.findViewById<android.view.View>(R.id.signUpButton).performClick()
        // No wait is needed: the terms check refuses before anything is sent.
        assertEquals(a.getString(R.string.accept_terms), ShadowToast.getTextOfLatestToast())

        a.findViewById<CheckBox>(R.id.acceptTerms).isChecked = true
        a.findViewById<android.view.View>(R.id.signUpButton).performClick()
        // Waits until the toast changes from the terms message to the server's answer.
        AppRunner.idle { ShadowToast.getTextOfLatestToast() != a.getString(R.string.accept_terms) }
        assertEquals("An account is already registered with your email address. Please log in.", ShadowToast.getTextOfLatestToast())
        assertFalse(pref().getBoolean(Constants.LOGIN_SESSION))

        // System.nanoTime makes each run's address new, so the server does not report it as
        // already registered.
        val mail = "sam" + System.nanoTime() + "@example.com"
        field(a, R.id.inputEmailSignUp).setText(mail)
        a.findViewById<android.view.View>(R.id.signUpButton).performClick()
        var next: Intent? = null
        AppRunner.idle(8000) { AppRunner.nextStarted()?.also { next = it } != null }
        assertEquals(HomeActivity::class.java.name, next?.component?.className)
        assertTrue(pref().getBoolean(Constants.LOGIN_SESSION))
        assertEquals(mail, pref().getString(Constants.email))
        assertEquals("Sam", pref().getString(Constants.name))
    }

    /** Forgot password: a bad email refused, an unknown one refused with the server's message; a good one is sent and the screen goes back to sign-in. */
    @Test
    fun forgotPasswordSendsTheEmailAndGoesBack() {
        AppRunner.server()
        val a = login()
        a.findViewById<android.view.View>(R.id.forgotSignIn).performClick()
        AppRunner.idle(500)
        // The forgot-password link swaps the fragment in R.id.container.
        assertTrue(a.supportFragmentManager.findFragmentById(R.id.container) is ForgotPassword)
        val email = field(a, R.id.inputEmailText)
        // "jane" is not an email address, so the field gets an error and nothing is sent.
        email.setText("jane")
        a.findViewById<android.view.View>(R.id.submit).performClick()
        assertNotNull(email.error)
        email.setText("nobody@example.com")
        a.findViewById<android.view.View>(R.id.submit).performClick()
        AppRunner.idle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("There is no account with that email address.", ShadowToast.getTextOfLatestToast())
        // After the server refuses, the screen stays on ForgotPassword.
        assertTrue(a.supportFragmentManager.findFragmentById(R.id.container) is ForgotPassword)
        email.setText("jane@example.com")
        a.findViewById<android.view.View>(R.id.submit).performClick()
        // A sent reset email replaces the fragment with SocialSignIn.
        AppRunner.idle(8000) { a.supportFragmentManager.findFragmentById(R.id.container) is SocialSignIn }
        assertTrue(a.supportFragmentManager.findFragmentById(R.id.container) is SocialSignIn)
    }

    /** The start: the store's settings (age check, login first) and the kept session pick the screen; accepting the age check goes on. */
    @Test
    fun startRoutesBySettingsAndSession() {
        AppRunner.server()
        // With the settings the server gives, the launcher goes home, and the user is kept as a
        // guest.
        assertEquals("HomeActivity", start())
        assertTrue(pref().getBoolean(Constants.IS_GUEST))
        // case: age check, login first, signed in, guest, age accepted -> the screen
        val cases = listOf(
            listOf(1, 0, false, true, false) to "AgeValidateActivity",
            listOf(0, 0, false, true, false) to "HomeActivity",
            listOf(0, 1, false, false, false) to "LoginActivity",
            listOf(0, 1, false, true, false) to "HomeActivity",
            listOf(1, 1, true, false, false) to "AgeValidateActivity",
            listOf(1, 1, true, false, true) to "HomeActivity",
            listOf(1, 1, false, false, true) to "LoginActivity")
        // Each case rewrites the kept store settings and the three flags, then starts the app from
        // the launcher again. In the row (1, 1, true, false, false) the age check comes first even
        // when signed in. Once the age is accepted, in (1, 1, true, false, true), that user goes
        // home. In (1, 1, false, false, true), with no session and no guest, the login opens.
        for ((c, screen) in cases) {
            // The rows mix Int and Boolean, so each entry is a List<Any> and needs a cast.
            storeSettings(c[0] as Int, c[1] as Int)
            pref().putBoolean(Constants.LOGIN_SESSION, c[2] as Boolean)
            pref().putBoolean(Constants.IS_GUEST, c[3] as Boolean)
            pref().putBoolean(Constants.IsChecked, c[4] as Boolean)
            // The case itself is the assertion message, so a failure names the row.
            assertEquals(c.toString(), screen, start())
        }
        // Accepting the age check: a guest goes home, someone neither signed in nor a guest to the login.
        for ((guest, screen) in listOf(true to "HomeActivity", false to "LoginActivity")) {
            // The accepted-age flag is cleared each pass, so the age screen starts unanswered.
            pref().putBoolean(Constants.IsChecked, false)
            pref().putBoolean(Constants.IS_GUEST, guest)
            val age = AppRunner.launch(Intent(RuntimeEnvironment.getApplication(), AgeValidateActivity::class.java))
            assertEquals("Are you 18 or older?", age.findViewById<TextView>(R.id.textagecontent).text.toString())
            age.findViewById<android.view.View>(R.id.btnacceptage).performClick()
            assertEquals(screen, AppRunner.nextStarted()?.component?.shortClassName?.substringAfterLast('.'))
            // Accepting the age check keeps IsChecked as true.
            assertTrue(pref().getBoolean(Constants.IsChecked))
        }
    }

    /** Terms: from sign-up the store's terms page is loaded; the up arrow goes back to sign-up. */
    @Test
    fun termsShowTheStoresTermsPage() {
        val server = AppRunner.server()
        val a = login()
        a.findViewById<android.view.View>(R.id.signUpText).performClick()
        AppRunner.idle(500)
        a.findViewById<android.view.View>(R.id.termsText).performClick()
        AppRunner.idle(500)
        assertTrue(a.supportFragmentManager.findFragmentById(R.id.container) is TermsAndConditions)
        // The terms page loaded is the server's base address plus "terms-conditions/".
        assertEquals(server.baseUrl + "terms-conditions/", shadowOf(a.findViewById<WebView>(R.id.webTermsConditions)).lastLoadedUrl)
        assertEquals(a.getString(R.string.termsAndConditions), a.findViewById<TextView>(R.id.toolbar_title).text.toString())
        // Clicking android.R.id.home through the activity shadow acts as the toolbar's up arrow.
        shadowOf(a).clickMenuItem(android.R.id.home)
        AppRunner.idle(500)
        assertTrue(a.supportFragmentManager.findFragmentById(R.id.container) is Signup)
    }

    /** Preview app: a wrong password refused; the account's apps listed (with the demo and create tiles); the skip link, the app picked and the demo tile load their stores. */
    @Test
    fun previewLoginListsTheAppsAndLoadsThePickedStore() {
        AppRunner.server()
        // With IS_DEMO set, the launcher leads to LoginActivityTestApp instead of the store's
        // login. The flag is set on wacApp itself, so the finally block clears it even when an
        // assertion fails.
        wacApp.IS_DEMO = true
        try {
            val a = AppRunner.follow(AppRunner.launcherIntent(), ms = 4000) as AppCompatActivity
            assertEquals(LoginActivityTestApp::class.java, a.javaClass)
            field(a, R.id.inputEmailSignIn).setText("pat@example.com")
            field(a, R.id.inputPasswordSignIn).setText("wrong")
            a.findViewById<android.view.View>(R.id.signInButton).performClick()
            AppRunner.idle { ShadowToast.getTextOfLatestToast() != null }
            assertEquals("These credentials do not match our records.", ShadowToast.getTextOfLatestToast())

            field(a, R.id.inputPasswordSignIn).setText("preview123")
            a.findViewById<android.view.View>(R.id.signInButton).performClick()
            var next: Intent? = null
            AppRunner.idle(8000) { AppRunner.nextStarted()?.also { next = it } != null }
            assertEquals(AppsPagesTestApp::class.java.name, next?.component?.className)
            // Preview sign-in keeps a portal session and opens the apps screen.
            assertTrue(pref().getBoolean(Constants.IS_PORTAL_SESSION))
            // Kept so that the apps screen can be launched afresh for each tile.
            val appsIntent = next!!
            // Waits for the next started screen and checks three things: its class
            // (AgeValidateActivity unless given), the kept client id, and the currency of the kept
            // store.
            fun opens(clientId: String, currency: String, screen: Class<*> = AgeValidateActivity::class.java) {
                next = null
                AppRunner.idle(8000) { AppRunner.nextStarted()?.also { next = it } != null }
                assertEquals(screen.name, next?.component?.className)
                assertEquals(clientId, pref().getString(Constants.AMS_CLIENT_ID))
                assertEquals(currency, pref().selectedStore!!.currency)
            }
            // Relaunches the apps screen and waits for its list to fill. It then checks the four
            // tile names and returns the tappable layout of the tile at position.
            fun tile(position: Int): View {
                val list = AppRunner.launch(appsIntent).findViewById<RecyclerView>(R.id.appsRecycle)
                AppRunner.idle(8000) { (list.adapter?.itemCount ?: 0) > 0 }
                // The list is measured and laid out at 1080×1920 by hand, so view holders exist
                // for every position before findViewHolderForAdapterPosition is called.
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                list.layout(0, 0, 1080, 1920)
                val names = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.appName).text.toString() }
                assertEquals(listOf("Wisha Store", "Wisha Store Europe", "Demo App", "Create New App"), names)
                return list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.llapplist)
            }

            // The skip link loads the main store and goes straight to HomeActivity.
            AppRunner.launch(appsIntent).findViewById<View>(R.id.textviewskip).performClick()
            opens("main-store", "USD", HomeActivity::class.java)
            // Position 1 is "Wisha Store Europe", which loads the "eu-store" client with EUR.
            tile(1).performClick()
            opens("eu-store", "EUR")
            // Position 2, the demo tile, loads the main store again.
            tile(2).performClick()
            opens("main-store", "USD")
        } finally {
            wacApp.IS_DEMO = false
        }
    }

    /** Starts the app from the launcher and names the screen it goes to. */
    private fun start(): String? {
        // Returns the short class name of the screen started within 8000 ms, or null if none
        // starts.
        AppRunner.launch(AppRunner.launcherIntent())
        var next: Intent? = null
        AppRunner.idle(8000) { AppRunner.nextStarted()?.also { next = it } != null }
        return next?.component?.shortClassName?.substringAfterLast('.')
    }

    /** The kept store as if the server had sent these settings: consent form on/off, login as the first screen. */
    private fun storeSettings(ageCheck: Int, loginFirst: Int) {
        // The kept store is turned into JSON with Gson, edited, and written back under
        // SELECTED_STORE, so the next start reads these settings. getJSONObject throws if any
        // object on the path is missing.
        val s = JSONObject(Gson().toJson(pref().selectedStore))
        val theme = s.getJSONObject("theme")
        // ageCheck goes into theme.subscription_add_ons.consent_form_feature.data.form_bool.
        theme.getJSONObject("subscription_add_ons").getJSONObject("consent_form_feature").getJSONObject("data").put("form_bool", ageCheck)
        // loginFirst goes into theme.app_settings.general_settings.is_login_first_screen.
        theme.getJSONObject("app_settings").getJSONObject("general_settings").put("is_login_first_screen", loginFirst)
        pref().putString(Constants.SELECTED_STORE, s.toString())
    }
}
