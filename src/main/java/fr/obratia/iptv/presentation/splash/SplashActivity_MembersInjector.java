/*
 * Supplies a SplashActivity with two dependencies, IptvPreferences and AppUpdater, each fetched
 * from its own Provider when injectMembers runs. The static inject methods do the plain field
 * assignments, so each field can also be set on its own.
 */
package fr.obratia.iptv.presentation.splash;

import dagger.MembersInjector;

import fr.obratia.iptv.data.local.IptvPreferences;
import fr.obratia.iptv.updater.AppUpdater;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {

    private final Provider<IptvPreferences> prefsProvider;

    private final Provider<AppUpdater> appUpdaterProvider;

    public SplashActivity_MembersInjector(Provider<IptvPreferences> prefsProvider,
            Provider<AppUpdater> appUpdaterProvider) {
        this.prefsProvider = prefsProvider;
        this.appUpdaterProvider = appUpdaterProvider;
    }

    public static MembersInjector<SplashActivity> create(Provider<IptvPreferences> prefsProvider,
            Provider<AppUpdater> appUpdaterProvider) {

        return new SplashActivity_MembersInjector(prefsProvider, appUpdaterProvider);
    }

    @Override
    public void injectMembers(SplashActivity instance) {
        // Prefs is assigned before appUpdater, and each provider is asked once per call, so a
        // failure in the second provider leaves prefs already set.
        injectPrefs(instance, prefsProvider.get());
        injectAppUpdater(instance, appUpdaterProvider.get());
    }

    public static void injectPrefs(SplashActivity instance, IptvPreferences prefs) {
        instance.prefs = prefs;
    }

    /**
     * Writes straight into the activity's appUpdater field, replacing any earlier value.
     */
    public static void injectAppUpdater(SplashActivity instance, AppUpdater appUpdater) {
        instance.appUpdater = appUpdater;
    }
}
