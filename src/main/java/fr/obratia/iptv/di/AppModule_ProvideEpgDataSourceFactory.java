/*
 * Builds the EpgDataSource from an OkHttpClient and IptvPreferences by delegating to
 * AppModule.provideEpgDataSource. Its result is one of the two inputs of the EPG repository
 * factory, which places this factory between the HTTP client and the EPG repository.
 */
package fr.obratia.iptv.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import fr.obratia.iptv.data.local.IptvPreferences;
import fr.obratia.iptv.data.remote.EpgDataSource;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideEpgDataSourceFactory implements Factory<EpgDataSource> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<IptvPreferences> prefsProvider;

  public AppModule_ProvideEpgDataSourceFactory(Provider<OkHttpClient> clientProvider,
      Provider<IptvPreferences> prefsProvider) {
    this.clientProvider = clientProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public EpgDataSource get() {
    // The client is fetched first and the preferences second, both anew on every call. Whether the
    // same client comes back is decided by the client provider, not here.
    return provideEpgDataSource(clientProvider.get(), prefsProvider.get());
  }

  public static AppModule_ProvideEpgDataSourceFactory create(
      Provider<OkHttpClient> clientProvider, Provider<IptvPreferences> prefsProvider) {
    return new AppModule_ProvideEpgDataSourceFactory(clientProvider, prefsProvider);
  }

  public static EpgDataSource provideEpgDataSource(OkHttpClient client, IptvPreferences prefs) {
    // A null from the module method becomes a NullPointerException here instead of reaching the
    // EPG repository.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideEpgDataSource(client, prefs));
  }
}
