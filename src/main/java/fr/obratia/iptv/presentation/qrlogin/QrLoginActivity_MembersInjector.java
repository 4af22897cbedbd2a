/*
 * Fills QrLoginActivity's prefs field. injectMembers takes an IptvPreferences from the provider
 * passed to create or the constructor and hands it to injectPrefs.
 */
package fr.obratia.iptv.presentation.qrlogin;

import dagger.MembersInjector;

import fr.obratia.iptv.data.local.IptvPreferences;

import javax.inject.Provider;

public final class QrLoginActivity_MembersInjector implements MembersInjector<QrLoginActivity> {
  private final Provider<IptvPreferences> prefsProvider;

  public QrLoginActivity_MembersInjector(Provider<IptvPreferences> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<QrLoginActivity> create(Provider<IptvPreferences> prefsProvider) {
    return new QrLoginActivity_MembersInjector(prefsProvider);
  }

  @Override
  public void injectMembers(QrLoginActivity instance) {
    injectPrefs(instance, prefsProvider.get());
  }

  public static void injectPrefs(QrLoginActivity instance, IptvPreferences prefs) {
    // This is a direct field write, so prefs must stay non-private in QrLoginActivity, and any
    // earlier value is overwritten.
    instance.prefs = prefs;
  }
}
