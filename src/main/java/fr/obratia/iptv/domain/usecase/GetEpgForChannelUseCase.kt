/*
 * Injectable use case that passes a channel ID and a start and end time straight to
 * EpgRepository.getProgramsForRange and returns its Flow.
 */
package fr.obratia.iptv.domain.usecase

import fr.obratia.iptv.domain.model.EpgProgram
import fr.obratia.iptv.domain.repository.EpgRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class GetEpgForChannelUseCase @Inject constructor(
    private val repository: EpgRepository
) {
    operator fun invoke(channelId: String, startTime: Long, endTime: Long): Flow<List<EpgProgram>> {
        return repository.getProgramsForRange(channelId, startTime, endTime)
    }
}
