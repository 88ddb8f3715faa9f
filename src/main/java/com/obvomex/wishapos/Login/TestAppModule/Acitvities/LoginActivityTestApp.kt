package com.obvomex.wishapos.Login.TestAppModule.Acitvities

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.obvomex.wishapos.Login.fragment.SigninTestApp
import com.obvomex.wishapos.R

/**
 * The demo build's login of the app builder's account holders: hosts SigninTestApp and
 * ForgotPasswordTestApp in the login layout's container.
 */
class LoginActivityTestApp : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_newlogin)
        // Only on first creation; after a recreation the fragment manager restores the shown
        // fragment, and another replace would reset it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, SigninTestApp.newInstance()).commit()
        }
    }
}
