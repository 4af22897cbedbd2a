/*
 * Registers HomeViewModel for Hilt's ViewModel lookup: BindsModule maps the class-name string to
 * the view model, and KeyModule adds that same string to a set of keys.
 */
package fr.obratia.iptv.presentation.home;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class HomeViewModel_HiltModules {
  private HomeViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("fr.obratia.iptv.presentation.home.HomeViewModel")
    public abstract ViewModel binds(HomeViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // This string must stay identical to the StringKey on binds above, so that the key set and
      // the map entry name the same view model.
      return "fr.obratia.iptv.presentation.home.HomeViewModel";
    }
  }
}
