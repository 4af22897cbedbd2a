/*
 * Builds SyncEpgUseCase objects around an EpgRepository from its provider. The repository is
 * requested only when get runs, never at creation.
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
public final class SyncEpgUseCase_Factory implements Factory<SyncEpgUseCase> {
  private final Provider<EpgRepository> repositoryProvider;

  public SyncEpgUseCase_Factory(Provider<EpgRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SyncEpgUseCase get() {
    // Each call fetches the repository again and returns a new use case.
    return newInstance(repositoryProvider.get());
  }

  public static SyncEpgUseCase_Factory create(Provider<EpgRepository> repositoryProvider) {
    return new SyncEpgUseCase_Factory(repositoryProvider);
  }

  public static SyncEpgUseCase newInstance(EpgRepository repository) {
    // Direct construction from a repository the caller already holds, with no provider involved.
    return new SyncEpgUseCase(repository);
  }
}
