/*
 * Creates the M3uDataSource from an OkHttpClient and IptvPreferences through
 * AppModule.provideM3uDataSource. Its output is the first argument that the ChannelRepository
 * factory needs, so this factory links the HTTP client to the channel repository.
 */
package fr.obratia.iptv.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import fr.obratia.iptv.data.local.IptvPreferences;
import fr.obratia.iptv.data.remote.M3uDataSource;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideM3uDataSourceFactory implements Factory<M3uDataSource> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<IptvPreferences> prefsProvider;

  public AppModule_ProvideM3uDataSourceFactory(Provider<OkHttpClient> clientProvider,
      Provider<IptvPreferences> prefsProvider) {
    this.clientProvider = clientProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public M3uDataSource get() {
    // Both providers are queried on every call, client first, and the module method runs again
    // each time.
    return provideM3uDataSource(clientProvider.get(), prefsProvider.get());
  }

  public static AppModule_ProvideM3uDataSourceFactory create(Provider<OkHttpClient> clientProvider,
      Provider<IptvPreferences> prefsProvider) {
    return new AppModule_ProvideM3uDataSourceFactory(clientProvider, prefsProvider);
  }

  public static M3uDataSource provideM3uDataSource(OkHttpClient client, IptvPreferences prefs) {
    // Throws a NullPointerException if the module returns null, so the channel repository never
    // receives a missing data source.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideM3uDataSource(client, prefs));
  }
}
