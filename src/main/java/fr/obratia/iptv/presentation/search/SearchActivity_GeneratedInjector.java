/*
 * Declares the method through which SearchActivity receives its injected fields.
 */
package fr.obratia.iptv.presentation.search;

public interface SearchActivity_GeneratedInjector {
  void injectSearchActivity(SearchActivity searchActivity);
}
