/*
 * Hosts the home screen and starts its background work. On a fresh start it puts HomeFragment into
 * home_container, then schedules RefreshWorker and launches two coroutines in lifecycleScope,
 * which are cancelled with the activity. One syncs EPG data and then has HomeViewModel reload
 * current programs; the other checks for an app update and offers it in a dialog. The Menu key
 * opens SetupActivity, and a long press on D-pad center toggles the favorite of the channel last
 * passed to setSelectedChannel.
 */
package fr.obratia.iptv.presentation.home

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import dagger.hilt.android.AndroidEntryPoint

import fr.obratia.iptv.R
import fr.obratia.iptv.domain.usecase.SyncEpgUseCase
import fr.obratia.iptv.presentation.setup.SetupActivity
import fr.obratia.iptv.updater.AppUpdater
import fr.obratia.iptv.worker.RefreshWorker

import javax.inject.Inject

import kotlinx.coroutines.launch

@AndroidEntryPoint(AppCompatActivity::class)
class HomeActivity : Hilt_HomeActivity() {

    private val viewModel: HomeViewModel by viewModels()

    /**
     * Hilt injects these fields during super.onCreate, so they can be used from the rest of
     * onCreate onward.
     */
    @Inject
    lateinit var syncEpg: SyncEpgUseCase

    @Inject
    lateinit var appUpdater: AppUpdater

    private var selectedChannelId: String? = null
    private var selectedChannelFavorite: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        // After recreation the fragment manager restores the existing fragment; replacing it again
        // would discard its restored state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.home_container, HomeFragment())
                .commit()
        }

        // Called on every onCreate, including recreations after a configuration change.
        RefreshWorker.schedule(this)

        // Auto-sync EPG in background when app starts (non-blocking)
        syncEpgInBackground()

        // Check for updates in background
        checkForUpdate()
    }

    /**
     * Launch EPG sync in background without blocking the UI.
     */
    private fun syncEpgInBackground() {
        lifecycleScope.launch {
            try {
                Log.d("HomeActivity", "Starting EPG sync in background...")
                syncEpg()
                // The reload runs only after syncEpg returns normally, so cards show freshly
                // synced programs; any exception skips it and is only logged.
                viewModel.loadCurrentPrograms()
                Log.d("HomeActivity", "EPG sync complete")
            } catch (e: Exception) {
                // Log only - don't crash the app for EPG issues
                Log.e("HomeActivity", "EPG sync failed (non-blocking)", e)
            }
        }
    }

    private fun checkForUpdate() {
        lifecycleScope.launch {
            val updateInfo = appUpdater.checkForUpdate(this@HomeActivity)
            // A null result means no update is offered and nothing is shown.
            if (updateInfo != null) {
                AlertDialog.Builder(this@HomeActivity)
                    .setTitle(getString(R.string.update_available))
                    .setMessage(getString(R.string.update_message, updateInfo.versionName))
                    .setPositiveButton(getString(R.string.update_download)) { _, _ ->
                        appUpdater.downloadAndInstall(this@HomeActivity, updateInfo)
                        // The toast appears as soon as downloadAndInstall returns.
                        Toast.makeText(this@HomeActivity, R.string.update_downloading, Toast.LENGTH_LONG).show()
                    }
                    .setNegativeButton(getString(R.string.update_later), null)
                    .show()
            }
        }
    }

    /** Menu key opens the setup screen */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            startActivity(Intent(this, SetupActivity::class.java))
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /** Long-press OK on a channel = toggle favorite */
    override fun onKeyLongPress(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            val channelId = selectedChannelId
            if (channelId != null) {
                viewModel.onToggleFavorite(channelId)
                // Uses the favorite state recorded before the toggle, so a channel that was a
                // favorite shows "removed". The flag is not updated here, so a second long press
                // before setSelectedChannel is called again shows the same message.
                val msg = if (selectedChannelFavorite) R.string.removed_from_favorites else R.string.added_to_favorites
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
            }
            // A long press on center is consumed even when no channel is selected.
            return true
        }
        return super.onKeyLongPress(keyCode, event)
    }

    /**
     * Records the focused channel and its favorite state for the long-press toggle; passing null
     * makes a long press do nothing.
     */
    fun setSelectedChannel(channelId: String?, isFavorite: Boolean) {
        selectedChannelId = channelId
        selectedChannelFavorite = isFavorite
    }
}
