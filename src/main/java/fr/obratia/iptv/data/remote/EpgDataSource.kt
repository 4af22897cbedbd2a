/*
 * Downloads the EPG for the stored credentials with OkHttp on the IO dispatcher and streams the
 * response body into the XML parser. Each parsed batch of programmes is forwarded to the caller's
 * suspending callback. It returns the total number of programmes handed over. It throws when no
 * credentials are stored or the HTTP status is not successful.
 */
package fr.obratia.iptv.data.remote

import android.util.Log
import fr.obratia.iptv.data.local.IptvPreferences
import fr.obratia.iptv.data.local.entity.EpgProgramEntity
import fr.obratia.iptv.data.parser.EpgXmlParser
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

class EpgDataSource @Inject constructor(
    private val client: OkHttpClient,
    private val prefs: IptvPreferences
) {
    companion object {
        private const val TAG = "EpgDataSource"
    }

    suspend fun fetchEpg(
        batchCallback: suspend (List<EpgProgramEntity>) -> Unit
    ): Int = withContext(Dispatchers.IO) {
        val creds = prefs.getCredentials() ?: throw Exception("Aucun identifiant configuré")
        Log.d(TAG, "Fetching EPG from: ${creds.baseUrl}")

        val request = Request.Builder().url(creds.getEpgUrl()).build()

        val response = client.newCall(request).execute()
        if (!response.isSuccessful) { response.close(); throw Exception("HTTP ${response.code}: ${response.message}") }
        var count = 0
        // When the body is null, nothing is parsed and the result is 0.
        response.body?.byteStream()?.use { stream ->
            EpgXmlParser.parse(stream) { batch ->
                count += batch.size
                // runBlocking waits for the suspending callback on the current IO thread, so each
                // batch is handled before parsing continues.
                runBlocking { batchCallback(batch) }
            }
        }

        Log.d(TAG, "EPG sync complete")
        count
    }
}
