/*
 * Exposes locally stored channels to the domain layer and keeps them in step with a remote M3U
 * source. The sync methods pull channel entities from M3uDataSource and hand the whole list to
 * ChannelDao.replaceAll. The read methods map ChannelDao entities to Channel models. Favorite
 * state lives in FavoriteDao and is merged in per query: reactive lists combine the channel flow
 * with the favorite ids, and getChannelById reads it directly.
 */
package fr.obratia.iptv.data.repository

import fr.obratia.iptv.data.local.dao.ChannelDao
import fr.obratia.iptv.data.local.dao.FavoriteDao
import fr.obratia.iptv.data.local.entity.FavoriteEntity
import fr.obratia.iptv.data.remote.M3uDataSource
import fr.obratia.iptv.domain.model.Channel
import fr.obratia.iptv.domain.model.SyncProgress
import fr.obratia.iptv.domain.repository.ChannelRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

/**
 * Holds no state of its own, so every result comes from the two DAOs or the data source at call
 * time.
 */
class ChannelRepositoryImpl @Inject constructor(
    private val m3uDataSource: M3uDataSource,
    private val channelDao: ChannelDao,
    private val favoriteDao: FavoriteDao
) : ChannelRepository {

    override suspend fun syncChannels() {
        val entities = m3uDataSource.fetchChannels()
        channelDao.replaceAll(entities)
    }

    /**
     * Reports progress in a fixed order: whatever the data source emits while fetching, then
     * Saving with the fetched count, then Done with the same count. For example, 120 entities
     * yield Saving(120) then Done(120). If fetching throws, neither is sent and replaceAll is
     * never reached.
     */
    override suspend fun syncChannelsWithProgress(onProgress: (SyncProgress) -> Unit) {
        val entities = m3uDataSource.fetchChannels(onProgress)
        onProgress(SyncProgress.Saving(entities.size))
        channelDao.replaceAll(entities)
        onProgress(SyncProgress.Done(entities.size))
    }

    override fun getCategories(): Flow<List<String>> {
        return channelDao.getCategories()
    }

    override fun getChannelsByCategory(category: String): Flow<List<Channel>> {
        // combine re-emits whenever either the category's channels or the favorite ids change, but
        // only after both flows have emitted once. Each channel is marked favorite by checking its
        // id against the latest ids.
        return combine(
            channelDao.getChannelsByCategory(category),
            favoriteDao.getAllFavoriteIds()
        ) { entities, favoriteIds ->
            entities.map { entity ->
                Channel(
                    id = entity.id,
                    name = entity.name,
                    logoUrl = entity.logoUrl,
                    streamUrl = entity.streamUrl,
                    groupTitle = entity.groupTitle,
                    epgChannelId = entity.epgChannelId,
                    isFavorite = entity.id in favoriteIds,
                    channelNumber = entity.channelNumber,
                )
            }
        }
    }

    override fun getFavoriteChannels(): Flow<List<Channel>> {
        // Every row from getFavoriteChannels is taken as a favorite, so isFavorite is set to true
        // without an id lookup.
        return favoriteDao.getFavoriteChannels().map { entities ->
            entities.map { entity ->
                Channel(
                    id = entity.id,
                    name = entity.name,
                    logoUrl = entity.logoUrl,
                    streamUrl = entity.streamUrl,
                    groupTitle = entity.groupTitle,
                    epgChannelId = entity.epgChannelId,
                    isFavorite = true,
                    channelNumber = entity.channelNumber,
                )
            }
        }
    }

    override fun isFavorite(channelId: String): Flow<Boolean> {
        return favoriteDao.isFavorite(channelId)
    }

    override suspend fun toggleFavorite(channelId: String) {
        // Reads the current state once and writes the opposite: a stored favorite is removed,
        // otherwise a FavoriteEntity wrapping only the channel id is added.
        if (favoriteDao.isFavoriteOnce(channelId)) {
            favoriteDao.removeFavorite(FavoriteEntity(channelId))
        } else {
            favoriteDao.addFavorite(FavoriteEntity(channelId))
        }
    }

    override suspend fun getChannelCount(): Int {
        return channelDao.count()
    }

    override suspend fun getChannelsByCategoryOnce(category: String): List<Channel> {
        return channelDao.getChannelsByCategoryOnce(category).map { entity ->
            Channel(
                id = entity.id,
                name = entity.name,
                logoUrl = entity.logoUrl,
                streamUrl = entity.streamUrl,
                groupTitle = entity.groupTitle,
                epgChannelId = entity.epgChannelId,
                channelNumber = entity.channelNumber,
            )
        }
    }

    override fun searchChannels(query: String): Flow<List<Channel>> {
        // Applies the same favorite merge as getChannelsByCategory to the DAO's search results for
        // query, so search rows refresh when a favorite is toggled.
        return combine(
            channelDao.searchChannels(query),
            favoriteDao.getAllFavoriteIds()
        ) { entities, favoriteIds ->
            entities.map { entity ->
                Channel(
                    id = entity.id,
                    name = entity.name,
                    logoUrl = entity.logoUrl,
                    streamUrl = entity.streamUrl,
                    groupTitle = entity.groupTitle,
                    epgChannelId = entity.epgChannelId,
                    isFavorite = entity.id in favoriteIds,
                    channelNumber = entity.channelNumber,
                )
            }
        }
    }

    override suspend fun getChannelById(id: String): Channel? {
        // Returns null when no channel has this id. Otherwise favorite status is read once, so the
        // returned Channel does not follow later toggles.
        val entity = channelDao.getChannelById(id) ?: return null
        val isFav = favoriteDao.isFavoriteOnce(entity.id)
        return Channel(
            id = entity.id,
            name = entity.name,
            logoUrl = entity.logoUrl,
            streamUrl = entity.streamUrl,
            groupTitle = entity.groupTitle,
            epgChannelId = entity.epgChannelId,
            isFavorite = isFav,
            channelNumber = entity.channelNumber,
        )
    }

    override suspend fun getChannelByNumber(number: Int): Channel? {
        // Returns null when no stored channel carries this number.
        val entity = channelDao.getChannelByNumber(number) ?: return null
        return Channel(
            id = entity.id,
            name = entity.name,
            logoUrl = entity.logoUrl,
            streamUrl = entity.streamUrl,
            groupTitle = entity.groupTitle,
            epgChannelId = entity.epgChannelId,
            channelNumber = entity.channelNumber,
        )
    }
}
