/*
 * Creates AppUpdater objects by passing in an OkHttpClient taken from the provider; each get()
 * call builds a new AppUpdater.
 */
package fr.obratia.iptv.updater;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AppUpdater_Factory implements Factory<AppUpdater> {
  private final Provider<OkHttpClient> clientProvider;

  public AppUpdater_Factory(Provider<OkHttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public AppUpdater get() {
    return newInstance(clientProvider.get());
  }

  public static AppUpdater_Factory create(Provider<OkHttpClient> clientProvider) {
    return new AppUpdater_Factory(clientProvider);
  }

  /**
   * Direct constructor call shared by get(), for callers that already hold a client.
   */
  public static AppUpdater newInstance(OkHttpClient client) {
    return new AppUpdater(client);
  }
}
