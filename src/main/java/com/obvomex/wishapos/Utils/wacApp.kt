package com.obvomex.wishapos.Utils

import android.app.Application
import android.content.Context

import com.google.android.gms.auth.api.signin.GoogleSignInClient

/**
 * The application: keeps the app context for SharedPreference and the process-wide login state.
 */
class wacApp : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set this before any activity runs. Readers such as API dereference it with !! and throw
        // while it is null. The application context lives as long as the process, so keeping it
        // statically holds no activity.
        appContext = applicationContext
    }

    companion object {
        var appContext: Context? = null

        /** True in the demo build: requests then carry the demo token. */
        var IS_DEMO = false

        /** The Google sign-in client of the current login; logging out signs it out. */
        var mGoogleSignInClient: GoogleSignInClient? = null
    }
}
