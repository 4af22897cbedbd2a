/*
 * Declares the channel data contract: Flow methods stream channels, categories or favorite state,
 * and suspend methods do one-shot lookups, toggling, counting and syncing.
 */
package fr.obratia.iptv.domain.repository

import fr.obratia.iptv.domain.model.Channel
import fr.obratia.iptv.domain.model.SyncProgress
import kotlinx.coroutines.flow.Flow

interface ChannelRepository {
    fun getChannelsByCategory(category: String): Flow<List<Channel>>
    /**
     * One-shot counterpart of getChannelsByCategory, returning a single list instead of a stream.
     */
    suspend fun getChannelsByCategoryOnce(category: String): List<Channel>
    fun getCategories(): Flow<List<String>>
    fun searchChannels(query: String): Flow<List<Channel>>
    suspend fun getChannelById(id: String): Channel?
    suspend fun getChannelByNumber(number: Int): Channel?
    fun getFavoriteChannels(): Flow<List<Channel>>
    suspend fun toggleFavorite(channelId: String)
    fun isFavorite(channelId: String): Flow<Boolean>
    suspend fun syncChannels()
    suspend fun syncChannelsWithProgress(onProgress: (SyncProgress) -> Unit)
    suspend fun getChannelCount(): Int
}
