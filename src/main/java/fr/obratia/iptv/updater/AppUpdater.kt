/*
 * Looks for a newer build on an update server and installs it. checkForUpdate reads version.json
 * and returns an UpdateInfo only when its versionCode exceeds the running build's.
 * downloadAndInstall saves that APK into the cache and opens the system installer through a
 * FileProvider URI. Both go through fetch, which rejects non-2xx replies.
 */
package fr.obratia.iptv.updater

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.content.FileProvider
import fr.obratia.iptv.BuildConfig
import java.io.File
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Checks the private update server ({base}/version.json) and installs the APK it offers.
 */
class AppUpdater @Inject constructor(private val client: OkHttpClient) {

    data class UpdateInfo(val versionCode: Int, val versionName: String, val apkUrl: String)

    /** The system property points runs and tests at another server; devices use BuildConfig. */
    private val baseUrl: String
        get() = System.getProperty("iptv.update_server_url") ?: BuildConfig.UPDATE_SERVER_URL

    /**
     * Null when nothing newer is offered, and also when the check fails: callers need no try.
     */
    suspend fun checkForUpdate(context: Context): UpdateInfo? = withContext(Dispatchers.IO) {
        try {
            // Read once, so version.json and the APK URL come from the same server even if the
            // property changes in between.
            val base = baseUrl
            val json = JSONObject(fetch("$base/version.json") { it.body!!.string() })
            val info = UpdateInfo(json.getInt("versionCode"), json.getString("versionName"), "$base/${json.getString("apk")}")
            if (info.versionCode > BuildConfig.VERSION_CODE) info else null
        } catch (e: Exception) {
            Log.w(TAG, "Update check failed", e)
            null
        }
    }

    /**
     * Returns at once: the APK downloads in the background, then the system installer opens.
     */
    fun downloadAndInstall(context: Context, info: UpdateInfo) {
        val appContext = context.applicationContext
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // A fixed path, so each download overwrites the previous APK.
                val file = File(appContext.cacheDir, "updates/update.apk")
                file.parentFile!!.mkdirs()
                fetch(info.apkUrl) { response -> file.outputStream().use { response.body!!.byteStream().copyTo(it) } }
                val uri = FileProvider.getUriForFile(appContext, "fr.obratia.iptv.fileprovider", file)
                // The installer starts on the main thread. Starting from the application context
                // needs NEW_TASK, and the read grant lets the installer open the content URI.
                withContext(Dispatchers.Main) {
                    appContext.startActivity(Intent(Intent.ACTION_VIEW).apply {
                        setDataAndType(uri, "application/vnd.android.package-archive")
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
                    })
                }
            } catch (e: Exception) {
                Log.e(TAG, "Update download failed", e)
            }
        }
    }

    private fun <T> fetch(url: String, read: (okhttp3.Response) -> T): T =
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            read(response)
        }

    companion object {
        private const val TAG = "AppUpdater"
    }
}
