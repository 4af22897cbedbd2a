/*
 * Downloads a server's category list, keeps the categories whose names look French, then downloads
 * each kept category's live streams and turns them into ChannelEntity rows. A second entry point
 * asks the server-info endpoint whether time-shift is available. Both suspend functions read
 * credentials from IptvPreferences and run blocking OkHttp calls on Dispatchers.IO. During
 * fetchChannels the callback receives Connecting, then one Downloading per kept category, then
 * Done with the channel count. Names are filtered by isFrenchCategory and shortened by
 * cleanCategoryName, and stream ids become entity ids through generateId.
 */
package fr.obratia.iptv.data.remote

import android.util.Log
import fr.obratia.iptv.data.local.IptvPreferences
import fr.obratia.iptv.data.local.entity.ChannelEntity
import fr.obratia.iptv.domain.model.SyncProgress
import java.security.MessageDigest
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/**
 * Récupère les chaînes françaises depuis le serveur Xtream Codes.
 *
 * Stratégie :
 * 1. Récupérer la liste de toutes les catégories dispo
 * 2. Filtrer celles qui sont françaises (préfixe "FR" ou mot-clé FR dans le nom)
 * 3. Pour chaque catégorie FR, récupérer les streams
 * 4. Construire la liste de ChannelEntity avec l'URL de stream
 */
