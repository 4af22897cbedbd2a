/*
 * Declares the single hook that injects dependencies into a HomeActivity instance.
 */
package fr.obratia.iptv.presentation.home;

public interface HomeActivity_GeneratedInjector {
  void injectHomeActivity(HomeActivity homeActivity);
}
