/*
 * Declares one method that takes a SetupActivity and injects its dependencies.
 */
package fr.obratia.iptv.presentation.setup;

public interface SetupActivity_GeneratedInjector {

    void injectSetupActivity(SetupActivity setupActivity);
}
