package fr.obratia.iptv

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import fr.obratia.iptv.presentation.splash.SplashActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start (`mvn -q test -Dtest=Launch`): boots IptvApp, opens SplashActivity as the launcher does, follows the
 * activities it starts, then writes the last screen to target/launch.png and its texts to target/launch.txt.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class Launch {
    @Test
    fun launch() {
        var activity: android.app.Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(250)
            val next = shadowOf(activity).nextStartedActivity
            if (next != null) activity = Robolectric.buildActivity(Class.forName(next.component!!.className)
                .asSubclass(android.app.Activity::class.java), next).setup().get()
        }
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/launch.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val texts = mutableListOf(activity.javaClass.simpleName)
        fun collect(v: View) {
            if (v is TextView && v.isShown) texts += "${v.text}${v.hint?.let { " ($it)" } ?: ""}"
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(root)
        File("target/launch.txt").writeText(texts.joinToString("\n"))
        println(texts.joinToString("\n"))
    }
}
