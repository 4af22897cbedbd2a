/*
 * Holds two module classes that register PlayerViewModel under its fully qualified class name. One
 * puts the instance into a ViewModel map keyed by that string, and the other adds the same string
 * to a set of keys.
 */
package fr.obratia.iptv.presentation.player;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class PlayerViewModel_HiltModules {
  private PlayerViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("fr.obratia.iptv.presentation.player.PlayerViewModel")
    public abstract ViewModel binds(PlayerViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "fr.obratia.iptv.presentation.player.PlayerViewModel";
    }
  }
}
