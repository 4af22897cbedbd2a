/*
 * Domain form of a playlist channel, adding isFavorite, which ChannelEntity does not store.
 */
package fr.obratia.iptv.domain.model

data class Channel(
    val id: String,
    val name: String,
    val logoUrl: String?,
    val streamUrl: String,
    val groupTitle: String,
    val epgChannelId: String?,
    val isFavorite: Boolean = false,
    val channelNumber: Int = 0,
)
