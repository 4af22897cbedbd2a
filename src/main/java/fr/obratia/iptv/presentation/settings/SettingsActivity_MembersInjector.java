/*
 * Fills six fields of SettingsActivity: the preferences, the channel and EPG sync use cases, the
 * database, the app updater and the M3U data source. Each dependency has its own provider,
 * captured by create or the constructor. injectMembers pulls one value from each provider and
 * writes it through a dedicated static setter. The setters assign fields directly, so those fields
 * must be non-private in SettingsActivity.
 */
package fr.obratia.iptv.presentation.settings;

import dagger.MembersInjector;

import fr.obratia.iptv.data.local.AppDatabase;
import fr.obratia.iptv.data.local.IptvPreferences;
import fr.obratia.iptv.data.remote.M3uDataSource;
import fr.obratia.iptv.domain.usecase.SyncChannelsUseCase;
import fr.obratia.iptv.domain.usecase.SyncEpgUseCase;
import fr.obratia.iptv.updater.AppUpdater;

import javax.inject.Provider;

public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {
  private final Provider<IptvPreferences> prefsProvider;

  private final Provider<SyncChannelsUseCase> syncChannelsProvider;

  private final Provider<SyncEpgUseCase> syncEpgProvider;

  private final Provider<AppDatabase> databaseProvider;

  private final Provider<AppUpdater> appUpdaterProvider;

  private final Provider<M3uDataSource> m3uDataSourceProvider;

  /**
   * The argument order is prefs, channel sync, EPG sync, database, updater and data source, and
   * create passes them through in that same order. Because every slot has a distinct type, two
   * swapped providers fail to compile.
   */
  public SettingsActivity_MembersInjector(Provider<IptvPreferences> prefsProvider,
      Provider<SyncChannelsUseCase> syncChannelsProvider,
      Provider<SyncEpgUseCase> syncEpgProvider, Provider<AppDatabase> databaseProvider,
      Provider<AppUpdater> appUpdaterProvider,
      Provider<M3uDataSource> m3uDataSourceProvider) {
    this.prefsProvider = prefsProvider;
    this.syncChannelsProvider = syncChannelsProvider;
    this.syncEpgProvider = syncEpgProvider;
    this.databaseProvider = databaseProvider;
    this.appUpdaterProvider = appUpdaterProvider;
    this.m3uDataSourceProvider = m3uDataSourceProvider;
  }

  public static MembersInjector<SettingsActivity> create(Provider<IptvPreferences> prefsProvider,
      Provider<SyncChannelsUseCase> syncChannelsProvider,
      Provider<SyncEpgUseCase> syncEpgProvider, Provider<AppDatabase> databaseProvider,
      Provider<AppUpdater> appUpdaterProvider,
      Provider<M3uDataSource> m3uDataSourceProvider) {
    return new SettingsActivity_MembersInjector(prefsProvider, syncChannelsProvider, syncEpgProvider, databaseProvider, appUpdaterProvider, m3uDataSourceProvider);
  }

  @Override
  public void injectMembers(SettingsActivity instance) {
    // Fields are set in constructor-argument order, with one provider call each. If a provider
    // throws, the fields after it stay unset.
    injectPrefs(instance, prefsProvider.get());
    injectSyncChannels(instance, syncChannelsProvider.get());
    injectSyncEpg(instance, syncEpgProvider.get());
    injectDatabase(instance, databaseProvider.get());
    injectAppUpdater(instance, appUpdaterProvider.get());
    injectM3uDataSource(instance, m3uDataSourceProvider.get());
  }

  /**
   * Each setter overwrites whatever value the field held, so calling injectMembers again replaces
   * all six fields with fresh provider results.
   */
  public static void injectPrefs(SettingsActivity instance, IptvPreferences prefs) {
    instance.prefs = prefs;
  }

  public static void injectSyncChannels(SettingsActivity instance,
      SyncChannelsUseCase syncChannels) {
    instance.syncChannels = syncChannels;
  }

  public static void injectSyncEpg(SettingsActivity instance, SyncEpgUseCase syncEpg) {
    instance.syncEpg = syncEpg;
  }

  public static void injectDatabase(SettingsActivity instance, AppDatabase database) {
    instance.database = database;
  }

  public static void injectAppUpdater(SettingsActivity instance, AppUpdater appUpdater) {
    instance.appUpdater = appUpdater;
  }

  public static void injectM3uDataSource(SettingsActivity instance, M3uDataSource m3uDataSource) {
    instance.m3uDataSource = m3uDataSource;
  }
}
