/*
 * Creates GetChannelsByCategoryUseCase objects by passing a ChannelRepository, fetched from its
 * provider, to the constructor. create stores the provider for later get calls. newInstance builds
 * a use case directly when a repository is already at hand.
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
public final class GetChannelsByCategoryUseCase_Factory implements Factory<GetChannelsByCategoryUseCase> {
  private final Provider<ChannelRepository> repositoryProvider;

  public GetChannelsByCategoryUseCase_Factory(Provider<ChannelRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetChannelsByCategoryUseCase get() {
    // Each call builds a new use case object; whether the repository inside it is shared depends
    // on how its provider is scoped.
    return newInstance(repositoryProvider.get());
  }

  public static GetChannelsByCategoryUseCase_Factory create(
      Provider<ChannelRepository> repositoryProvider) {
    return new GetChannelsByCategoryUseCase_Factory(repositoryProvider);
  }

  public static GetChannelsByCategoryUseCase newInstance(ChannelRepository repository) {
    // A constructor cannot yield null, so unlike the module factories no null check is applied.
    return new GetChannelsByCategoryUseCase(repository);
  }
}
