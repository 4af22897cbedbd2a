/*
 * Injectable use case that returns the repository's Flow of a channel's current program; the
 * Flow's element type is nullable, so it may emit null.
 */
package fr.obratia.iptv.domain.usecase

import fr.obratia.iptv.domain.model.EpgProgram
import fr.obratia.iptv.domain.repository.EpgRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class GetCurrentProgramUseCase @Inject constructor(
    private val repository: EpgRepository
) {
    operator fun invoke(channelId: String): Flow<EpgProgram?> = repository.getCurrentProgram(channelId)
}
