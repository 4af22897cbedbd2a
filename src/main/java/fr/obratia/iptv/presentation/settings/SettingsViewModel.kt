/*
 * Shows the settings screen when channels and EPG were last refreshed, and refreshes both on
 * demand. The init collector mirrors the stored timestamp into lastUpdate, so the write at the end
 * of refreshAll reaches observers without further calls.
 */
package fr.obratia.iptv.presentation.settings

import android.content.Context
import android.util.Log
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import fr.obratia.iptv.data.local.dataStore
import fr.obratia.iptv.domain.usecase.SyncChannelsUseCase
import fr.obratia.iptv.domain.usecase.SyncEpgUseCase
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class SettingsViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val syncChannels: SyncChannelsUseCase,
    private val syncEpg: SyncEpgUseCase
) : ViewModel() {
    /**
     * Stays null until the last_update key has been written at least once.
     */
    private val _lastUpdate = MutableStateFlow<String?>(null)
    val lastUpdate: StateFlow<String?> = _lastUpdate

    init {
        viewModelScope.launch {
            context.dataStore.data.collect { prefs ->
                val ts = prefs[KEY_LAST_UPDATE]
                // Formatted with the default time zone and the locale captured in the companion.
                _lastUpdate.value = ts?.let { formatter.format(Date(it)) }
            }
        }
    }

    fun refreshAll() {
        // Each call launches its own coroutine and returns at once.
        viewModelScope.launch {
            // A failure at any step skips the remaining steps
            try {
                syncChannels()
                syncEpg()
                // Written only after both syncs return, so it records the last fully completed
                // refresh.
                context.dataStore.edit { prefs -> prefs[KEY_LAST_UPDATE] = System.currentTimeMillis() }
            } catch (e: Exception) {
                // The error is only logged, and lastUpdate keeps its previous value.
                Log.w("SettingsViewModel", "Refresh failed", e)
            }
        }
    }

    companion object {
        private val KEY_LAST_UPDATE = longPreferencesKey("last_update")
        /**
         * Locale.getDefault() is read once, when the companion is first initialised.
         */
        private val formatter = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
    }
}
