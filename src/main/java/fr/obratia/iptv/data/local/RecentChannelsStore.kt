/*
 * Keeps a most-recent-first list of channel ids in a preferences DataStore as one comma-joined
 * string. addRecent rewrites that string inside an edit, and recentIds splits it again on each
 * emission, dropping blank entries.
 */
package fr.obratia.iptv.data.local

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

private val Context.recentStore by preferencesDataStore(name = "recent_channels")

@Singleton
class RecentChannelsStore @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    companion object {
        private const val MAX_RECENT = 15
        private val KEY_RECENT = stringPreferencesKey("recent_ids")
    }

    val recentIds: Flow<List<String>>
        get() = context.recentStore.data.map { prefs ->
            prefs[KEY_RECENT]?.split(",")?.filter { it.isNotBlank() } ?: emptyList()
        }

    suspend fun addRecent(channelId: String) {
        context.recentStore.edit { prefs ->
            val current = prefs[KEY_RECENT]?.split(",")?.filter { it.isNotBlank() }?.toMutableList() ?: mutableListOf()
            // Removing the id before inserting it at index 0 moves a repeat to the front rather
            // than duplicating it; for example, [a,b,c] plus b gives [b,a,c].
            current.remove(channelId)
            current.add(0, channelId)
            // Keeps only the first 15 ids, so the oldest one drops off.
            prefs[KEY_RECENT] = current.take(MAX_RECENT).joinToString(",")
        }
    }
}
