/*
 * Declares the single hook that injects dependencies into an EpgFragment instance.
 */
package fr.obratia.iptv.presentation.epg;

public interface EpgFragment_GeneratedInjector {
  void injectEpgFragment(EpgFragment epgFragment);
}
