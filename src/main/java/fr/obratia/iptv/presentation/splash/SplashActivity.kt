/*
 * Shows a launch screen that fades in, reflects the sync state from SplashViewModel in a status
 * text, progress bar and retry button, and opens HomeActivity once the sync succeeds. A coroutine
 * tied to the activity lifecycle first runs an update check, which is skipped on emulators. It
 * then sends the user to SetupActivity when no credentials are stored, or starts the sync. The
 * sync therefore starts only after the update step has finished, timed out or failed.
 */
package fr.obratia.iptv.presentation.splash

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import fr.obratia.iptv.R
import fr.obratia.iptv.data.local.IptvPreferences
import fr.obratia.iptv.domain.model.RefreshState
import fr.obratia.iptv.presentation.home.HomeActivity
import fr.obratia.iptv.presentation.setup.SetupActivity
import fr.obratia.iptv.updater.AppUpdater
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

@AndroidEntryPoint(AppCompatActivity::class)
class SplashActivity : Hilt_SplashActivity() {

    /**
     * Scoped to this activity, so the same view model and its state survive configuration changes.
     */
    private val viewModel: SplashViewModel by viewModels()

    @Inject lateinit var appUpdater: AppUpdater
    @Inject lateinit var prefs: IptvPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // Fade-in sur tout le contenu au lancement
        val content = findViewById<View>(android.R.id.content)
        // Content starts fully transparent and reaches full opacity over 600 ms.
        content.alpha = 0f
        content.animate().alpha(1f).setDuration(600).start()

        val statusText = findViewById<TextView>(R.id.splash_status)
        val progress   = findViewById<ProgressBar>(R.id.splash_progress)
        val retryBtn   = findViewById<Button>(R.id.splash_retry)

        // Observe le state de la sync et navigue quand tout est prêt
        viewModel.state.observe(this) { state ->
            when (state) {
                is RefreshState.Loading -> {
                    statusText.text = state.message
                    progress.visibility  = View.VISIBLE
                    retryBtn.visibility  = View.GONE
                }
                is RefreshState.Success -> {
                    startActivity(Intent(this, HomeActivity::class.java))
                    // Finishing removes the splash screen from the back stack, so Back from Home
                    // does not return here.
                    finish()
                }
                is RefreshState.Error -> {
                    statusText.text = state.message
                    progress.visibility  = View.GONE
                    retryBtn.visibility  = View.VISIBLE
                }
                is RefreshState.Idle -> { /* en attente */ }
            }
        }

        // The retry button is visible only in the Error state, and it reruns the same sync that
        // credentials trigger below.
        retryBtn.setOnClickListener { viewModel.startSync() }

        // Vérification de mise à jour puis démarrage
        lifecycleScope.launch {
            // The device counts as an emulator if any one check matches; for example, a model name
            // containing "SDK" skips the update check.
            val isEmulator = Build.FINGERPRINT.contains("generic") ||
                Build.MODEL.contains("Emulator") ||
                Build.MODEL.contains("SDK")
            if (!isEmulator) {
                try {
                    statusText.text = "Vérification des mises à jour…"
                    // Returns null when the check takes longer than 5 seconds, so a slow check is
                    // handled the same way as no update.
                    val updateInfo = withTimeoutOrNull(5_000L) {
                        appUpdater.checkForUpdate(this@SplashActivity)
                    }
                    if (updateInfo != null) {
                        statusText.text = "Mise à jour v${updateInfo.versionName} disponible…"
                        appUpdater.downloadAndInstall(this@SplashActivity, updateInfo)
                        // After the install is handed off, startup waits 2 seconds and then
                        // carries on to navigation.
                        delay(2_000)
                    }
                } catch (e: Exception) {
                    // Any failure is only logged, so an update problem never blocks startup.
                    Log.w("SplashActivity", "Update check failed", e)
                }
            } else {
                Log.d("SplashActivity", "Skipping update check on emulator (${Build.MODEL})")
            }

            // Navigation :
            //  - pas de credentials → SetupActivity (configuration initiale)
            //  - credentials présents → SplashViewModel lance la sync, puis HomeActivity
            if (!prefs.hasCredentials()) {
                startActivity(Intent(this@SplashActivity, SetupActivity::class.java))
                finish()
            } else {
                // Results arrive through the state observer, where Success opens Home and Error
                // shows the retry button.
                viewModel.startSync()
            }
        }
    }
}
