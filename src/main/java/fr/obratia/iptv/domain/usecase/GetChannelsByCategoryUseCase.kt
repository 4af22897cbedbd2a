/*
 * Injectable use case that forwards a category name to ChannelRepository and returns its channel
 * Flow as is, with no filtering or mapping here.
 */
package fr.obratia.iptv.domain.usecase

import fr.obratia.iptv.domain.model.Channel
import fr.obratia.iptv.domain.repository.ChannelRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class GetChannelsByCategoryUseCase @Inject constructor(
    private val repository: ChannelRepository
) {
    operator fun invoke(category: String): Flow<List<Channel>> = repository.getChannelsByCategory(category)
}
