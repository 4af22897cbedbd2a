/*
 * Creates GetCurrentProgramUseCase objects around an EpgRepository taken from its provider. That
 * repository is itself assembled from the EPG data source and the EPG DAO by the module factories.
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
public final class GetCurrentProgramUseCase_Factory implements Factory<GetCurrentProgramUseCase> {
  private final Provider<EpgRepository> repositoryProvider;

  public GetCurrentProgramUseCase_Factory(Provider<EpgRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetCurrentProgramUseCase get() {
    // The provider is consulted anew on every call, and a fresh use case wraps whatever repository
    // it returns.
    return newInstance(repositoryProvider.get());
  }

  public static GetCurrentProgramUseCase_Factory create(
      Provider<EpgRepository> repositoryProvider) {
    return new GetCurrentProgramUseCase_Factory(repositoryProvider);
  }

  public static GetCurrentProgramUseCase newInstance(EpgRepository repository) {
    // A plain constructor call, which cannot return null, so no null check is needed.
    return new GetCurrentProgramUseCase(repository);
  }
}
