/*
 * Builds SplashViewModel instances, pulling a ChannelRepository from the provider on each get(),
 * so every call yields a new view model.
 */
package fr.obratia.iptv.presentation.splash;

import dagger.internal.Factory;

import fr.obratia.iptv.domain.repository.ChannelRepository;

import javax.inject.Provider;

public final class SplashViewModel_Factory implements Factory<SplashViewModel> {
  private final Provider<ChannelRepository> channelRepositoryProvider;

  public SplashViewModel_Factory(Provider<ChannelRepository> channelRepositoryProvider) {
    this.channelRepositoryProvider = channelRepositoryProvider;
  }

  @Override
  public SplashViewModel get() {
    return newInstance(channelRepositoryProvider.get());
  }

  public static SplashViewModel_Factory create(
      Provider<ChannelRepository> channelRepositoryProvider) {
    return new SplashViewModel_Factory(channelRepositoryProvider);
  }

  /**
   * Constructs the view model from a repository already in hand; get() goes through it, and it
   * needs no Provider.
   */
  public static SplashViewModel newInstance(ChannelRepository channelRepository) {
    return new SplashViewModel(channelRepository);
  }
}
