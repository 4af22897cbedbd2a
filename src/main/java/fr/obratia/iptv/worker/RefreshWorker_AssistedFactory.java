/*
 * Marks a Dagger assisted factory that produces RefreshWorker for Hilt's WorkManager integration.
 */
package fr.obratia.iptv.worker;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface RefreshWorker_AssistedFactory extends WorkerAssistedFactory<RefreshWorker> {
}
