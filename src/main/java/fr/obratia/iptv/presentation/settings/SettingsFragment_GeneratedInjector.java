/*
 * Declares the method through which SettingsFragment receives its injected fields.
 */
package fr.obratia.iptv.presentation.settings;

public interface SettingsFragment_GeneratedInjector {
  void injectSettingsFragment(SettingsFragment settingsFragment);
}
