/*
 * Produces SyncChannelsUseCase objects from a ChannelRepository obtained through its provider.
 * create wires the provider in, get builds a use case on demand, and newInstance accepts a ready
 * repository.
 */
package fr.obratia.iptv.domain.usecase;

import dagger.internal.Factory;

import fr.obratia.iptv.domain.repository.ChannelRepository;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SyncChannelsUseCase_Factory implements Factory<SyncChannelsUseCase> {
  private final Provider<ChannelRepository> repositoryProvider;

  public SyncChannelsUseCase_Factory(Provider<ChannelRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SyncChannelsUseCase get() {
    // The repository provider is asked on every call, so sharing of the repository depends on its
    // scoping, not on this factory.
    return newInstance(repositoryProvider.get());
  }

  public static SyncChannelsUseCase_Factory create(Provider<ChannelRepository> repositoryProvider) {
    return new SyncChannelsUseCase_Factory(repositoryProvider);
  }

  public static SyncChannelsUseCase newInstance(ChannelRepository repository) {
    // Constructor call only; a constructor never returns null, so nothing is checked.
    return new SyncChannelsUseCase(repository);
  }
}
