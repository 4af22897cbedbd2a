/*
 * Declares the method through which SettingsActivity receives its injected fields.
 */
package fr.obratia.iptv.presentation.settings;

public interface SettingsActivity_GeneratedInjector {
  void injectSettingsActivity(SettingsActivity settingsActivity);
}
