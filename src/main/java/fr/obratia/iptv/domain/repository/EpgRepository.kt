/*
 * Declares the EPG contract: streams of one channel's programs by time range, current or next,
 * plus a suspend snapshot of every channel's current program and a sync.
 */
package fr.obratia.iptv.domain.repository

import fr.obratia.iptv.domain.model.EpgProgram
import kotlinx.coroutines.flow.Flow

interface EpgRepository {
    fun getProgramsForRange(channelId: String, startTime: Long, endTime: Long): Flow<List<EpgProgram>>
    fun getCurrentProgram(channelId: String): Flow<EpgProgram?>
    fun getNextProgram(channelId: String): Flow<EpgProgram?>
    suspend fun getAllCurrentPrograms(): Map<String, EpgProgram?>
    suspend fun syncEpg()
}
