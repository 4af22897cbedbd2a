/*
 * Robolectric tests that drive the settings activity and the settings fragment it hosts against
 * the local Xtream server that AppTest starts before each test and stops after it. A test saves
 * credentials with login, opens the activity through setup(), clicks buttons by id and polls with
 * waitFor, which idles the main looper and sleeps 20 ms between checks until the condition holds
 * or 10 s pass. Results are read from the views, the latest toast, the stored credentials, a
 * second Room connection to the app's database and, through follow, the next activity the screen
 * starts. Two tests run their own JDK HttpServer on a free port and undo what they changed in
 * finally blocks.
 */
package fr.obratia.iptv

import android.app.Activity
import android.os.Process
import android.widget.Button
import android.widget.TextView
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.sun.net.httpserver.HttpServer
import fr.obratia.iptv.data.local.entity.FavoriteEntity
import fr.obratia.iptv.presentation.home.HomeActivity
import fr.obratia.iptv.presentation.home.NavigationAction
import fr.obratia.iptv.presentation.settings.SettingsActivity
import fr.obratia.iptv.presentation.settings.SettingsFragment
import fr.obratia.iptv.presentation.settings.SettingsViewModel
import fr.obratia.iptv.presentation.setup.SetupActivity
import fr.obratia.iptv.presentation.splash.SplashActivity
import java.net.InetSocketAddress
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowProcess

/** J12–J15 from the settings screen and the settings fragment it hosts. */
class SettingsTest : AppTest() {

    /**
     * Button extends TextView, so this also reads a button's label; the CharSequence becomes a
     * String so that assertEquals compares text and not span objects.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.click(id: Int) = findViewById<Button>(id).performClick()

    /**
     * Credentials are stored before the activity is built, so it starts logged in; open runs it
     * through create, start and resume.
     */
    private fun settings(): SettingsActivity {
        login()
        return open(SettingsActivity::class.java)
    }

