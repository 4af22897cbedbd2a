/*
 * States of a sync as the UI sees them; Loading and Error carry display text.
 */
package fr.obratia.iptv.domain.model

sealed class RefreshState {
    object Idle : RefreshState()
    data class Loading(val message: String) : RefreshState()
    object Success : RefreshState()
    data class Error(val message: String) : RefreshState()
}
