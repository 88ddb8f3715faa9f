package com.obvomex.wishapos

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.content.pm.Signature
import android.os.Looper
import android.provider.Settings
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.SharedPreference
import com.obvomex.wishapos.RoomDatabase.AppDataBase
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StoreServer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/** Drives the app as a device would under Robolectric: the store's stand-in server, screens started in turn. */
object AppRunner {
    /**
     * Kept for the life of the JVM, so the server starts once and later tests reuse it.
     */
    private var server: StoreServer? = null

    /**
     * Starts the stand-in server once, on a free port, and points the app at it; call it first in
     * each test. The app's preferences and database singletons are dropped, so each test's app starts anew.
     */
    fun server(): StoreServer {
        // Robolectric gives each test a new application, but these static fields would still hold
        // the previous test's instances; clearing them makes getInstance build new ones.
        SharedPreference::class.java.getDeclaredField("pref").apply { isAccessible = true }.set(null, null)
        AppDataBase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Port 0 lets the system pick a free port; baseUrl reports the one chosen.
        val s = server ?: StoreServer.start(0).also { server = it }
        API.baseUrl = s.baseUrl
        // A device has an id and an installed app a signature; Robolectric starts without them.
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "robolectric")
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0102"))
        return s
    }

    /** Idles the main looper (its clock too) while network answers arrive, until [done] or [ms] pass. */
    fun idle(ms: Long = 3000, done: () -> Boolean = { false }) {
        // The deadline uses the wall clock, not the looper's: network answers arrive on real
        // threads while idleFor only moves the looper's clock.
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end && !done()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // The short real sleep gives those threads time to post their results before the next
            // pass.
            Thread.sleep(20)
        }
    }

    /** Starts the activity an intent names, as the system would, and lets it settle. */
    fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The next screen the app asked to start, if any. */
    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Follows the screens from [first] while each starts the next; returns the last, printing each. */
    fun follow(first: Intent, ms: Long = 8000, print: Boolean = false): Activity {
        var screen = launch(first)
        if (print) println("screen: " + screen.javaClass.name)
        while (true) {
            var next: Intent? = null
            // The next started intent is taken inside the predicate, so the wait ends as soon as
            // one appears.
            idle(ms) { nextStarted()?.also { next = it } != null }
            // The loop ends only when no screen starts within ms; a chain that keeps starting
            // screens never ends.
            val n = next ?: return screen
            screen = launch(n)
            if (print) println("screen: " + screen.javaClass.name)
        }
    }

    /** The launcher's intent for the app. */
    fun launcherIntent(): Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName(RuntimeEnvironment.getApplication(), "com.obvomex.wishapos.Login.activity.Splash")

    /** Draws a screen's window into a PNG file. */
    fun picture(activity: Activity, file: File) {
        val v = activity.window.decorView
        // A window not yet laid out has width or height 0, which createBitmap rejects; at least 1
        // pixel keeps it valid.
        val bmp = Bitmap.createBitmap(maxOf(1, v.width), maxOf(1, v.height), Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bmp))
        file.parentFile?.mkdirs()
        // PNG is lossless, so the quality of 100 has no effect.
        FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