    @Test fun homeMenuOpensSettingsWithVersionServerCatchUpCredentialsAndQuit() {
        login()
        // Splash must send a logged-in user to Home; follow opens whatever activity it started,
        // and the cast fails the test otherwise.
        val home = follow(open(SplashActivity::class.java)) as HomeActivity
        val browse = home.supportFragmentManager.findFragmentById(R.id.home_container) as BrowseSupportFragment
        lateinit var menu: ListRow
        // The browse rows fill asynchronously, so the wait repeats until a row headed MENU exists,
        // keeping it in menu as a side effect.
        waitFor {
            val rows = browse.adapter as ArrayObjectAdapter
            (0 until rows.size()).map { rows[it] as ListRow }.find { it.headerItem.name == "MENU" }?.also { menu = it } != null
        }
        // first throws if no action has that title, which fails at once instead of timing out.
        val item = (0 until menu.adapter.size()).map { menu.adapter[it] as NavigationAction }.first { it.title == "Paramètres" }
        // Calling the fragment's click listener directly, with null view holders, picks the item
        // without focusing or pressing any view.
        browse.onItemViewClickedListener.onItemClicked(null, item, null, menu)
        val settings = follow(home) as SettingsActivity

        // A negative answer such as "Catch-up / Timeshift : non supporté par ce serveur" does not
        // end with ": supporté", so the wait ends only when both catch-up lines report support.
        waitFor {
            settings.text(R.id.settings_catchup).endsWith(": supporté") && settings.text(R.id.catchup_status).endsWith(": supporté") &&
                settings.text(R.id.settings_server) == "Serveur : $baseUrl"
        }
        assertEquals("Version 1.3.0", settings.text(R.id.settings_version))
        assertEquals("Version 1.3.0", settings.text(R.id.version_text))

        settings.click(R.id.settings_credentials)
        assertTrue(follow(settings) is SetupActivity)
        // follow takes the next started intent off the shadow's queue, so this second check proves
        // the fragment's setup button starts its own SetupActivity.
        settings.click(R.id.setup_button)
        assertTrue(follow(settings) is SetupActivity)

        // ShadowProcess records the pid given to killProcess instead of ending the JVM, so the
        // kill can be asserted after finish.
        settings.click(R.id.settings_quit)
        assertTrue(settings.isFinishing)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test fun catchUpLineFollowsTheServerAndCheckTimeshiftSupportAnswers() {
        // With timeshift off, the server's info answer has no root "timeshift" key, and both lines
        // must then report no support.
        server.timeshift = false
        val settings = settings()
        waitFor { settings.text(R.id.settings_catchup) == "Catch-up / Timeshift : non supporté par ce serveur" }
        waitFor { settings.text(R.id.catchup_status) == "Catch-up / Timeshift : non supporté par ce serveur" }
        // The activity's data source is called directly, so each server answer can be checked
        // without the UI.
        val source = settings.m3uDataSource
        assertFalse(runBlocking { source.checkTimeshiftSupport() })
        server.timeshift = true
        assertTrue(runBlocking { source.checkTimeshiftSupport() })
        // A password mismatch makes the server answer 401, and the check gives false rather than
        // throwing.
        server.pass = "other"
        assertFalse(runBlocking { source.checkTimeshiftSupport() })
        // With no stored credentials the check also gives false.
        runBlocking { prefs.clearCredentials() }
        assertFalse(runBlocking { source.checkTimeshiftSupport() })
    }

    @Test fun refreshFetchesChannelsAndGuideOrShowsTheFrenchError() {
        val settings = settings()
        settings.click(R.id.settings_refresh)
        waitFor { toast() == "Mise à jour terminée" }
        // The server's guide has one 1-hour slot per hour of today for each distinct
        // epg_channel_id, so exactly one programme per guide channel is current at any moment, 17
        // here, against 12 channels kept from the French categories.
        assertEquals(12, runBlocking { db.channelDao().count() })
        assertEquals(17, runBlocking { db.epgProgramDao().getAllCurrentPrograms(System.currentTimeMillis()) }.size)

        // Stopping the server closes its port, so the second refresh meets a refused connection,
        // whose ConnectException maps to this message.
        server.stop()
        settings.click(R.id.settings_refresh)
        waitFor { toast() == "Connexion au serveur refusée. Vérifiez l'adresse du serveur." }
    }

    @Test fun logoutClearsCredentialsAndTablesThenOpensSetup() {
        val settings = settings()
        // A favourite is added first so that an empty favourites table afterwards shows logout
        // cleared it.
        runBlocking { db.favoriteDao().addFavorite(FavoriteEntity("x")) }
        settings.click(R.id.settings_logout)
        assertTrue(follow(settings) is SetupActivity)
        assertNull(runBlocking { prefs.getCredentials() })
        // The favourite ids come as a Flow; first() takes its current value.
        assertEquals(emptyList<String>(), runBlocking { db.favoriteDao().getAllFavoriteIds().first() })
    }

    @Test fun fragmentLeftDuringAnUpdateCheckShowsNoFalseError() {
        // An update server that answers late, so the check still runs when the fragment goes.
        val late = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Each request waits 500 ms, then answers 404 with no body (length -1).
        late.createContext("/") { ex -> Thread.sleep(500); ex.sendResponseHeaders(404, -1); ex.close() }
        late.start()
        // setProperty gives back the previous value or null, so finally can restore it or clear
        // it.
        val saved = System.setProperty("iptv.update_server_url", "http://127.0.0.1:${late.address.port}")
        try {
            val settings = settings()
            settings.click(R.id.update_button)
            // Disabled while the check runs, so repeated presses cannot start another.
            assertFalse(settings.findViewById<Button>(R.id.update_button).isEnabled)
            // commitNow removes the fragment synchronously, well within the 500 ms the server
            // still waits.
            settings.supportFragmentManager.run { beginTransaction().remove(fragments.single { it is SettingsFragment }).commitNow() }
            // Two seconds leave time for the late 404 to arrive after the fragment is gone; no
            // toast may come from it.
            runFor(2000)
            assertNull(toast())
        } finally {
            late.stop(0)
            saved?.let { System.setProperty("iptv.update_server_url", it) } ?: System.clearProperty("iptv.update_server_url")
        }
    }

    @Test fun fragmentRefreshWritesTheLastUpdateOnlyAfterBothSyncsSucceed() {
        // A front server that sends everything to the stand-in except the guide, which fails.
        val front = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // The request URI keeps its query, so a 307 sends the same path, credentials and action on
        // to the test's main server with the same method, while only the guide path answers 500.
        front.createContext("/") { ex ->
            val guide = ex.requestURI.path == "/xmltv.php"
            if (!guide) ex.responseHeaders.add("Location", "$baseUrl${ex.requestURI}")
            ex.sendResponseHeaders(if (guide) 500 else 307, -1)
            ex.close()
        }
        front.start()
        try {
            val settings = settings()
            // Credentials now point at the front server, though the activity was opened with the
            // direct address.
            runBlocking { prefs.saveCredentials("http://127.0.0.1:${front.address.port}", "demo", "demo") }
            val fragment = settings.supportFragmentManager.fragments.single { it is SettingsFragment }
            // With the fragment as owner, the provider hands back the view model kept in that
            // fragment's store, whose scope the wait below inspects.
            val vm = ViewModelProvider(fragment)[SettingsViewModel::class.java]
            // No refresh has finished yet, so the line still shows the never-updated text.
            assertEquals("Jamais mis à jour", settings.text(R.id.last_update_text))
            settings.click(R.id.refresh_button)
            // The refresh has ended when only the view model's last-update collector runs.
            waitFor { runBlocking { db.channelDao().count() } == 12 && vm.viewModelScope.coroutineContext.job.children.count() == 1 }
            // The guide sync failed, so the last-update time stays unwritten even though the
            // channels were stored.
            assertEquals("Jamais mis à jour", settings.text(R.id.last_update_text))
            // The guide failure must be logged with its throwable under the view model's tag.
            assertTrue(ShadowLog.getLogsForTag("SettingsViewModel").any { it.throwable != null })

            // login points the credentials back at the main server, so both syncs succeed and the
            // line gains a time.
            login()
            settings.click(R.id.refresh_button)
            waitFor { settings.text(R.id.last_update_text).startsWith("Dernière mise à jour : ") }
        } finally {
            front.stop(0)
        }
    }
}
