package fr.obratia.iptv.data.local

import androidx.room.RoomDatabase
import fr.obratia.iptv.data.local.dao.ChannelDao
import fr.obratia.iptv.data.local.dao.EpgProgramDao
import fr.obratia.iptv.data.local.dao.FavoriteDao

abstract class AppDatabase : RoomDatabase() {
    /**
     * Room supplies the bodies of these abstract DAO accessors.
     */
    abstract fun channelDao(): ChannelDao
    abstract fun favoriteDao(): FavoriteDao
    abstract fun epgProgramDao(): EpgProgramDao
}
