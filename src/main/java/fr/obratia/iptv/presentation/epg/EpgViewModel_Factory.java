/*
 * Builds EpgViewModel instances for Dagger by taking a ChannelRepository and an EpgRepository from
 * two providers each time get is called. The factory keeps the providers rather than their values,
 * so every get asks them again. Whether that yields shared or fresh repositories depends on how
 * those providers are scoped, not on this class.
 */
package fr.obratia.iptv.presentation.epg;

import dagger.internal.Factory;

import fr.obratia.iptv.domain.repository.ChannelRepository;
import fr.obratia.iptv.domain.repository.EpgRepository;

import javax.inject.Provider;

public final class EpgViewModel_Factory implements Factory<EpgViewModel> {
  private final Provider<ChannelRepository> channelRepositoryProvider;

  private final Provider<EpgRepository> epgRepositoryProvider;

  public EpgViewModel_Factory(Provider<ChannelRepository> channelRepositoryProvider,
      Provider<EpgRepository> epgRepositoryProvider) {
    this.channelRepositoryProvider = channelRepositoryProvider;
    this.epgRepositoryProvider = epgRepositoryProvider;
  }

  @Override
  public EpgViewModel get() {
    // The channel repository is fetched before the EPG repository, which matches the parameter
    // order of the EpgViewModel constructor.
    return newInstance(channelRepositoryProvider.get(), epgRepositoryProvider.get());
  }

  public static EpgViewModel_Factory create(
      Provider<ChannelRepository> channelRepositoryProvider,
      Provider<EpgRepository> epgRepositoryProvider) {
    return new EpgViewModel_Factory(channelRepositoryProvider, epgRepositoryProvider);
  }

  public static EpgViewModel newInstance(ChannelRepository channelRepository,
      EpgRepository epgRepository) {
    return new EpgViewModel(channelRepository, epgRepository);
  }
}
