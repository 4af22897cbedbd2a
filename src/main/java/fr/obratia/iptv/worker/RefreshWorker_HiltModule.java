/*
 * Adds the RefreshWorker assisted factory to a map of worker factories keyed by the worker's fully
 * qualified class name, so a lookup by that name finds it.
 */
package fr.obratia.iptv.worker;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface RefreshWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("fr.obratia.iptv.worker.RefreshWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(RefreshWorker_AssistedFactory factory);
}
