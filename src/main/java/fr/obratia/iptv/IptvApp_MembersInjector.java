/*
 * Fills an IptvApp's workerFactory field: injectMembers pulls a HiltWorkerFactory from the stored
 * provider at call time and assigns it through the static helper.
 */
package fr.obratia.iptv;

import androidx.hilt.work.HiltWorkerFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IptvApp_MembersInjector implements MembersInjector<IptvApp> {
    private final Provider<HiltWorkerFactory> workerFactoryProvider;

    public IptvApp_MembersInjector(Provider<HiltWorkerFactory> provider) {
        this.workerFactoryProvider = provider;
    }

    public static MembersInjector<IptvApp> create(Provider<HiltWorkerFactory> provider) {
        return new IptvApp_MembersInjector(provider);
    }

    @Override
    public void injectMembers(IptvApp iptvApp) {
        // Queries the provider on each call, so each injection receives whatever instance the
        // provider yields then.
        injectWorkerFactory(iptvApp, this.workerFactoryProvider.get());
    }

    public static void injectWorkerFactory(IptvApp iptvApp, HiltWorkerFactory hiltWorkerFactory) {
        // Writes the field directly, so workerFactory must stay visible to this package rather
        // than private.
        iptvApp.workerFactory = hiltWorkerFactory;
    }
}
