/*
 * Exercises the update flow against a local UpdateServer that serves stubs/update. offer starts a
 * server advertising a version code and points the iptv.update_server_url property, which
 * AppUpdater reads as its base, at it. The tests cover the splash, which downloads and installs
 * with no click, the home dialog, both settings buttons, and checkForUpdate directly. @After stops
 * the server and restores the property.
 */
package fr.obratia.iptv

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.core.content.FileProvider
import fr.obratia.iptv.presentation.home.HomeActivity
import fr.obratia.iptv.presentation.settings.SettingsActivity
import fr.obratia.iptv.presentation.splash.SplashActivity
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubs.UpdateServer

/** J16: the update offered by the update stand-in, from the splash, the home screen and the settings buttons. */
class AppUpdateTest : AppTest() {
    /**
     * Read when the test instance is built, before any offer changes it, so restore can put back
     * the earlier value or clear the property.
     */
    private val savedUrl: String? = System.getProperty(PROPERTY)
    private var updates: UpdateServer? = null

    /** Starts the update stand-in offering [code] and points the app at it. */
    private fun offer(code: Int) {
        // Stops the server from an earlier offer in the same test before replacing it; the port is
        // read back from port() once started.
        updates?.stop()
        updates = UpdateServer(Paths.get("stubs/update"), code, "1.4.0").start(0)
        System.setProperty(PROPERTY, "http://127.0.0.1:${updates!!.port()}")
    }

    /** FileProvider keeps the first test's cache folder in a static map; each Robolectric test has its own. */
    @Before fun forgetFileProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    @After fun restore() {
        updates?.stop()
        if (savedUrl == null) System.clearProperty(PROPERTY) else System.setProperty(PROPERTY, savedUrl)
    }

    private fun assertInstallStarted() {
        var intent: Intent? = null
        // The download runs in the background, so the test polls until an activity start is
        // recorded, then checks that it is the installer intent.
        waitFor { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        assertEquals(Intent.ACTION_VIEW, intent!!.action)
        assertEquals("content://fr.obratia.iptv.fileprovider/updates/update.apk", intent!!.data.toString())
        assertEquals("application/vnd.android.package-archive", intent!!.type)
        // The cached file must match stubs/update/iptv.apk byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/update/iptv.apk")), File(app.cacheDir, "updates/update.apk").readBytes())
    }

    private fun dialogAfter(previous: AlertDialog?): AlertDialog {
        // Waits for a showing dialog other than previous, so a dialog left over from an earlier
        // step is never taken for the new one.
        waitFor { ShadowAlertDialog.getLatestAlertDialog().let { it != previous && it?.isShowing == true } }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Mise à jour disponible", shadowOf(dialog).title)
        assertTrue(shadowOf(dialog).message.contains("1.4.0"))
        return dialog
    }

    @Test fun splashDownloadsAndInstallsTheNewerVersionThenStarts() {
        login()
        offer(5)
        val splash = open(SplashActivity::class.java)
        assertInstallStarted()
        assertEquals("Mise à jour v1.4.0 disponible…", splash.findViewById<TextView>(R.id.splash_status).text)
        // Advances the main looper two seconds so the splash moves on after the install starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(follow(splash) is HomeActivity)

        // With code 4, which is not newer, and then with the server stopped, so that the check
        // fails, the splash still reaches Home.
        offer(4)
        assertTrue(follow(open(SplashActivity::class.java)) is HomeActivity)
        updates!!.stop()
        assertTrue(follow(open(SplashActivity::class.java)) is HomeActivity)
    }

    @Test fun homeDialogDownloadsOrCloses() {
        login()
        offer(5)
        open(HomeActivity::class.java)
        val first = dialogAfter(null)
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertInstallStarted()
        assertEquals("Téléchargement de la mise à jour…", toast())

        // Reopening Home offers the update again; the negative button only dismisses the dialog.
        open(HomeActivity::class.java)
        val second = dialogAfter(first)
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitFor { !second.isShowing }
    }

    @Test fun settingsButtonsOfferTheUpdateOrSayUpToDate() {
        login()
        offer(5)
        val settings = open(SettingsActivity::class.java)
        var dialog: AlertDialog? = null
        for (id in listOf(R.id.settings_update, R.id.update_button)) {
            val button = settings.findViewById<Button>(id)
            button.performClick()
            dialog = dialogAfter(dialog)
            // After each check the button is enabled again with its original label.
            assertTrue(button.isEnabled)
            assertEquals("Vérifier les mises à jour", button.text)
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            waitFor { !dialog.isShowing }
        }
        settings.findViewById<Button>(R.id.update_button).performClick()
        dialogAfter(dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertInstallStarted()

        // With code 4, both buttons report being up to date through a toast and end enabled; reset
        // clears the previous toast first.
        offer(4)
        for (id in listOf(R.id.settings_update, R.id.update_button)) {
            ShadowToast.reset()
            val button = settings.findViewById<Button>(id)
            button.performClick()
            waitFor { toast() == "L'application est à jour" && button.isEnabled }
        }
    }

    /**
     * Code 5 is offered while 4 and 3 are not, so this relies on the build's VERSION_CODE being 4.
     * A stopped server also yields null rather than an exception.
     */
    @Test fun checkOffersOnlyAHigherVersionCodeAndAnUnreachableServerGivesNull() {
        val updater = open(SettingsActivity::class.java).appUpdater
        offer(5)
        val info = runBlocking { updater.checkForUpdate(app) }!!
        assertEquals("1.4.0", info.versionName)
        assertEquals("http://127.0.0.1:${updates!!.port()}/iptv.apk", info.apkUrl)
        offer(4)
        assertNull(runBlocking { updater.checkForUpdate(app) })
        offer(3)
        assertNull(runBlocking { updater.checkForUpdate(app) })
        updates!!.stop()
        assertNull(runBlocking { updater.checkForUpdate(app) })
    }

    private companion object { const val PROPERTY = "iptv.update_server_url" }
}
