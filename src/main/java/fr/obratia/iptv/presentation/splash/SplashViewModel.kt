/*
 * Runs the channel sync for the splash screen and exposes its course as RefreshState LiveData.
 * While the repository reports progress it posts Loading messages, then Success, or Error with
 * text from ErrorMessages if the sync throws.
 */
package fr.obratia.iptv.presentation.splash

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import fr.obratia.iptv.domain.model.RefreshState
import fr.obratia.iptv.domain.model.SyncProgress
import fr.obratia.iptv.domain.repository.ChannelRepository
import fr.obratia.iptv.presentation.ErrorMessages
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class SplashViewModel @Inject constructor(
    private val channelRepository: ChannelRepository
) : ViewModel() {

    /**
     * Idle until startSync posts its first Loading state.
     */
    private val _state = MutableLiveData<RefreshState>(RefreshState.Idle)
    val state: LiveData<RefreshState> = _state

    fun startSync() {
        viewModelScope.launch {
            try {
                // The progress callback comes from an IO thread: postValue everywhere keeps the order.
                channelRepository.syncChannelsWithProgress { progress ->
                    _state.postValue(RefreshState.Loading(when (progress) {
                        is SyncProgress.Connecting -> "Connexion au serveur…"
                        is SyncProgress.Downloading -> "Téléchargement des chaînes… ${progress.percent} %"
                        is SyncProgress.Saving -> "Enregistrement de ${progress.count} chaînes…"
                        is SyncProgress.Done -> "${progress.count} chaînes chargées"
                    }))
                }
                // Posted once syncChannelsWithProgress returns. Because postValue keeps only the
                // latest pending value, Loading messages that follow each other quickly may never
                // reach observers.
                _state.postValue(RefreshState.Success)
            } catch (e: Exception) {
                _state.postValue(RefreshState.Error(ErrorMessages.fromException(e)))
            }
        }
    }
}
