/*
 * Declares the Room database holding channel, favourite and EPG programme tables, with one DAO
 * accessor per table; Room generates the concrete subclass.
 */
package fr.obratia.iptv.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import fr.obratia.iptv.data.local.dao.ChannelDao
import fr.obratia.iptv.data.local.dao.EpgProgramDao
import fr.obratia.iptv.data.local.dao.FavoriteDao
import fr.obratia.iptv.data.local.entity.ChannelEntity
import fr.obratia.iptv.data.local.entity.EpgProgramEntity
import fr.obratia.iptv.data.local.entity.FavoriteEntity

/**
 * Schema version 1 with no schema export: any entity change needs a version bump plus a migration
 * or destructive fallback.
 */
@Database(
    entities = [ChannelEntity::class, FavoriteEntity::class, EpgProgramEntity::class],
    version = 1,
    exportSchema = false,
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun channelDao(): ChannelDao
    abstract fun favoriteDao(): FavoriteDao
    abstract fun epgProgramDao(): EpgProgramDao
}
