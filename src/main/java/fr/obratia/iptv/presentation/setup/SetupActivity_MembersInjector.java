/*
 * Fills the prefs field of a SetupActivity with an IptvPreferences instance taken from a Provider
 * each time injection runs.
 */
package fr.obratia.iptv.presentation.setup;

import dagger.MembersInjector;

import fr.obratia.iptv.data.local.IptvPreferences;

import javax.inject.Provider;

public final class SetupActivity_MembersInjector implements MembersInjector<SetupActivity> {

    private final Provider<IptvPreferences> prefsProvider;

    public SetupActivity_MembersInjector(Provider<IptvPreferences> prefsProvider) {
        this.prefsProvider = prefsProvider;
    }

    public static MembersInjector<SetupActivity> create(Provider<IptvPreferences> prefsProvider) {

        return new SetupActivity_MembersInjector(prefsProvider);
    }

    @Override
    public void injectMembers(SetupActivity instance) {
        // The provider is queried at each injection, not at construction, so the instance comes
        // from the binding at that moment.
        injectPrefs(instance, prefsProvider.get());
    }

    /**
     * Static, so the same assignment can be reused without building an injector; the field must be
     * visible to this class.
     */
    public static void injectPrefs(SetupActivity instance, IptvPreferences prefs) {
        instance.prefs = prefs;
    }
}
