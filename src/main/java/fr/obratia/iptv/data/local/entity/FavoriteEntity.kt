/*
 * Room row marking a channel as favourite, keyed by channel_id so a channel has at most one row;
 * added_at defaults to creation time in milliseconds.
 */
package fr.obratia.iptv.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favorites")
data class FavoriteEntity(
    @PrimaryKey @ColumnInfo(name = "channel_id") val channelId: String,
    @ColumnInfo(name = "added_at") val addedAt: Long = System.currentTimeMillis(),
)
