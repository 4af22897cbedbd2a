/*
 * Hands WorkManager the Hilt worker factory so the workers it creates can receive injected
 * dependencies.
 */
package fr.obratia.iptv

import android.app.Application
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

@HiltAndroidApp(Application::class)
class IptvApp : Hilt_IptvApp(), Configuration.Provider {

    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    /**
     * Builds a new Configuration on each read from the injected field, which must be set before
     * this is read.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()
}
