/*
 * Fills SearchActivity's two dependencies. The channel repository and the favorite-toggle use case
 * each come from their own provider, given to create or the constructor, and injectMembers fetches
 * one of each and stores it through the matching static setter.
 */
package fr.obratia.iptv.presentation.search;

import dagger.MembersInjector;

import fr.obratia.iptv.domain.repository.ChannelRepository;
import fr.obratia.iptv.domain.usecase.ToggleFavoriteUseCase;

import javax.inject.Provider;

public final class SearchActivity_MembersInjector implements MembersInjector<SearchActivity> {
  private final Provider<ChannelRepository> channelRepositoryProvider;

  private final Provider<ToggleFavoriteUseCase> toggleFavoriteUseCaseProvider;

  public SearchActivity_MembersInjector(Provider<ChannelRepository> channelRepositoryProvider,
      Provider<ToggleFavoriteUseCase> toggleFavoriteUseCaseProvider) {
    this.channelRepositoryProvider = channelRepositoryProvider;
    this.toggleFavoriteUseCaseProvider = toggleFavoriteUseCaseProvider;
  }

  public static MembersInjector<SearchActivity> create(
      Provider<ChannelRepository> channelRepositoryProvider,
      Provider<ToggleFavoriteUseCase> toggleFavoriteUseCaseProvider) {
    return new SearchActivity_MembersInjector(channelRepositoryProvider, toggleFavoriteUseCaseProvider);
  }

  @Override
  public void injectMembers(SearchActivity instance) {
    // The repository is set before the use case, and each provider is queried once per
    // injectMembers call. If the first provider throws, toggleFavoriteUseCase is left unset.
    injectChannelRepository(instance, channelRepositoryProvider.get());
    injectToggleFavoriteUseCase(instance, toggleFavoriteUseCaseProvider.get());
  }

  /**
   * The static setters let callers assign one field at a time. Both fields must be non-private in
   * SearchActivity for these direct writes to compile.
   */
  public static void injectChannelRepository(SearchActivity instance,
      ChannelRepository channelRepository) {
    instance.channelRepository = channelRepository;
  }

  public static void injectToggleFavoriteUseCase(SearchActivity instance,
      ToggleFavoriteUseCase toggleFavoriteUseCase) {
    instance.toggleFavoriteUseCase = toggleFavoriteUseCase;
  }
}
