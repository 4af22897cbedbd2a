/*
 * Declares the single hook that injects dependencies into an EpgNowNextFragment instance.
 */
package fr.obratia.iptv.presentation.epg;

public interface EpgNowNextFragment_GeneratedInjector {
  void injectEpgNowNextFragment(EpgNowNextFragment epgNowNextFragment);
}
