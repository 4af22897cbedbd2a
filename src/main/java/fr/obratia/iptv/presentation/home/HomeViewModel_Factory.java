/*
 * Builds HomeViewModel instances from eleven providers. Six supply use cases (categories, channels
 * by category, favorites, favorite toggling, channel sync and EPG sync), and five supply the
 * preferences, the database, the recent-channels store, the channel repository and the EPG
 * repository. The constructor only stores the providers, so nothing is resolved until get runs.
 * Each get call pulls one value from every provider and passes them all to newInstance. create is
 * the static way to build the factory, and newInstance is the only place that calls the
 * HomeViewModel constructor.
 */
package fr.obratia.iptv.presentation.home;

import dagger.internal.Factory;

import fr.obratia.iptv.data.local.AppDatabase;
import fr.obratia.iptv.data.local.IptvPreferences;
import fr.obratia.iptv.data.local.RecentChannelsStore;
import fr.obratia.iptv.domain.repository.ChannelRepository;
import fr.obratia.iptv.domain.repository.EpgRepository;
import fr.obratia.iptv.domain.usecase.GetCategoriesUseCase;
import fr.obratia.iptv.domain.usecase.GetChannelsByCategoryUseCase;
import fr.obratia.iptv.domain.usecase.GetFavoriteChannelsUseCase;
import fr.obratia.iptv.domain.usecase.SyncChannelsUseCase;
import fr.obratia.iptv.domain.usecase.SyncEpgUseCase;
import fr.obratia.iptv.domain.usecase.ToggleFavoriteUseCase;

import javax.inject.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  /**
   * The fields hold providers rather than values, so each get can obtain its dependencies again.
   * Whether those are fresh objects or shared singletons is decided by how the providers are
   * scoped, not by this class.
   */
  private final Provider<GetCategoriesUseCase> getCategoriesProvider;

  private final Provider<GetChannelsByCategoryUseCase> getChannelsByCategoryProvider;

  private final Provider<GetFavoriteChannelsUseCase> getFavoriteChannelsProvider;

  private final Provider<ToggleFavoriteUseCase> toggleFavoriteProvider;

  private final Provider<SyncChannelsUseCase> syncChannelsProvider;

  private final Provider<SyncEpgUseCase> syncEpgProvider;

  private final Provider<IptvPreferences> prefsProvider;

  private final Provider<AppDatabase> databaseProvider;

  private final Provider<RecentChannelsStore> recentStoreProvider;

  private final Provider<ChannelRepository> channelRepositoryProvider;

  private final Provider<EpgRepository> epgRepositoryProvider;

  /**
   * To add a dependency to HomeViewModel, add a matching provider parameter here, a field, and an
   * argument in both create and newInstance. The new argument must sit at the same position in
   * each place.
   */
  public HomeViewModel_Factory(Provider<GetCategoriesUseCase> getCategoriesProvider,
      Provider<GetChannelsByCategoryUseCase> getChannelsByCategoryProvider,
      Provider<GetFavoriteChannelsUseCase> getFavoriteChannelsProvider,
      Provider<ToggleFavoriteUseCase> toggleFavoriteProvider,
      Provider<SyncChannelsUseCase> syncChannelsProvider, Provider<SyncEpgUseCase> syncEpgProvider,
      Provider<IptvPreferences> prefsProvider, Provider<AppDatabase> databaseProvider,
      Provider<RecentChannelsStore> recentStoreProvider,
      Provider<ChannelRepository> channelRepositoryProvider,
      Provider<EpgRepository> epgRepositoryProvider) {
    this.getCategoriesProvider = getCategoriesProvider;
    this.getChannelsByCategoryProvider = getChannelsByCategoryProvider;
    this.getFavoriteChannelsProvider = getFavoriteChannelsProvider;
    this.toggleFavoriteProvider = toggleFavoriteProvider;
    this.syncChannelsProvider = syncChannelsProvider;
    this.syncEpgProvider = syncEpgProvider;
    this.prefsProvider = prefsProvider;
    this.databaseProvider = databaseProvider;
    this.recentStoreProvider = recentStoreProvider;
    this.channelRepositoryProvider = channelRepositoryProvider;
    this.epgRepositoryProvider = epgRepositoryProvider;
  }

  @Override
  public HomeViewModel get() {
    // The providers are queried left to right in constructor order, once each, so every call does
    // eleven lookups. If any provider throws, the call ends before HomeViewModel is constructed.
    return newInstance(getCategoriesProvider.get(), getChannelsByCategoryProvider.get(), getFavoriteChannelsProvider.get(), toggleFavoriteProvider.get(), syncChannelsProvider.get(), syncEpgProvider.get(), prefsProvider.get(), databaseProvider.get(), recentStoreProvider.get(), channelRepositoryProvider.get(), epgRepositoryProvider.get());
  }

  /**
   * This static counterpart of the constructor only forwards the eleven providers unchanged.
   */
  public static HomeViewModel_Factory create(Provider<GetCategoriesUseCase> getCategoriesProvider,
      Provider<GetChannelsByCategoryUseCase> getChannelsByCategoryProvider,
      Provider<GetFavoriteChannelsUseCase> getFavoriteChannelsProvider,
      Provider<ToggleFavoriteUseCase> toggleFavoriteProvider,
      Provider<SyncChannelsUseCase> syncChannelsProvider, Provider<SyncEpgUseCase> syncEpgProvider,
      Provider<IptvPreferences> prefsProvider, Provider<AppDatabase> databaseProvider,
      Provider<RecentChannelsStore> recentStoreProvider,
      Provider<ChannelRepository> channelRepositoryProvider,
      Provider<EpgRepository> epgRepositoryProvider) {
    return new HomeViewModel_Factory(getCategoriesProvider, getChannelsByCategoryProvider, getFavoriteChannelsProvider, toggleFavoriteProvider, syncChannelsProvider, syncEpgProvider, prefsProvider, databaseProvider, recentStoreProvider, channelRepositoryProvider, epgRepositoryProvider);
  }

  /**
   * Builds the view model directly from dependencies that are already resolved, without going
   * through the providers. get delegates here, which keeps construction in one place.
   */
  public static HomeViewModel newInstance(GetCategoriesUseCase getCategories,
      GetChannelsByCategoryUseCase getChannelsByCategory,
      GetFavoriteChannelsUseCase getFavoriteChannels, ToggleFavoriteUseCase toggleFavorite,
      SyncChannelsUseCase syncChannels, SyncEpgUseCase syncEpg, IptvPreferences prefs,
      AppDatabase database, RecentChannelsStore recentStore, ChannelRepository channelRepository,
      EpgRepository epgRepository) {
    // The arguments are passed by position, so their order must follow the HomeViewModel
    // constructor exactly.
    return new HomeViewModel(getCategories, getChannelsByCategory, getFavoriteChannels, toggleFavorite, syncChannels, syncEpg, prefs, database, recentStore, channelRepository, epgRepository);
  }
}
