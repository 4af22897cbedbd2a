/*
 * Declares a single method that takes an IptvApp instance for member injection.
 */
package fr.obratia.iptv;

public interface IptvApp_GeneratedInjector {
    void injectIptvApp(IptvApp iptvApp);
}