class M3uDataSource @Inject constructor(
    private val client: OkHttpClient,
    private val prefs: IptvPreferences
) {
    companion object {
        /**
         * FR_KEYWORDS entries are matched as substrings of the lowercased, trimmed category name,
         * so short entries such as "m6" or "lci" match anywhere inside a name.
         */
        private const val TAG = "XtreamDataSource"

        /** Préfixes/marqueurs que les catégories FR peuvent avoir. */
        private val FR_KEYWORDS = listOf(
            "france", "french", "français", "fr:", "fr |", "fr -",
            "ligue", "canal", "tf1", "m6", "arte", "rmc", "bfm", "cnews", "lci",
            "sport fr", "divertissement", "info fr", "documentaire fr",
            "musique fr", "enfant fr", "cinema fr"
        )
    }

    /**
     * Télécharge et parse les chaînes françaises.
     * @param onProgress appelé avec l'état de la synchronisation (connexion, progression, fin)
     */
    suspend fun fetchChannels(onProgress: (SyncProgress) -> Unit = {}): List<ChannelEntity> =
        withContext(Dispatchers.IO) {
            // Missing credentials abort the sync before any network call or progress event.
            val creds = prefs.getCredentials()
                ?: throw Exception("Aucun identifiant configuré")

            onProgress(SyncProgress.Connecting)

            // Étape 1 : récupérer les catégories
            Log.d(TAG, "Fetching categories...")
            val categoriesRequest = Request.Builder()
                .url(creds.getCategoriesUrl())
                .build()
            // execute() blocks the calling thread, which is why the whole body runs inside
            // withContext(Dispatchers.IO).
            val categoriesResponse = client.newCall(categoriesRequest).execute()
            // A failed category-list request fails the whole sync, whereas a failed per-category
            // request below is only logged and skipped.
            if (!categoriesResponse.isSuccessful) {
                categoriesResponse.close()
                throw Exception("HTTP ${categoriesResponse.code}: ${categoriesResponse.message}")
            }
            val categoriesBody = categoriesResponse.body?.string()
                ?: throw Exception("Réponse vide du serveur")

            // A body that is not a JSON array, or an entry lacking category_name or category_id,
            // throws here or at getString, and the exception reaches the caller.
            val categoriesJson = JSONArray(categoriesBody)
            Log.d(TAG, "Got ${categoriesJson.length()} categories")

            // Étape 2 : filtrer les catégories FR
            val frenchCategories = mutableMapOf<String, String>() // category_id -> category_name
            for (i in 0 until categoriesJson.length()) {
                val cat = categoriesJson.getJSONObject(i)
                val catName = cat.getString("category_name")
                val catId = cat.getString("category_id")
                if (isFrenchCategory(catName)) {
                    // mutableMapOf keeps insertion order, so categories are fetched in server
                    // order; a repeated category_id overwrites the earlier name.
                    frenchCategories[catId] = cleanCategoryName(catName)
                }
            }
            Log.d(TAG, "Found ${frenchCategories.size} French categories")

            if (frenchCategories.isEmpty()) {
                throw Exception("Aucune catégorie française trouvée (${categoriesJson.length()} catégories au total)")
            }

            // Étape 3 : récupérer les streams des catégories FR
            val channels = mutableListOf<ChannelEntity>()
            var processedCategories = 0
            val totalCategories = frenchCategories.size

            for ((catId, catName) in frenchCategories) {
                processedCategories++
                val percent = (processedCategories * 100) / totalCategories
                onProgress(SyncProgress.Downloading(percent))
                Log.d(TAG, "Fetching category $processedCategories/$totalCategories: $catName")

                // Any exception while fetching or parsing one category is caught below, so one bad
                // category never stops the others.
                try {
                    val streamsUrl = creds.liveStreamsByCategoryUrl(catId)
                    val streamsRequest = Request.Builder().url(streamsUrl).build()
                    val streamsResponse = client.newCall(streamsRequest).execute()
                    if (!streamsResponse.isSuccessful) {
                        Log.w(TAG, "Failed to fetch category $catName: HTTP ${streamsResponse.code}")
                        streamsResponse.close()
                        continue
                    }
                    // A null body skips the category without a log line.
                    val streamsBody = streamsResponse.body?.string() ?: continue
                    val streamsJson = JSONArray(streamsBody)

                    for (j in 0 until streamsJson.length()) {
                        val stream = streamsJson.getJSONObject(j)
                        // optString and optInt return defaults instead of throwing, so incomplete
                        // entries do not abort the category; entries without a name or stream_id
                        // are dropped by the check below.
                        val streamId = stream.optString("stream_id", "")
                        val name = stream.optString("name", "").trim()
                        val logo = stream.optString("stream_icon", "")
                        val epgChannelId = stream.optString("epg_channel_id", "")
                        val channelNumber = stream.optInt("num", 0)

                        if (name.isNotEmpty() && streamId.isNotEmpty()) {
                            channels.add(
                                ChannelEntity(
                                    id = generateId(streamId),
                                    name = name,
                                    logoUrl = logo.takeIf { it.isNotEmpty() },
                                    streamUrl = creds.streamUrl(streamId),
                                    groupTitle = catName,
                                    epgChannelId = epgChannelId.takeIf { it.isNotEmpty() },
                                    channelNumber = channelNumber
                                )
                            )
                        }
                    }
                    // This count is the raw array length, including entries dropped for a missing
                    // name or id.
                    Log.d(TAG, "  -> ${streamsJson.length()} streams")
                } catch (e: Exception) {
                    Log.w(TAG, "Error fetching category $catName", e)
                }
            }

            Log.d(TAG, "Total: ${channels.size} French channels")
            onProgress(SyncProgress.Done(channels.size))
            channels
        }

    /** Une catégorie est considérée FR si elle commence par "FR", "FR:", "FR |", "FR -", etc. ou contient un mot-clé FR. */
    private fun isFrenchCategory(name: String): Boolean {
        // Example: "FR: CANAL+" becomes "fr: canal+", which matches the "fr:" prefix; names that
        // match no prefix fall through to the keyword search.
        val lower = name.lowercase().trim()
        if (lower.startsWith("fr:") ||
            lower.startsWith("fr |") ||
            lower.startsWith("fr -") ||
            lower.startsWith("fr ") ||
            lower == "fr") return true
        return FR_KEYWORDS.any { lower.contains(it) }
    }

    /** Nettoie le nom de catégorie : "FR| SPORT" -> "SPORT". */
    private fun cleanCategoryName(name: String): String {
        var clean = name.trim()
        // Removes the leading run of characters up to the first |, : or -, plus that separator and
        // the spaces after it: "FR: CANAL+" gives "CANAL+". Names with no separator are left
        // unchanged.
        clean = clean.replace(Regex("^[^|:\\-]+[|:\\-]\\s*"), "")
        // Handles the space-only form: "FR SPORT" gives "SPORT".
        if (clean.lowercase().startsWith("fr ")) clean = clean.drop(3).trim()
        // If stripping leaves nothing (for example "FR:"), the full original name is used,
        // uppercased.
        return clean.uppercase().ifEmpty { name.uppercase() }
    }

    /**
     * Vérifie si le serveur Xtream supporte le time-shift rétro.
     *
     * Le support est considéré actif si la réponse `server_info` contient
     * une clé `timeshift` (ou la valeur `"1"`).
     */
    suspend fun checkTimeshiftSupport(): Boolean = withContext(Dispatchers.IO) {
        try {
            // Missing credentials, HTTP errors, empty bodies and any exception all yield false
            // rather than propagating.
            val creds = prefs.getCredentials() ?: return@withContext false
            val request = Request.Builder().url(creds.getServerInfoUrl()).build()
            val response = client.newCall(request).execute()
            if (!response.isSuccessful) { response.close(); return@withContext false }
            val body = response.body?.string() ?: return@withContext false
            val root = JSONObject(body)
            val timeshiftVal = root.optString("timeshift", "0")
            Log.d(TAG, "Timeshift support: $timeshiftVal (raw server_info keys: ${root.keys().asSequence().toList()})")
            // Because a value of "1" requires the key to exist, the result is in effect true
            // whenever a timeshift key is present, whatever its value.
            timeshiftVal == "1" || root.has("timeshift")
        } catch (e: Exception) {
            Log.w(TAG, "Failed to check timeshift support", e)
            false
        }
    }

    /** Génère un ID stable à partir du stream_id Xtream. */
    private fun generateId(streamId: String): String {
        // The result is 32 lowercase hex characters, and the same stream_id always produces the
        // same id across syncs.
        val md5 = MessageDigest.getInstance("MD5")
        val bytes = md5.digest(streamId.toByteArray())
        return bytes.joinToString("") { "%02x".format(it) }
    }
}
