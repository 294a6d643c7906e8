package com.obvizo.tntv

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.viewpager2.widget.ViewPager2
import com.obvizo.tntv.activities.MainActivity
import com.squareup.picasso.PicassoProvider
import newssite.NewsSiteServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

/**
 * Points the app at the stand-ins fed from the data files of one folder, and lets it settle.
 */
object StandIns {
    val TEST_DATA = File("src/test/resources/standins")

    /**
     * The word TODAY in firebase.json becomes today's yyyy-MM-dd (the programme guide shows today on).
     */
    fun use(dir: File = TEST_DATA) {
        val url = NewsSiteServer.start(File(dir, "wordpress.json"))
        System.setProperty("wordpress.url", url)
        System.setProperty("youtube.url", url)
        val firebase = File.createTempFile("firebase", ".json").apply { deleteOnExit() }
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.FRENCH).format(Date())
        firebase.writeText(File(dir, "firebase.json").readText().replace("TODAY", today))
        System.setProperty("firebase.data", firebase.path)
        System.setProperty("brightcove.catalog", File(dir, "catalog.json").path)
        // Robolectric starts no content provider of the manifest by itself; Picasso.get() needs its own.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    /** MainActivity on the test data, once the splash has gone and the home feed has come. */
    fun startMain(): MainActivity {
        use()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle(6000)
        return activity
    }

    fun nav(activity: MainActivity): NavController = activity.findNavController(R.id.nav_host_fragment)

    /** How many observers the LiveData holds (a screen observing on each resume must keep one). */
    fun observers(data: LiveData<*>): Int = field(LiveData::class.java, "mObservers", data).let {
        it.javaClass.getMethod("size").invoke(it) as Int
    }

    /** How many page callbacks the app registered on the pager. */
    fun pageCallbacks(pager: ViewPager2): Int = field(ViewPager2::class.java, "mExternalPageChangeCallbacks", pager)
        .let { (field(it.javaClass, "mCallbacks", it) as List<*>).size }

    private fun field(type: Class<*>, name: String, of: Any): Any =
        type.getDeclaredField(name).apply { isAccessible = true }.get(of)!!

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
