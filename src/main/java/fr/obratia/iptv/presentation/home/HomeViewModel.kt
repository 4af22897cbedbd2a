/*
 * Holds the home screen's state as four read-only state flows: categories with their channels,
 * favourites, recently watched channels, and the program now airing for each channel id.
 * Construction starts long-running collectors in viewModelScope, so each list is rebuilt whenever
 * its source flows emit. A new favourites emission also forces categories and recents to rebuild.
 * Current programs are a one-time read that is repeated only when loadCurrentPrograms is called
 * again. The public actions launch coroutines and return at once, so callers cannot wait for them
 * to finish.
 */
package fr.obratia.iptv.presentation.home

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import fr.obratia.iptv.data.local.AppDatabase
import fr.obratia.iptv.data.local.IptvPreferences
import fr.obratia.iptv.data.local.RecentChannelsStore
import fr.obratia.iptv.domain.model.Category
import fr.obratia.iptv.domain.model.Channel
import fr.obratia.iptv.domain.model.EpgProgram
import fr.obratia.iptv.domain.repository.ChannelRepository
import fr.obratia.iptv.domain.repository.EpgRepository
import fr.obratia.iptv.domain.usecase.GetCategoriesUseCase
import fr.obratia.iptv.domain.usecase.GetChannelsByCategoryUseCase
import fr.obratia.iptv.domain.usecase.GetFavoriteChannelsUseCase
import fr.obratia.iptv.domain.usecase.SyncChannelsUseCase
import fr.obratia.iptv.domain.usecase.SyncEpgUseCase
import fr.obratia.iptv.domain.usecase.ToggleFavoriteUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val getCategories: GetCategoriesUseCase,
    private val getChannelsByCategory: GetChannelsByCategoryUseCase,
    private val getFavoriteChannels: GetFavoriteChannelsUseCase,
    private val toggleFavorite: ToggleFavoriteUseCase,
    private val syncChannels: SyncChannelsUseCase,
    private val syncEpg: SyncEpgUseCase,
    private val prefs: IptvPreferences,
    private val database: AppDatabase,
    private val recentStore: RecentChannelsStore,
    private val channelRepository: ChannelRepository,
    private val epgRepository: EpgRepository
) : ViewModel() {

    companion object {
        private const val TAG = "HomeViewModel"
    }

    private val _categories = MutableStateFlow<List<Category>>(emptyList())
    val categories: StateFlow<List<Category>> = _categories

    private val _favorites = MutableStateFlow<List<Channel>>(emptyList())
    val favorites: StateFlow<List<Channel>> = _favorites

    private val _recentChannels = MutableStateFlow<List<Channel>>(emptyList())
    val recentChannels: StateFlow<List<Channel>> = _recentChannels

    private val _currentPrograms = MutableStateFlow<Map<String, EpgProgram>>(emptyMap())
    val currentPrograms: StateFlow<Map<String, EpgProgram>> = _currentPrograms

    init {
        loadData()
    }

    private fun loadData() {
        viewModelScope.launch {
            // The favourites value is discarded here. That flow only acts as a trigger, so
            // categories are rebuilt each time favourites change.
            combine(getCategories(), getFavoriteChannels()) { names, _ -> names }.collect { categoryNames ->
                Log.d(TAG, "Categories from Room: ${categoryNames.size} -> $categoryNames")
                // An empty name list is skipped rather than published, so the previous categories
                // stay on screen instead of being cleared.
                if (categoryNames.isNotEmpty()) {
                    // Build each category from the first snapshot of its channel flow
                    val list = categoryNames.map { name ->
                        val channels = getChannelsByCategory(name).first()
                        Log.d(TAG, "  $name: ${channels.size} channels")
                        Category(name, channels)
                    }
                    // Only show categories that have at least 1 channel
                    val filtered = list.filter { it.channels.isNotEmpty() }
                    Log.d(TAG, "Total categories with channels: ${filtered.size}")
                    // Channel changes within a category reach the UI only when the category-name
                    // or favourite flow emits again, because each category took a single snapshot.
                    _categories.value = filtered
                }
            }
        }
        viewModelScope.launch {
            getFavoriteChannels().collect { channels ->
                _favorites.value = channels
            }
        }
        // Recent channels, resolved from their stored ids
        viewModelScope.launch {
            // Favourites again serve only as a rebuild trigger. Channels are looked up one at a
            // time, in the stored id order, and ids that no longer resolve to a channel are
            // dropped by mapNotNull.
            combine(recentStore.recentIds, getFavoriteChannels()) { ids, _ -> ids }.collect { ids ->
                val channels = ids.mapNotNull { id -> channelRepository.getChannelById(id) }
                _recentChannels.value = channels
            }
        }
        // Current programs are read here and again when HomeActivity's guide sync ends; neither
        // later emissions nor refreshData reload them.
        loadCurrentPrograms()
    }

    fun loadCurrentPrograms() {
        viewModelScope.launch {
            try {
                val programs = epgRepository.getAllCurrentPrograms()
                // Entries with a null program are dropped, so a channel with nothing airing is
                // absent from the map rather than mapped to null; for example, {a→P, b→null}
                // becomes {a→P}.
                _currentPrograms.value = programs.mapNotNull { (id, p) -> p?.let { id to it } }.toMap()
            } catch (e: Exception) {
                Log.w(TAG, "Failed to load current programs", e)
            }
        }
    }

    /**
     * The change reaches the UI through the favourites flow collected in loadData, which also
     * rebuilds the categories and recents.
     */
    fun onToggleFavorite(channelId: String) {
        viewModelScope.launch {
            toggleFavorite(channelId)
        }
    }

    /**
     * Both syncs suspend inside one coroutine, so the guide sync starts only after the channel
     * sync has returned.
     */
    fun refreshData() {
        viewModelScope.launch {
            syncChannels()
            syncEpg()
        }
    }

    /**
     * Credentials are cleared before the tables are wiped. clearAllTables runs on the IO
     * dispatcher because Room rejects it on the main thread. If the category names then come back
     * empty, the old categories remain, since loadData ignores empty lists.
     */
    fun logout() {
        viewModelScope.launch {
            prefs.clearCredentials()
            withContext(Dispatchers.IO) { database.clearAllTables() }
        }
    }
}
