/*
 * Steps reported during a channel sync, which SplashViewModel turns into Loading messages.
 */
package fr.obratia.iptv.domain.model

sealed class SyncProgress {
    object Connecting : SyncProgress()
    data class Downloading(val percent: Int) : SyncProgress()
    data class Saving(val count: Int) : SyncProgress()
    data class Done(val count: Int) : SyncProgress()
}
