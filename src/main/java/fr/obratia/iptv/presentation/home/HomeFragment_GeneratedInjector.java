/*
 * Declares the single hook that injects dependencies into a HomeFragment instance.
 */
package fr.obratia.iptv.presentation.home;

public interface HomeFragment_GeneratedInjector {
  void injectHomeFragment(HomeFragment homeFragment);
}
