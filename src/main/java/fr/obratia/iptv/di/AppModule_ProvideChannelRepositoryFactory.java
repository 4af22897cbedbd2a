/*
 * Supplies a ChannelRepository to the dependency graph by taking an M3uDataSource, a ChannelDao
 * and a FavoriteDao from their providers and passing them to AppModule.provideChannelRepository.
 * The graph makes the factory through create and then calls get whenever it needs a repository.
 * Callers that already hold the three dependencies can call the static provideChannelRepository
 * directly and skip the providers.
 */
package fr.obratia.iptv.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import fr.obratia.iptv.data.local.dao.ChannelDao;
import fr.obratia.iptv.data.local.dao.FavoriteDao;
import fr.obratia.iptv.data.remote.M3uDataSource;
import fr.obratia.iptv.domain.repository.ChannelRepository;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideChannelRepositoryFactory implements Factory<ChannelRepository> {
  // Only providers are stored, and nothing is fetched until get runs, so building the factory
  // creates no data source or DAO.
  private final Provider<M3uDataSource> m3uDataSourceProvider;

  private final Provider<ChannelDao> channelDaoProvider;

  private final Provider<FavoriteDao> favoriteDaoProvider;

  public AppModule_ProvideChannelRepositoryFactory(Provider<M3uDataSource> m3uDataSourceProvider,
      Provider<ChannelDao> channelDaoProvider, Provider<FavoriteDao> favoriteDaoProvider) {
    this.m3uDataSourceProvider = m3uDataSourceProvider;
    this.channelDaoProvider = channelDaoProvider;
    this.favoriteDaoProvider = favoriteDaoProvider;
  }

  @Override
  public ChannelRepository get() {
    // Java evaluates arguments left to right, so the data source is obtained before the two DAOs.
    // Every call asks all three providers again, and the factory keeps no result.
    return provideChannelRepository(m3uDataSourceProvider.get(), channelDaoProvider.get(), favoriteDaoProvider.get());
  }

  public static AppModule_ProvideChannelRepositoryFactory create(
      Provider<M3uDataSource> m3uDataSourceProvider, Provider<ChannelDao> channelDaoProvider,
      Provider<FavoriteDao> favoriteDaoProvider) {
    return new AppModule_ProvideChannelRepositoryFactory(m3uDataSourceProvider, channelDaoProvider, favoriteDaoProvider);
  }

  public static ChannelRepository provideChannelRepository(M3uDataSource m3uDataSource,
      ChannelDao channelDao, FavoriteDao favoriteDao) {
    // checkNotNullFromProvides throws a NullPointerException when the module method returns null,
    // so no caller receives a null repository.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideChannelRepository(m3uDataSource, channelDao, favoriteDao));
  }
}
