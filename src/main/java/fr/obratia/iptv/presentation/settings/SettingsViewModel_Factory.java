/*
 * Builds SettingsViewModel from a Context plus the channel and EPG sync use cases. The factory
 * keeps a provider for each, get() pulls one value from every provider in constructor order, and
 * newInstance passes them to the constructor.
 */
package fr.obratia.iptv.presentation.settings;

import android.content.Context;

import dagger.internal.Factory;

import fr.obratia.iptv.domain.usecase.SyncChannelsUseCase;
import fr.obratia.iptv.domain.usecase.SyncEpgUseCase;

import javax.inject.Provider;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<SyncChannelsUseCase> syncChannelsProvider;

  private final Provider<SyncEpgUseCase> syncEpgProvider;

  public SettingsViewModel_Factory(Provider<Context> contextProvider,
      Provider<SyncChannelsUseCase> syncChannelsProvider,
      Provider<SyncEpgUseCase> syncEpgProvider) {
    this.contextProvider = contextProvider;
    this.syncChannelsProvider = syncChannelsProvider;
    this.syncEpgProvider = syncEpgProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Every call asks all three providers again, so each view model gets whatever instances those
    // providers hand out at that moment.
    return newInstance(contextProvider.get(), syncChannelsProvider.get(), syncEpgProvider.get());
  }

  public static SettingsViewModel_Factory create(Provider<Context> contextProvider,
      Provider<SyncChannelsUseCase> syncChannelsProvider,
      Provider<SyncEpgUseCase> syncEpgProvider) {
    return new SettingsViewModel_Factory(contextProvider, syncChannelsProvider, syncEpgProvider);
  }

  /**
   * Static path for callers that already hold the context and both use cases.
   */
  public static SettingsViewModel newInstance(Context context, SyncChannelsUseCase syncChannels,
      SyncEpgUseCase syncEpg) {
    return new SettingsViewModel(context, syncChannels, syncEpg);
  }
}
