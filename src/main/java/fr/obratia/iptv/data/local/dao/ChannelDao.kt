/*
 * Room access to the channels table. Flow queries re-emit when the table changes, suspend queries
 * read once, and replaceAll swaps the table's whole contents.
 */
package fr.obratia.iptv.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import fr.obratia.iptv.data.local.entity.ChannelEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ChannelDao {
    @Query("SELECT * FROM channels ORDER BY number ASC")
    fun getAllChannels(): Flow<List<ChannelEntity>>

    @Query("SELECT * FROM channels WHERE id = :id")
    suspend fun getChannelById(id: String): ChannelEntity?

    @Query("SELECT * FROM channels WHERE number = :number")
    suspend fun getChannelByNumber(number: Int): ChannelEntity?

    @Query("SELECT * FROM channels WHERE group_title = :category ORDER BY number ASC")
    fun getChannelsByCategory(category: String): Flow<List<ChannelEntity>>

    @Query("SELECT * FROM channels WHERE group_title = :category ORDER BY number ASC")
    suspend fun getChannelsByCategoryOnce(category: String): List<ChannelEntity>

    @Query("SELECT DISTINCT group_title FROM channels ORDER BY group_title ASC")
    fun getCategories(): Flow<List<String>>

    /**
     * The term is wrapped in % on both sides, so it matches anywhere in the name; any % or _ in
     * the query also acts as a wildcard.
     */
    @Query("SELECT * FROM channels WHERE name LIKE '%' || :query || '%' ORDER BY number ASC")
    fun searchChannels(query: String): Flow<List<ChannelEntity>>

    @Query("SELECT COUNT(*) FROM channels")
    suspend fun count(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(channels: List<ChannelEntity>)

    @Query("DELETE FROM channels")
    suspend fun deleteAll()

    /**
     * Running both steps in one transaction commits the delete and the insert together, so readers
     * never see the table emptied between them; a failure rolls back both.
     */
    @Transaction
    suspend fun replaceAll(channels: List<ChannelEntity>) {
        deleteAll()
        insertAll(channels)
    }
}
