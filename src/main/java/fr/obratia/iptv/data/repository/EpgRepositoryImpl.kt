/*
 * Keeps a local table of programme guide entries in step with a remote source and serves it as
 * domain programmes. syncEpg empties the table, then stores whatever the data source hands to its
 * callback. The read methods query the DAO and convert each entity. The current and next lookups
 * read the clock once per call, so their Flow keeps that instant.
 */
package fr.obratia.iptv.data.repository

import fr.obratia.iptv.data.local.dao.EpgProgramDao
import fr.obratia.iptv.data.local.entity.EpgProgramEntity
import fr.obratia.iptv.data.remote.EpgDataSource
import fr.obratia.iptv.domain.model.EpgProgram
import fr.obratia.iptv.domain.repository.EpgRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Implémentation du [EpgRepository].
 */
class EpgRepositoryImpl @Inject constructor(
    private val epgDataSource: EpgDataSource,
    private val epgProgramDao: EpgProgramDao
) : EpgRepository {

    override suspend fun syncEpg() {
        // Supprimer tous les programmes avant d'insérer les nouveaux
        epgProgramDao.deleteAll()
        // If fetchEpg fails, the earlier programmes are already deleted, so reads find an empty or
        // partly filled table.
        epgDataSource.fetchEpg { programs ->
            epgProgramDao.insertAll(programs)
        }
    }

    override fun getCurrentProgram(channelId: String): Flow<EpgProgram?> {
        return epgProgramDao.getCurrentProgram(channelId, System.currentTimeMillis())
            .map { entity -> entity?.toDomain() }
    }

    override fun getNextProgram(channelId: String): Flow<EpgProgram?> {
        return epgProgramDao.getNextProgram(channelId, System.currentTimeMillis())
            .map { entity -> entity?.toDomain() }
    }

    override fun getProgramsForRange(channelId: String, startTime: Long, endTime: Long): Flow<List<EpgProgram>> {
        return epgProgramDao.getProgramsForRange(channelId, startTime, endTime)
            .map { list -> list.map { it.toDomain() } }
    }

    /**
     * associateBy keeps the last entity for a repeated channelId: entries A1 then A2 give {A: A2}.
     */
    override suspend fun getAllCurrentPrograms(): Map<String, EpgProgram> {
        val now = System.currentTimeMillis()
        return epgProgramDao.getAllCurrentPrograms(now)
            .map { it.toDomain() }
            .associateBy { it.channelId }
    }

    /**
     * Copies only these five fields into the domain model.
     */
    private fun EpgProgramEntity.toDomain() = EpgProgram(
        channelId = channelId,
        title = title,
        description = description,
        startTime = startTime,
        endTime = endTime
    )
}
