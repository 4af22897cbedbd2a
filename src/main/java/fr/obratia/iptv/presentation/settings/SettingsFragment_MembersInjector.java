/*
 * Fills SettingsFragment's M3U data source and app updater fields. injectMembers asks each
 * provider, stored by create or the constructor, for one instance and passes it to the matching
 * static setter.
 */
package fr.obratia.iptv.presentation.settings;

import dagger.MembersInjector;

import fr.obratia.iptv.data.remote.M3uDataSource;
import fr.obratia.iptv.updater.AppUpdater;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<M3uDataSource> m3uDataSourceProvider;

  private final Provider<AppUpdater> appUpdaterProvider;

  public SettingsFragment_MembersInjector(Provider<M3uDataSource> m3uDataSourceProvider,
      Provider<AppUpdater> appUpdaterProvider) {
    this.m3uDataSourceProvider = m3uDataSourceProvider;
    this.appUpdaterProvider = appUpdaterProvider;
  }

  public static MembersInjector<SettingsFragment> create(
      Provider<M3uDataSource> m3uDataSourceProvider, Provider<AppUpdater> appUpdaterProvider) {
    return new SettingsFragment_MembersInjector(m3uDataSourceProvider, appUpdaterProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    // The data source is assigned before the updater. If the first provider throws, appUpdater is
    // left unset.
    injectM3uDataSource(instance, m3uDataSourceProvider.get());
    injectAppUpdater(instance, appUpdaterProvider.get());
  }

  /**
   * These are direct writes, so both fields must be non-private in SettingsFragment, and earlier
   * values are replaced.
   */
  public static void injectM3uDataSource(SettingsFragment instance, M3uDataSource m3uDataSource) {
    instance.m3uDataSource = m3uDataSource;
  }

  public static void injectAppUpdater(SettingsFragment instance, AppUpdater appUpdater) {
    instance.appUpdater = appUpdater;
  }
}
