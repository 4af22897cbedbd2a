/*
 * Holds one menu card's id, label and icon; the click handler dispatches on the id.
 */
package fr.obratia.iptv.presentation.home

data class NavigationAction(
    val id: Long,
    val title: String,
    val iconRes: Int
) {
    companion object {
        const val ID_SETTINGS = 1L
        const val ID_EPG      = 2L
        const val ID_REFRESH  = 3L
        const val ID_LOGOUT   = 4L
        const val ID_SEARCH   = 5L
    }
}
