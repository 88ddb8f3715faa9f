package com.obvomex.wishapos

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start command (README): the store's stand-in server and the app under Robolectric,
 * from the launcher's intent; prints each screen that opens and draws the last to target/start.png.
 * Not part of the test run (the pom leaves it out); `mvn test -Dtest=AppStart` runs it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        // server() comes first so API.baseUrl points at the server before Splash makes its first
        // call.
        println("store server: " + AppRunner.server().baseUrl)
        val screen = AppRunner.follow(AppRunner.launcherIntent(), print = true)
        // The system property start.png overrides the file; a relative path resolves against the
        // working directory.
        val png = File(System.getProperty("start.png", "target/start.png"))
        AppRunner.picture(screen, png)
        println("picture: " + png.absolutePath)
    }
}
