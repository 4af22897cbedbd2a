/*
 * Builds PlayerViewModel instances. The factory holds one provider per constructor argument, and
 * each get() call pulls a ChannelRepository and an EpgRepository from them and passes both to
 * newInstance, which calls the constructor.
 */
package fr.obratia.iptv.presentation.player;

import dagger.internal.Factory;

import fr.obratia.iptv.domain.repository.ChannelRepository;
import fr.obratia.iptv.domain.repository.EpgRepository;

import javax.inject.Provider;

public final class PlayerViewModel_Factory implements Factory<PlayerViewModel> {
  private final Provider<ChannelRepository> channelRepositoryProvider;

  private final Provider<EpgRepository> epgRepositoryProvider;

  public PlayerViewModel_Factory(Provider<ChannelRepository> channelRepositoryProvider,
      Provider<EpgRepository> epgRepositoryProvider) {
    this.channelRepositoryProvider = channelRepositoryProvider;
    this.epgRepositoryProvider = epgRepositoryProvider;
  }

  @Override
  public PlayerViewModel get() {
    // The providers are asked again on every call, so whether repositories are shared between view
    // models depends on how those providers are scoped.
    return newInstance(channelRepositoryProvider.get(), epgRepositoryProvider.get());
  }

  public static PlayerViewModel_Factory create(
      Provider<ChannelRepository> channelRepositoryProvider,
      Provider<EpgRepository> epgRepositoryProvider) {
    return new PlayerViewModel_Factory(channelRepositoryProvider, epgRepositoryProvider);
  }

  /**
   * Static path for callers that already hold both repositories and need no providers.
   */
  public static PlayerViewModel newInstance(ChannelRepository channelRepository,
      EpgRepository epgRepository) {
    return new PlayerViewModel(channelRepository, epgRepository);
  }
}
