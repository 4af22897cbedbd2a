/*
 * Room row for one playlist channel in the channels table, keyed by its string id; groupTitle and
 * channelNumber are stored in the columns group_title and number.
 */
package fr.obratia.iptv.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "channels")
data class ChannelEntity(
    @PrimaryKey val id: String,
    val name: String,
    val logoUrl: String?,
    val streamUrl: String,
    @ColumnInfo(name = "group_title") val groupTitle: String,
    val epgChannelId: String?,
    @ColumnInfo(name = "number") val channelNumber: Int = 0,
)
