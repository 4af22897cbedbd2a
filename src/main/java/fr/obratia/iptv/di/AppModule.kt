/*
 * Hilt module in the singleton component that builds the shared objects: one OkHttpClient, one
 * Room database with its DAOs, the M3U and EPG data sources, and the repositories bound to their
 * domain interfaces. The client feeds both data sources, and each repository receives its data
 * source together with the DAOs it needs, so within this component every consumer gets the same
 * database and client instances.
 */
package fr.obratia.iptv.di

import android.content.Context
import androidx.room.Room
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import fr.obratia.iptv.data.local.AppDatabase
import fr.obratia.iptv.data.local.IptvPreferences
import fr.obratia.iptv.data.local.dao.ChannelDao
import fr.obratia.iptv.data.local.dao.EpgProgramDao
import fr.obratia.iptv.data.local.dao.FavoriteDao
import fr.obratia.iptv.data.remote.EpgDataSource
import fr.obratia.iptv.data.remote.M3uDataSource
import fr.obratia.iptv.data.repository.ChannelRepositoryImpl
import fr.obratia.iptv.data.repository.EpgRepositoryImpl
import fr.obratia.iptv.domain.repository.ChannelRepository
import fr.obratia.iptv.domain.repository.EpgRepository
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * Connection attempts give up after 15 seconds and each read after 30; every request made with
     * this client shares these limits.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, "iptv.db").build()

    @Provides
    @Singleton
    fun provideChannelDao(db: AppDatabase): ChannelDao = db.channelDao()

    @Provides
    @Singleton
    fun provideFavoriteDao(db: AppDatabase): FavoriteDao = db.favoriteDao()

    @Provides
    @Singleton
    fun provideEpgProgramDao(db: AppDatabase): EpgProgramDao = db.epgProgramDao()

    @Provides
    @Singleton
    fun provideEpgDataSource(client: OkHttpClient, prefs: IptvPreferences): EpgDataSource =
        EpgDataSource(client, prefs)

    @Provides
    @Singleton
    fun provideM3uDataSource(client: OkHttpClient, prefs: IptvPreferences): M3uDataSource =
        M3uDataSource(client, prefs)

    /**
     * ChannelRepositoryImpl receives the favorite DAO alongside the channel DAO and the M3U
     * source.
     */
    @Provides
    @Singleton
    fun provideChannelRepository(
        m3uDataSource: M3uDataSource,
        channelDao: ChannelDao,
        favoriteDao: FavoriteDao,
    ): ChannelRepository = ChannelRepositoryImpl(m3uDataSource, channelDao, favoriteDao)

    /**
     * The EPG repository gets only its data source and the programme DAO.
     */
    @Provides
    @Singleton
    fun provideEpgRepository(epgDataSource: EpgDataSource, epgProgramDao: EpgProgramDao): EpgRepository =
        EpgRepositoryImpl(epgDataSource, epgProgramDao)
}
