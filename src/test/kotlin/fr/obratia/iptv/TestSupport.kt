package fr.obratia.iptv

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.room.Room
import androidx.work.WorkManager
import fr.obratia.iptv.data.local.AppDatabase
import fr.obratia.iptv.data.local.IptvPreferences
import fr.obratia.iptv.data.local.RecentChannelsStore
import fr.obratia.iptv.presentation.home.HomeActivity
import fr.obratia.iptv.presentation.splash.SplashActivity
import java.nio.file.Paths
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.XtreamServer

/** Runs the real IptvApp under Robolectric against the Xtream stand-in of stubs/. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
abstract class AppTest {
    lateinit var server: XtreamServer
    val app get() = RuntimeEnvironment.getApplication()
    val prefs get() = IptvPreferences(app)
    val baseUrl get() = "http://127.0.0.1:${server.port()}"
    /** A second connection to the app's database file, for checks. */
    val db: AppDatabase by lazy { Room.databaseBuilder(app, AppDatabase::class.java, "iptv.db").allowMainThreadQueries().build() }

    @Before fun startServer() { server = XtreamServer(Paths.get("stubs/xtream"), "demo", "demo").start(0) }

    @After fun stopServer() {
        server.stop()
        runBlocking { prefs.clearCredentials() }
        // The recent channels' DataStore is a process singleton too: 15 unknown ids push out what a test played.
        runBlocking { repeat(15) { RecentChannelsStore(app).addRecent("none$it") } }
    }

    fun login() = runBlocking { prefs.saveCredentials(baseUrl, "demo", "demo") }

    /** Lets the main looper and the background threads run until [done] holds (or fails after [ms]). */
    fun waitFor(ms: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /** Lets the main looper and the background threads run for [ms], whatever happens. */
    fun runFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        waitFor(ms + 10_000) { System.currentTimeMillis() > end }
    }

    fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup().get()

    /** Waits for [from] to start an activity and gives its intent. */
    fun started(from: Activity): Intent {
        var next: Intent? = null
        waitFor { shadowOf(from).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /** Waits for [from] to start an activity and opens it as the system would. */
    fun follow(from: Activity): Activity {
        val next = started(from)
        return open(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next)
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** The first view under [v] (depth first) that matches [p]. */
    fun find(v: View, p: (View) -> Boolean): View? =
        if (p(v)) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), p) } }

    /** Syncs as a new user does, then lets Home's guide sync and the daily worker's first run end. */
    fun homeWithGuide(): HomeActivity {
        login()
        val home = follow(open(SplashActivity::class.java)) as HomeActivity
        waitFor {
            (WorkManager.getInstance(app).getWorkInfosForUniqueWork("iptv_refresh").get().singleOrNull()?.nextScheduleTimeMillis ?: 0) >
                System.currentTimeMillis() + 3_600_000 &&
                runBlocking { db.epgProgramDao().getAllCurrentPrograms(System.currentTimeMillis()) }.size == 17
        }
        return home
    }
}
