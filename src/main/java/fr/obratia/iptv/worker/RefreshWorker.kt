package fr.obratia.iptv.worker

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import fr.obratia.iptv.domain.usecase.SyncChannelsUseCase
import fr.obratia.iptv.domain.usecase.SyncEpgUseCase
import java.util.concurrent.TimeUnit

/**
 * Worker planifié (toutes les 24h) qui déclenche un resync complet des
 * canaux et de l'EPG.
 *
 * Les use cases sont injectés via [@AssistedInject], le contexte et les
 * paramètres étant fournis par WorkManager.
 */
@HiltWorker
class RefreshWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    private val syncChannels: SyncChannelsUseCase,
    private val syncEpg: SyncEpgUseCase
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        return try {
            // If syncChannels throws, syncEpg is skipped, and a retry reruns both calls.
            syncChannels()
            syncEpg()
            Result.success()
        } catch (e: Exception) {
            // En cas d'échec, WorkManager relancera le travail plus tard.
            Result.retry()
        }
    }

    companion object {
        /**
         * Unique work key; renaming it leaves any work enqueued under the old name running beside
         * the new one.
         */
        private const val WORK_NAME = "iptv_refresh"

        fun schedule(context: Context) {
            val request = PeriodicWorkRequest.Builder(RefreshWorker::class.java, 24, TimeUnit.HOURS)
                .build()

            // With KEEP, a changed period here does not reach devices where this work is already
            // enqueued.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                WORK_NAME,
                ExistingPeriodicWorkPolicy.KEEP,  // ne ré-écrase pas si déjà planifié
                request
            )
        }
    }
}
