/*
 * Favorites are kept as channel_id rows in their own table. Queries join them to channels or test
 * whether a row exists, and the Flow variants re-emit when the tables change.
 */
package fr.obratia.iptv.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import fr.obratia.iptv.data.local.entity.ChannelEntity
import fr.obratia.iptv.data.local.entity.FavoriteEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface FavoriteDao {
    /**
     * The inner join drops favorites whose channel is not in channels, and the newest added comes
     * first.
     */
    @Query("SELECT c.* FROM channels c INNER JOIN favorites f ON c.id = f.channel_id ORDER BY f.added_at DESC")
    fun getFavoriteChannels(): Flow<List<ChannelEntity>>

    @Query("SELECT channel_id FROM favorites")
    fun getAllFavoriteIds(): Flow<List<String>>

    /**
     * EXISTS yields 0 or 1, which Room maps to the Boolean.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM favorites WHERE channel_id = :channelId)")
    fun isFavorite(channelId: String): Flow<Boolean>

    @Query("SELECT EXISTS(SELECT 1 FROM favorites WHERE channel_id = :channelId)")
    suspend fun isFavoriteOnce(channelId: String): Boolean

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addFavorite(favorite: FavoriteEntity)

    @Delete
    suspend fun removeFavorite(favorite: FavoriteEntity)
}
