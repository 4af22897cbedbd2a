/*
 * Builds the settings screen, which shows the app version, the time of the last refresh and
 * whether the server offers catch-up, with buttons to refresh, reopen setup or check for an app
 * update. onViewCreated gets the view model and wires each button. It then starts two coroutines
 * bound to the view lifecycle: one keeps the last-update label in sync with the view model, and
 * the other probes timeshift support once. Each update-check click starts its own coroutine and
 * keeps the button disabled until the check ends. Hilt injects AppUpdater and M3uDataSource into
 * the fields before the view exists.
 */
package fr.obratia.iptv.presentation.settings

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import fr.obratia.iptv.R
import fr.obratia.iptv.data.remote.M3uDataSource
import fr.obratia.iptv.presentation.setup.SetupActivity
import fr.obratia.iptv.updater.AppUpdater
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

@AndroidEntryPoint(Fragment::class)
class SettingsFragment : Hilt_SettingsFragment() {

    /**
     * Assigned only in onViewCreated, so reading it before the view is created throws.
     */
    private lateinit var viewModel: SettingsViewModel

    @Inject
    lateinit var appUpdater: AppUpdater

    @Inject
    lateinit var m3uDataSource: M3uDataSource
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the fragment rather than its view, so the same instance, with its state,
        // survives when the view is destroyed and rebuilt.
        viewModel = ViewModelProvider(this)[SettingsViewModel::class.java]

        val lastUpdateText = view.findViewById<TextView>(R.id.last_update_text)
        val versionText    = view.findViewById<TextView>(R.id.version_text)
        val btnRefresh     = view.findViewById<Button>(R.id.refresh_button)

        // getAppVersion never throws here; it returns "1.0.0" whenever the real version cannot be
        // read.
        versionText.text = getString(R.string.version, getAppVersion())

        val setupBtn = view.findViewById<Button>(R.id.setup_button)

        // Refresh button
        btnRefresh.setOnClickListener {
            viewModel.refreshAll()
        }

        // Setup button
        setupBtn.setOnClickListener {
            startActivity(Intent(requireContext(), SetupActivity::class.java))
        }

        // "Vérifier les mises à jour" button
        val updateBtn = view.findViewById<Button>(R.id.update_button)
        updateBtn.setOnClickListener {
            // Disabling first stops repeated taps from launching overlapping update checks.
            updateBtn.isEnabled = false
            updateBtn.text = "Vérification…"
            // Tied to the view lifecycle, so the coroutine is cancelled when the view goes away
            // and never touches the button references after that.
            viewLifecycleOwner.lifecycleScope.launch {
                try {
                    val updateInfo = appUpdater.checkForUpdate(requireContext())
                    // A null result from checkForUpdate is taken to mean no newer version, which
                    // leads to the up-to-date toast.
                    if (updateInfo != null) {
                        AlertDialog.Builder(requireContext())
                            .setTitle(getString(R.string.update_available))
                            .setMessage(getString(R.string.update_message, updateInfo.versionName))
                            .setPositiveButton(getString(R.string.update_download)) { _, _ ->
                                appUpdater.downloadAndInstall(requireContext(), updateInfo)
                                Toast.makeText(
                                    requireContext(),
                                    R.string.update_downloading,
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                            .setNegativeButton(getString(R.string.update_later), null)
                            .show()
                    } else {
                        Toast.makeText(
                            requireContext(),
                            "L'application est à jour",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (e: Exception) {
                    // Cancelled with the view: there is no screen left to tell.
                    if (e is CancellationException) throw e
                    Toast.makeText(
                        requireContext(),
                        "Impossible de vérifier : ${e.message}",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // Reached after success or an ordinary failure. A cancellation is rethrown and
                // skips this reset, but by then the view is gone.
                updateBtn.isEnabled = true
                updateBtn.text = "Vérifier les mises à jour"
            }
        }

        // Observe last update timestamp
        viewLifecycleOwner.lifecycleScope.launch {
            // collect suspends for as long as the view lives. A null timestamp shows the
            // never-updated text instead of a date.
            viewModel.lastUpdate.collect { ts ->
                lastUpdateText.text = if (ts != null) getString(R.string.last_update, ts)
                                      else getString(R.string.never_updated)
            }
        }

        // Check catch-up support
        val catchupStatus = view.findViewById<TextView>(R.id.catchup_status)
        // Runs once each time the view is created. Any exception from the probe leaves the label
        // showing the could-not-check message.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val supported = m3uDataSource.checkTimeshiftSupport()
                if (supported) {
                    // Only the supported case changes the colour; the other outcomes keep the
                    // colour set by the layout.
                    catchupStatus.setTextColor(resources.getColor(R.color.accent, null))
                    catchupStatus.text = "Catch-up / Timeshift : supporté"
                } else {
                    catchupStatus.text = "Catch-up / Timeshift : non supporté par ce serveur"
                }
            } catch (e: Exception) {
                catchupStatus.text = "Catch-up / Timeshift : impossible de vérifier"
            }
        }
    }

    /**
     * Falls back to "1.0.0" when the package info cannot be read or has no versionName.
     */
    private fun getAppVersion(): String {
        return try {
            val pInfo = requireContext().packageManager
                .getPackageInfo(requireContext().packageName, 0)
            pInfo.versionName ?: "1.0.0"
        } catch (e: Exception) {
            "1.0.0"
        }
    }
}
