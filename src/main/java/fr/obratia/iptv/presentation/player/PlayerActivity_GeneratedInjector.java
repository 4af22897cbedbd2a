/*
 * Declares the single method through which PlayerActivity receives its injected fields.
 */
package fr.obratia.iptv.presentation.player;

public interface PlayerActivity_GeneratedInjector {
  void injectPlayerActivity(PlayerActivity playerActivity);
}
