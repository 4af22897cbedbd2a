/*
 * Domain programme for a channel; times are epoch milliseconds, compared with currentTimeMillis.
 */
package fr.obratia.iptv.domain.model

data class EpgProgram(
    val channelId: String,
    val title: String,
    val description: String?,
    val startTime: Long,
    val endTime: Long,
)
