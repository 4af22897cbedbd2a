/*
 * Builds RefreshWorker instances by combining two arguments given at creation time, the Context
 * and WorkerParameters, with a SyncChannelsUseCase and a SyncEpgUseCase drawn from providers.
 * Unlike a plain Factory, get takes those runtime values as parameters because the caller supplies
 * them when the worker is created.
 */
package fr.obratia.iptv.worker;

import android.content.Context;

import androidx.work.WorkerParameters;

import fr.obratia.iptv.domain.usecase.SyncChannelsUseCase;
import fr.obratia.iptv.domain.usecase.SyncEpgUseCase;

import javax.inject.Provider;

public final class RefreshWorker_Factory {
  private final Provider<SyncChannelsUseCase> syncChannelsProvider;

  private final Provider<SyncEpgUseCase> syncEpgProvider;

  public RefreshWorker_Factory(Provider<SyncChannelsUseCase> syncChannelsProvider,
      Provider<SyncEpgUseCase> syncEpgProvider) {
    this.syncChannelsProvider = syncChannelsProvider;
    this.syncEpgProvider = syncEpgProvider;
  }

  public RefreshWorker get(Context context, WorkerParameters params) {
    // Both use cases are fetched on every call, channels first and then EPG, so each worker gets
    // whatever the providers yield at that moment.
    return newInstance(context, params, syncChannelsProvider.get(), syncEpgProvider.get());
  }

  public static RefreshWorker_Factory create(Provider<SyncChannelsUseCase> syncChannelsProvider,
      Provider<SyncEpgUseCase> syncEpgProvider) {
    return new RefreshWorker_Factory(syncChannelsProvider, syncEpgProvider);
  }

  public static RefreshWorker newInstance(Context context, WorkerParameters params,
      SyncChannelsUseCase syncChannels, SyncEpgUseCase syncEpg) {
    return new RefreshWorker(context, params, syncChannels, syncEpg);
  }
}
