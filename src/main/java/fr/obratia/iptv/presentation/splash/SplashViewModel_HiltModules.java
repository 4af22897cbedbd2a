/*
 * Registers SplashViewModel with Hilt under its fully qualified class name: BindsModule puts the
 * instance into a map of ViewModels keyed by that string, and KeyModule adds the same string to a
 * set of keys, so the two literals must stay equal.
 */
package fr.obratia.iptv.presentation.splash;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SplashViewModel_HiltModules {
  private SplashViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("fr.obratia.iptv.presentation.splash.SplashViewModel")
    public abstract ViewModel binds(SplashViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      String key = "fr.obratia.iptv.presentation.splash.SplashViewModel";
      return key;
    }
  }
}
