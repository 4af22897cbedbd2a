/*
 * Hands out the OkHttpClient built by AppModule.provideOkHttpClient. The factory needs no inputs,
 * so it has no fields, and one shared instance of it serves all callers.
 */
package fr.obratia.iptv.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  @Override
  public OkHttpClient get() {
    // The factory caches nothing, so each get runs the module method again.
    return provideOkHttpClient();
  }

  public static AppModule_ProvideOkHttpClientFactory create() {
    // The JVM creates the holder's single factory on first access to InstanceHolder, and class
    // initialization makes that creation safe across threads.
    return InstanceHolder.INSTANCE;
  }

  public static OkHttpClient provideOkHttpClient() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideOkHttpClient());
  }

  private static final class InstanceHolder {
    private static final AppModule_ProvideOkHttpClientFactory INSTANCE = new AppModule_ProvideOkHttpClientFactory();
  }
}
