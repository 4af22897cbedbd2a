/*
 * Injectable use case; calling it returns ChannelRepository's category Flow unchanged, so
 * collectors see each update the repository emits.
 */
package fr.obratia.iptv.domain.usecase

import fr.obratia.iptv.domain.repository.ChannelRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class GetCategoriesUseCase @Inject constructor(
    private val repository: ChannelRepository
) {
    operator fun invoke(): Flow<List<String>> = repository.getCategories()
}
