/*
 * Injectable use case that runs ChannelRepository.syncChannels when invoked from a coroutine.
 */
package fr.obratia.iptv.domain.usecase

import fr.obratia.iptv.domain.repository.ChannelRepository
import javax.inject.Inject

class SyncChannelsUseCase @Inject constructor(
    private val repository: ChannelRepository
) {
    suspend operator fun invoke() = repository.syncChannels()
}
