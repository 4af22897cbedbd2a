/*
 * Keeps the server base URL, username and password in a Preferences DataStore and builds server
 * request URLs from them. getCredentials reads one snapshot and returns Credentials only when all
 * three keys are present and non-blank. saveCredentials writes the three keys in one edit, and
 * clearCredentials empties the store. Credentials splices its values into the URLs as they are,
 * without encoding.
 */
package fr.obratia.iptv.data.local

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

/**
 * The delegate gives one DataStore per process, stored under the name iptv_prefs, so every Context
 * reaches the same instance.
 */
internal val Context.dataStore by preferencesDataStore(name = "iptv_prefs")

@Singleton
class IptvPreferences @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    companion object {
        internal val KEY_BASE_URL = stringPreferencesKey("base_url")
        internal val KEY_USERNAME = stringPreferencesKey("username")
        internal val KEY_PASSWORD = stringPreferencesKey("password")
    }

    data class Credentials(
        val baseUrl: String,
        val username: String,
        val password: String,
    ) {
        /**
         * baseUrl is joined with a slash, so a baseUrl ending in a slash yields a double slash.
         */
        fun getM3uUrl(): String =
            "$baseUrl/get.php?username=$username&password=$password&type=m3u_plus&output=ts"

        fun getEpgUrl(): String =
            "$baseUrl/xmltv.php?username=$username&password=$password&type=m3u_plus&output=ts"

        fun getApiUrl(): String =
            "$baseUrl/player_api.php?username=$username&password=$password"

        fun getCategoriesUrl(): String =
            "${getApiUrl()}&action=get_live_categories"

        fun getLiveStreamsUrl(): String =
            "${getApiUrl()}&action=get_live_streams"

        fun liveStreamsByCategoryUrl(categoryId: String): String =
            "${getApiUrl()}&action=get_live_streams&category_id=$categoryId"

        fun streamUrl(streamId: String): String =
            "$baseUrl/live/$username/$password/$streamId.ts"

        fun getServerInfoUrl(): String =
            "${getApiUrl()}&action=get_server_info"

        /**
         * The path order is duration, then start, then stream id; start is inserted unchanged, so
         * the caller must pre-format it.
         */
        fun catchupUrl(streamId: String, start: String, duration: Int): String =
            "$baseUrl/timeshift/$username/$password/$duration/$start/$streamId.ts"
    }

    // Returns null on the first missing key and also when any value is blank, so hasCredentials is
    // true only for a full set.
    suspend fun getCredentials(): Credentials? {
        val prefs = context.dataStore.data.first()
        val baseUrl = prefs[KEY_BASE_URL] ?: return null
        val username = prefs[KEY_USERNAME] ?: return null
        val password = prefs[KEY_PASSWORD] ?: return null
        return if (baseUrl.isBlank() || username.isBlank() || password.isBlank()) {
            null
        } else {
            Credentials(baseUrl, username, password)
        }
    }

    suspend fun saveCredentials(baseUrl: String, username: String, password: String) {
        // All three keys change in a single edit transaction, so readers never see a partial set.
        context.dataStore.edit { prefs ->
            prefs[KEY_BASE_URL] = baseUrl
            prefs[KEY_USERNAME] = username
            prefs[KEY_PASSWORD] = password
        }
    }

    suspend fun clearCredentials() {
        context.dataStore.edit { prefs -> prefs.clear() }
    }

    suspend fun hasCredentials(): Boolean = getCredentials() != null
}
