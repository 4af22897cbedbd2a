/*
 * Declares the single hook through which an EpgActivity receives its injected members.
 */
package fr.obratia.iptv.presentation.epg;

public interface EpgActivity_GeneratedInjector {
  void injectEpgActivity(EpgActivity epgActivity);
}
