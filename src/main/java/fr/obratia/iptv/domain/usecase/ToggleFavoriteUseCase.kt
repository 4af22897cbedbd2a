/*
 * Injectable use case that forwards a channel ID to ChannelRepository.toggleFavorite from a
 * coroutine.
 */
package fr.obratia.iptv.domain.usecase

import fr.obratia.iptv.domain.repository.ChannelRepository
import javax.inject.Inject

class ToggleFavoriteUseCase @Inject constructor(
    private val repository: ChannelRepository
) {
    suspend operator fun invoke(channelId: String) = repository.toggleFavorite(channelId)
}
