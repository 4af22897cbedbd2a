/*
 * Injectable use case that runs EpgRepository.syncEpg when invoked from a coroutine.
 */
package fr.obratia.iptv.domain.usecase

import fr.obratia.iptv.domain.repository.EpgRepository
import javax.inject.Inject

class SyncEpgUseCase @Inject constructor(
    private val repository: EpgRepository
) {
    suspend operator fun invoke() = repository.syncEpg()
}
