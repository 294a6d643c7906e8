package com.obvizo.tntv

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obvizo.tntv.activities.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (mvn -B test -Dtest=StartApp): the app on the stand-ins with the sample data of stubs/data;
 * prints each tab's texts and writes target/screens/<tab>.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class StartApp {
    @Test
    fun start() {
        StandIns.use(File("stubs/data"))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        StandIns.settle(6000)
        val navView = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        File("target/screens").mkdirs()
        for (i in 0 until navView.menu.size()) {
            val tab = navView.menu.getItem(i)
            navView.selectedItemId = tab.itemId
            StandIns.settle(3000)
            val root = activity.window.decorView
            println("== ${tab.title} ==")
            println(texts(root).joinToString("\n"))
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/screens/${activity.resources.getResourceEntryName(tab.itemId)}.png").outputStream()
                .use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
