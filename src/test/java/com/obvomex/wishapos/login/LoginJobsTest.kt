package com.obvomex.wishapos.login

import android.content.Intent
import android.widget.CheckBox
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
        a.findViewById<android.view.View>(R.id.signInButton).performClick()
        assertNotNull(field(a, R.id.inputEmailSignIn).error)

        field(a, R.id.inputEmailSignIn).setText("jane@example.com")
        field(a, R.id.inputPasswordSignIn).setText("wrong")
        a.findViewById<android.view.View>(R.id.signInButton).performClick()
        AppRunner.idle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Incorrect email address or password.", ShadowToast.getTextOfLatestToast())
        assertFalse(pref().getBoolean(Constants.LOGIN_SESSION))

        field(a, R.id.inputPasswordSignIn).setText("secret123")
        a.findViewById<android.view.View>(R.id.signInButton).performClick()
        var next: Intent? = null
        AppRunner.idle(8000) { AppRunner.nextStarted()?.also { next = it } != null }
        assertEquals(HomeActivity::class.java.name, next?.component?.className)
        assertTrue(pref().getBoolean(Constants.LOGIN_SESSION))
        assertTrue(pref().getString(Const.ACCESS_TOKEN)!!.isNotEmpty())
        assertEquals("Jane", pref().getString(Constants.name))
        assertEquals("jane@example.com", pref().getString(Constants.email))
    }

    /** Sign-up: terms not accepted refused, then a new customer is created and signed in. */
    @Test
    fun signUpCreatesTheCustomerAndSignsIn() {
        val server = AppRunner.server()
        val a = login()
        a.findViewById<android.view.View>(R.id.signUpText).performClick()
        AppRunner.idle(500)
        field(a, R.id.inputFirstName).setText("Sam")
        field(a, R.id.inputLastName).setText("Lee")
        val mail = "sam" + System.nanoTime() + "@example.com"
        field(a, R.id.inputEmailSignUp).setText(mail)
        field(a, R.id.inputPhone).setText("5550101")
        field(a, R.id.inputPasswordSignUp).setText("pass1234")
        a.findViewById<android.view.View>(R.id.signUpButton).performClick()
        assertEquals(a.getString(R.string.accept_terms), ShadowToast.getTextOfLatestToast())

        a.findViewById<CheckBox>(R.id.acceptTerms).isChecked = true
        a.findViewById<android.view.View>(R.id.signUpButton).performClick()
        var next: Intent? = null
        AppRunner.idle(8000) { AppRunner.nextStarted()?.also { next = it } != null }
        assertEquals(HomeActivity::class.java.name, next?.component?.className)
        assertTrue(pref().getBoolean(Constants.LOGIN_SESSION))
        assertEquals(mail, pref().getString(Constants.email))
        assertEquals("Sam", pref().getString(Constants.name))
    }

    /** Forgot password: a bad email refused; a good one is sent and the screen goes back to sign-in. */
    @Test
    fun forgotPasswordSendsTheEmailAndGoesBack() {
        AppRunner.server()
        val a = login()
        a.findViewById<android.view.View>(R.id.forgotSignIn).performClick()
        AppRunner.idle(500)
        assertTrue(a.supportFragmentManager.findFragmentById(R.id.container) is ForgotPassword)
        val email = field(a, R.id.inputEmailText)
        email.setText("jane")
        a.findViewById<android.view.View>(R.id.submit).performClick()
        assertNotNull(email.error)
        email.setText("jane@example.com")
        a.findViewById<android.view.View>(R.id.submit).performClick()
        AppRunner.idle(8000) { a.supportFragmentManager.findFragmentById(R.id.container) is SocialSignIn }
        assertTrue(a.supportFragmentManager.findFragmentById(R.id.container) is SocialSignIn)
    }
}
