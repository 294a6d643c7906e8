package com.obvizo.tntv

import android.os.Looper
import com.squareup.picasso.PicassoProvider
import newssite.NewsSiteServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * Points the app at the stand-ins fed from the data files of one folder, and lets it settle.
 */
object StandIns {
    fun use(dir: File) {
        val url = NewsSiteServer.start(File(dir, "wordpress.json"))
        System.setProperty("wordpress.url", url)
        System.setProperty("youtube.url", url)
        System.setProperty("firebase.data", File(dir, "firebase.json").path)
        System.setProperty("brightcove.catalog", File(dir, "catalog.json").path)
        // Robolectric starts no content provider of the manifest by itself; Picasso.get() needs its own.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    /**
     * Runs the main looper, moving its clock by [step] each turn, until [done] holds or [millis]
     * of real time pass (fetches from the loopback server come back on other threads).
     */
    fun settle(millis: Long = 3000, step: Duration = Duration.ofMillis(50), done: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(step)
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }
}
