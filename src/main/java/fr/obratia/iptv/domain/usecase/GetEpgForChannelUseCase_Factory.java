/*
 * Produces GetEpgForChannelUseCase objects from an EpgRepository supplied by a provider. get
 * fetches the repository on demand, while newInstance takes one the caller already has.
 */
package fr.obratia.iptv.domain.usecase;

import dagger.internal.Factory;

import fr.obratia.iptv.domain.repository.EpgRepository;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class GetEpgForChannelUseCase_Factory implements Factory<GetEpgForChannelUseCase> {
  private final Provider<EpgRepository> repositoryProvider;

  public GetEpgForChannelUseCase_Factory(Provider<EpgRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetEpgForChannelUseCase get() {
    // A new use case is built on every call, and the repository is requested again each time.
    return newInstance(repositoryProvider.get());
  }

  public static GetEpgForChannelUseCase_Factory create(Provider<EpgRepository> repositoryProvider) {
    return new GetEpgForChannelUseCase_Factory(repositoryProvider);
  }

  public static GetEpgForChannelUseCase newInstance(EpgRepository repository) {
    // The constructor result is returned unchecked, since a constructor cannot produce null.
    return new GetEpgForChannelUseCase(repository);
  }
}
