/*
 * Exposes KeyModule's EpgViewModel key string as a Dagger Factory and null-checks the value that
 * the module's provide method returns.
 */
package fr.obratia.iptv.presentation.epg;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EpgViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static EpgViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The factory has no state, so one shared instance serves every caller; the holder class
    // creates it on the first create call.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(EpgViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final EpgViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EpgViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
