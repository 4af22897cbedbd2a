/*
 * Creates GetFavoriteChannelsUseCase objects around a ChannelRepository. That repository is built
 * from the M3U data source, the channel DAO and the favorite DAO by the module factory. The
 * provider is stored at creation and read only when get runs.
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
public final class GetFavoriteChannelsUseCase_Factory implements Factory<GetFavoriteChannelsUseCase> {
  private final Provider<ChannelRepository> repositoryProvider;

  public GetFavoriteChannelsUseCase_Factory(Provider<ChannelRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetFavoriteChannelsUseCase get() {
    // Each call fetches the repository again and wraps it in a new use case object.
    return newInstance(repositoryProvider.get());
  }

  public static GetFavoriteChannelsUseCase_Factory create(
      Provider<ChannelRepository> repositoryProvider) {
    return new GetFavoriteChannelsUseCase_Factory(repositoryProvider);
  }

  public static GetFavoriteChannelsUseCase newInstance(ChannelRepository repository) {
    // The use case is built directly from a repository the caller already holds, bypassing the
    // provider and needing no null check.
    return new GetFavoriteChannelsUseCase(repository);
  }
}
