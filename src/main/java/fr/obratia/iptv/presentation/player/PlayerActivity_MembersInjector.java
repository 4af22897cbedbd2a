/*
 * Fills PlayerActivity's recentStore field from a provider. The create method or the constructor
 * captures the provider, and injectMembers asks it for a RecentChannelsStore on each call and
 * hands that store to injectRecentStore.
 */
package fr.obratia.iptv.presentation.player;

import dagger.MembersInjector;

import fr.obratia.iptv.data.local.RecentChannelsStore;

import javax.inject.Provider;

public final class PlayerActivity_MembersInjector implements MembersInjector<PlayerActivity> {
  private final Provider<RecentChannelsStore> recentStoreProvider;

  public PlayerActivity_MembersInjector(Provider<RecentChannelsStore> recentStoreProvider) {
    this.recentStoreProvider = recentStoreProvider;
  }

  public static MembersInjector<PlayerActivity> create(
      Provider<RecentChannelsStore> recentStoreProvider) {
    return new PlayerActivity_MembersInjector(recentStoreProvider);
  }

  @Override
  public void injectMembers(PlayerActivity instance) {
    injectRecentStore(instance, recentStoreProvider.get());
  }

  public static void injectRecentStore(PlayerActivity instance,
      RecentChannelsStore recentStore) {
    // This writes the field directly, so recentStore cannot be private in PlayerActivity, and any
    // value it held before is overwritten.
    instance.recentStore = recentStore;
  }
}
