/*
 * Covers three features: the daily refresh HomeActivity schedules through WorkManager, the QR
 * login screen with its embedded server, and M3uParser on a playlist with and without a country
 * filter. The WorkManager test installs a synchronous test instance and removes it afterwards. The
 * QR test destroys its activity in finally, so the server's port is released.
 */
package fr.obratia.iptv

import android.graphics.drawable.BitmapDrawable
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import fr.obratia.iptv.data.parser.M3uParser
import fr.obratia.iptv.presentation.home.HomeActivity
import fr.obratia.iptv.presentation.qrlogin.QrLoginActivity
import fr.obratia.iptv.presentation.setup.SetupActivity
import fr.obratia.iptv.presentation.splash.SplashActivity
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** J17 daily refresh through WorkManager, J18 QR login, J19 M3U parsing. */
class BackgroundQrM3uTest : AppTest() {

    @Test fun homeSchedulesTheDailyRefreshWhichSyncsAndRetriesOnFailure() {
        // The app's own configuration with a SynchronousExecutor, so enqueued work runs at once on
        // the calling thread.
        val config = Configuration.Builder((app as IptvApp).workManagerConfiguration).setExecutor(SynchronousExecutor()).build()
        WorkManagerTestInitHelper.initializeTestWorkManager(app, config)
        try {
            login()
            open(HomeActivity::class.java)
            // Opening Home twice must still leave one unique work named iptv_refresh, repeating
            // every 24 hours.
            open(HomeActivity::class.java)
            val works = WorkManager.getInstance(app).getWorkInfosForUniqueWork("iptv_refresh").get()
            assertEquals(1, works.size)
            assertEquals(TimeUnit.HOURS.toMillis(24), works[0].periodicityInfo!!.repeatIntervalMillis)
            // The first period runs at once. Channels come only from the worker; the guide from it and each Home start.
            waitFor { runBlocking { db.channelDao().count() } == 12 && server.hits("/xmltv.php") == 3 }

            // Changing server.pass before the next period makes that run fail.
            server.pass = "other"
            val id = works[0].id
            // Marks the period delay as met, so the test driver runs the worker again.
            WorkManagerTestInitHelper.getTestDriver(app)!!.setPeriodDelayMet(id)
            // Back to waiting with one attempt counted: a retry (a failure would reset the count).
            waitFor { WorkManager.getInstance(app).getWorkInfoById(id).get()!!.let { it.state == WorkInfo.State.ENQUEUED && it.runAttemptCount == 1 } }
        } finally {
            // Removes the test WorkManager so later tests don't reuse this instance.
            WorkManagerImpl.setDelegate(null)
        }
    }

    @Test fun qrLoginShowsItsAddressAndSavesWhatThePhoneSends() {
        val setup = open(SetupActivity::class.java)
        setup.findViewById<Button>(R.id.setup_qr).performClick()
        // Builds the QR screen from the intent the setup button started and takes it through the
        // full setup lifecycle.
        val controller = Robolectric.buildActivity(QrLoginActivity::class.java, shadowOf(setup).nextStartedActivity).setup()
        try {
            val qr = controller.get()
            val url = qr.findViewById<TextView>(R.id.qr_url_text).text.toString()
            assertTrue(url, url.matches(Regex("http://[0-9.]+:8765/")))
            assertTrue(qr.findViewById<TextView>(R.id.qr_status).text.startsWith("Scannez ce code"))
            val bitmap = (qr.findViewById<ImageView>(R.id.qr_code_image).drawable as BitmapDrawable).bitmap
            val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
            // Decodes the displayed bitmap with ZXing and expects exactly the address shown as
            // text.
            assertEquals(url, QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text)

            // An empty password is rejected and nothing is stored. The complete form stores the
            // base URL and leads to SplashActivity.
            assertTrue(post("").contains("Tous les champs sont obligatoires"))
            assertNull(runBlocking { prefs.getCredentials() })
            assertTrue(post("demo").contains("Identifiants enregistrés"))
            assertEquals(baseUrl, runBlocking { prefs.getCredentials() }!!.baseUrl)
            assertTrue(follow(qr) is SplashActivity)
        } finally {
            // Destroying the activity stops its server, freeing port 8765 for later tests.
            controller.pause().stop().destroy()
        }
    }

    private fun post(password: String): String {
        val form = FormBody.Builder().add("url", baseUrl).add("username", "demo").add("password", password).build()
        // Posts the form to the activity's server over loopback and returns the HTML reply.
        return OkHttpClient().newCall(Request.Builder().url("http://127.0.0.1:8765/").post(form).build()).execute().use { it.body!!.string() }
    }

    @Test fun m3uParsingKeepsLiveChannelsAndFiltersByCountry() {
        val playlist = """
            #EXTM3U
            #EXTINF:-1 tvg-id="tf1.fr" tvg-logo="http://l/tf1.png" group-title="FR: Généraliste",TF1, HD
            http://s/1.ts
            #EXTINF:-1 group-title="FR | Films VOD",Un film
            http://s/2.ts
            #EXTINF:-1 tvg-id="bbc1" group-title="UK: News",BBC One
            http://s/3.ts
            #EXTINF:-1 group-title="FR | Sport",RMC Sport 1
            http://s/4.ts
            #EXTINF:-1,Sans groupe
            http://s/5.ts
        """.trimIndent()
        // With no filter, the VOD entry is dropped, the name is the text after the last comma, and
        // a missing group becomes Sans catégorie.
        val all = M3uParser.parse(playlist.byteInputStream())
        assertEquals(listOf("HD", "BBC One", "RMC Sport 1", "Sans groupe"), all.map { it.name })
        assertEquals(listOf("FR: Généraliste", "UK: News", "FR | Sport", "Sans catégorie"), all.map { it.groupTitle })
        assertEquals("http://l/tf1.png", all[0].logoUrl)
        assertEquals("tf1.fr", all[0].epgChannelId)
        assertEquals("http://s/1.ts", all[0].streamUrl)

        // Filtering by FR keeps only groups starting with FR and strips that prefix, whether
        // written FR: or FR |.
        val fr = M3uParser.parse(playlist.byteInputStream(), "FR")
        assertEquals(listOf("HD", "RMC Sport 1"), fr.map { it.name })
        assertEquals(listOf("Généraliste", "Sport"), fr.map { it.groupTitle })
    }
}
