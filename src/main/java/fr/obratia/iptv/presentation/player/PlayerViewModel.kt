/*
 * Backs a channel playback screen by exposing the current channel name, stream URL and EPG
 * now/next programs as state flows. setChannel seeds that state and loads the channel's group in
 * the background as the list used for zapping. channelUp and channelDown step through the list
 * with wraparound, and goToChannelNumber jumps by number and reloads the group. Every switch
 * restarts EPG observation so only one channel's programs feed the flows.
 */
package fr.obratia.iptv.presentation.player

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import fr.obratia.iptv.domain.model.Channel
import fr.obratia.iptv.domain.model.EpgProgram
import fr.obratia.iptv.domain.repository.ChannelRepository
import fr.obratia.iptv.domain.repository.EpgRepository
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class PlayerViewModel @Inject constructor(
    private val channelRepository: ChannelRepository,
    private val epgRepository: EpgRepository
) : ViewModel() {

    private val _currentProgram = MutableStateFlow<EpgProgram?>(null)
    val currentProgram: StateFlow<EpgProgram?> = _currentProgram

    private val _nextProgram = MutableStateFlow<EpgProgram?>(null)
    val nextProgram: StateFlow<EpgProgram?> = _nextProgram

    private val _channelName = MutableStateFlow("")
    val channelName: StateFlow<String> = _channelName

    private val _streamUrl = MutableStateFlow("")
    val streamUrl: StateFlow<String> = _streamUrl

    private var currentChannelId = ""
    private var currentGroupTitle = ""
    /**
     * Replaced by loadChannelList's coroutine; until it finishes the list is empty and zapping is
     * ignored.
     */
    private var channelList: List<Channel> = emptyList()
    private var currentIndex = 0

    /**
     * Parent of both EPG collectors, so one cancel stops them together.
     */
    private var epgJob: Job? = null

    fun setChannel(channelId: String, streamUrl: String, channelName: String, groupTitle: String) {
        currentChannelId = channelId
        currentGroupTitle = groupTitle
        _channelName.value = channelName
        _streamUrl.value = streamUrl
        loadChannelList(groupTitle, channelId)
        // The lookup suspends, so it runs in a coroutine; the EPG key is the stored epgChannelId,
        // else the raw id.
        viewModelScope.launch { observeEpg(channelRepository.getChannelById(channelId)?.epgChannelId ?: channelId) }
    }

    private fun loadChannelList(groupTitle: String, channelId: String) {
        viewModelScope.launch {
            channelList = channelRepository.getChannelsByCategoryOnce(groupTitle)
            // Falls back to the first channel when the id is not in the group
            currentIndex = channelList.indexOfFirst { it.id == channelId }.coerceAtLeast(0)
        }
    }

    private fun observeEpg(channelId: String) {
        // Cancelling first stops the previous channel's programs from overwriting the new
        // channel's.
        epgJob?.cancel()
        epgJob = viewModelScope.launch {
            // Separate children let current and next collect concurrently under epgJob.
            launch {
                epgRepository.getCurrentProgram(channelId).collect { _currentProgram.value = it }
            }
            launch {
                epgRepository.getNextProgram(channelId).collect { _nextProgram.value = it }
            }
        }
    }

    fun channelUp() {
        if (channelList.isEmpty()) return
        // Moving up lowers the index and wraps: with 5 channels, index 0 becomes 4.
        currentIndex = if (currentIndex > 0) currentIndex - 1 else channelList.size - 1
        switchToChannel(channelList[currentIndex])
    }

    fun channelDown() {
        if (channelList.isEmpty()) return
        // Moving down wraps the other way: with 5 channels, index 4 becomes 0.
        currentIndex = if (currentIndex < channelList.size - 1) currentIndex + 1 else 0
        switchToChannel(channelList[currentIndex])
    }

    fun goToChannelNumber(number: Int) {
        viewModelScope.launch {
            // An unknown number ends silently and leaves all state unchanged.
            val channel = channelRepository.getChannelByNumber(number) ?: return@launch
            // The list loads in its own coroutine, so it may still be loading when switchToChannel
            // runs.
            loadChannelList(channel.groupTitle, channel.id)
            switchToChannel(channel)
        }
    }

    private fun switchToChannel(channel: Channel) {
        currentChannelId = channel.id
        _channelName.value = channel.name
        _streamUrl.value = channel.streamUrl
        // The EPG key prefers epgChannelId and falls back to the channel id, as in setChannel.
        observeEpg(channel.epgChannelId ?: channel.id)
    }
}
