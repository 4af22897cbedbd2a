/*
 * Fills HomeActivity's appUpdater and syncEpg fields after the activity already exists, taking
 * each value from its provider at injection time. Each static inject method writes exactly one
 * field, so it can also be called on its own. For these direct assignments to compile, both fields
 * must be reachable from this package, so they cannot be private.
 */
package fr.obratia.iptv.presentation.home;

import dagger.MembersInjector;

import fr.obratia.iptv.domain.usecase.SyncEpgUseCase;
import fr.obratia.iptv.updater.AppUpdater;

import javax.inject.Provider;

public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
  private final Provider<AppUpdater> appUpdaterProvider;

  private final Provider<SyncEpgUseCase> syncEpgProvider;

  public HomeActivity_MembersInjector(Provider<AppUpdater> appUpdaterProvider,
      Provider<SyncEpgUseCase> syncEpgProvider) {
    this.appUpdaterProvider = appUpdaterProvider;
    this.syncEpgProvider = syncEpgProvider;
  }

  public static MembersInjector<HomeActivity> create(Provider<AppUpdater> appUpdaterProvider,
      Provider<SyncEpgUseCase> syncEpgProvider) {
    return new HomeActivity_MembersInjector(appUpdaterProvider, syncEpgProvider);
  }

  @Override
  public void injectMembers(HomeActivity instance) {
    // The AppUpdater is assigned before the SyncEpgUseCase, and each provider is queried once per
    // injectMembers call.
    injectAppUpdater(instance, appUpdaterProvider.get());
    injectSyncEpg(instance, syncEpgProvider.get());
  }

  public static void injectAppUpdater(HomeActivity instance, AppUpdater appUpdater) {
    instance.appUpdater = appUpdater;
  }

  public static void injectSyncEpg(HomeActivity instance, SyncEpgUseCase syncEpg) {
    instance.syncEpg = syncEpg;
  }
}
