/*
 * Room row for one guide programme in epg_programs; an id of 0 lets Room assign the key, and
 * start_time and end_time hold epoch milliseconds as EpgXmlParser produces them.
 */
package fr.obratia.iptv.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "epg_programs")
data class EpgProgramEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "channel_id") val channelId: String,
    val title: String,
    val description: String?,
    @ColumnInfo(name = "start_time") val startTime: Long,
    @ColumnInfo(name = "end_time") val endTime: Long,
)
