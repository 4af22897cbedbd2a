/*
 * Room queries over epg_programs that filter by channel id and by comparing a given time against
 * start_time and end_time. replaceAll clears and refills the table in one transaction, and
 * deleteOlderThan prunes programs that have ended.
 */
package fr.obratia.iptv.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import fr.obratia.iptv.data.local.entity.EpgProgramEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface EpgProgramDao {
    /**
     * A program is current when start_time <= time < end_time, so at a boundary the later program
     * wins: with programs 10–20 and 20–30, time 20 returns the second.
     */
    @Query("SELECT * FROM epg_programs WHERE channel_id = :channelId AND start_time <= :time AND end_time > :time LIMIT 1")
    fun getCurrentProgram(channelId: String, time: Long): Flow<EpgProgramEntity?>

    @Query("SELECT * FROM epg_programs WHERE channel_id = :channelId AND start_time > :time ORDER BY start_time ASC LIMIT 1")
    fun getNextProgram(channelId: String, time: Long): Flow<EpgProgramEntity?>

    /**
     * Returns only programs lying wholly inside the range; one that starts before startTime or
     * ends after endTime is left out.
     */
    @Query("SELECT * FROM epg_programs WHERE channel_id = :channelId AND start_time >= :startTime AND end_time <= :endTime ORDER BY start_time ASC")
    fun getProgramsForRange(channelId: String, startTime: Long, endTime: Long): Flow<List<EpgProgramEntity>>

    @Query("SELECT * FROM epg_programs WHERE start_time <= :time AND end_time > :time")
    suspend fun getAllCurrentPrograms(time: Long): List<EpgProgramEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(programs: List<EpgProgramEntity>)

    @Query("DELETE FROM epg_programs")
    suspend fun deleteAll()

    /**
     * The comparison is strict, so a program ending exactly at time is kept.
     */
    @Query("DELETE FROM epg_programs WHERE end_time < :time")
    suspend fun deleteOlderThan(time: Long)

    @Transaction
    suspend fun replaceAll(programs: List<EpgProgramEntity>) {
        deleteAll()
        insertAll(programs)
    }
}
