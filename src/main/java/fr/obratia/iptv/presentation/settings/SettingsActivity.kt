/*
 * Shows the settings screen and wires each button to an injected collaborator: preferences for the
 * saved server and logout, the two sync use cases for refresh, the updater for version checks, and
 * the M3U source for the catch-up probe. All work runs in coroutines on lifecycleScope, so it is
 * cancelled when the activity is destroyed. Several launches start together in onCreate (server
 * label, catch-up probe) and run independently, each writing only its own TextView.
 */
package fr.obratia.iptv.presentation.settings

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import fr.obratia.iptv.R
import fr.obratia.iptv.data.local.AppDatabase
import fr.obratia.iptv.data.local.IptvPreferences
import fr.obratia.iptv.data.remote.M3uDataSource
import fr.obratia.iptv.domain.usecase.SyncChannelsUseCase
import fr.obratia.iptv.domain.usecase.SyncEpgUseCase
import fr.obratia.iptv.presentation.ErrorMessages
import fr.obratia.iptv.presentation.setup.SetupActivity
import fr.obratia.iptv.updater.AppUpdater
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Écran de paramètres.
 *
 * Permet de :
 *  - voir la version de l'app,
 *  - mettre à jour les identifiants (redirige vers SetupActivity),
 *  - rafraîchir la liste des chaînes et le guide TV,
 *  - se déconnecter (efface les identifiants sauvegardés + vide la base Room).
 */
@AndroidEntryPoint(AppCompatActivity::class)
class SettingsActivity : Hilt_SettingsActivity() {

    @Inject lateinit var prefs: IptvPreferences
    @Inject lateinit var database: AppDatabase
    @Inject lateinit var syncChannels: SyncChannelsUseCase
    @Inject lateinit var syncEpg: SyncEpgUseCase
    @Inject lateinit var m3uDataSource: M3uDataSource
    @Inject lateinit var appUpdater: AppUpdater

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        val btnCredentials = findViewById<Button>(R.id.settings_credentials)
        val btnRefresh     = findViewById<Button>(R.id.settings_refresh)
        val btnLogout      = findViewById<Button>(R.id.settings_logout)
        val txtVersion     = findViewById<TextView>(R.id.settings_version)
        val txtServer      = findViewById<TextView>(R.id.settings_server)
        val txtCatchup     = findViewById<TextView>(R.id.settings_catchup)

        // The version string comes from getAppVersion, which falls back to "?" rather than
        // failing, so this label is always filled.
        txtVersion.text = getString(R.string.version, getAppVersion())

        lifecycleScope.launch {
            // When no credentials are saved, the server label keeps whatever text the layout gives
            // it.
            val creds = prefs.getCredentials()
            if (creds != null) {
                txtServer.text = "Serveur : ${creds.baseUrl}"
            }
        }

        btnCredentials.setOnClickListener {
            startActivity(Intent(this, SetupActivity::class.java))
        }

        // Rafraîchit la liste des chaînes ET le guide TV depuis le serveur.
        btnRefresh.setOnClickListener {
            Toast.makeText(this, "Rafraîchissement en cours...", Toast.LENGTH_SHORT).show()
            lifecycleScope.launch {
                try {
                    // The calls run in sequence: the guide sync starts only after the channel sync
                    // returns, and an exception from either skips the rest and shows the mapped
                    // error instead of the success toast.
                    syncChannels()
                    syncEpg()
                    Toast.makeText(this@SettingsActivity, "Mise à jour terminée", Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    Toast.makeText(this@SettingsActivity, ErrorMessages.fromException(e), Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Vérification de mise à jour : propose le téléchargement si une version est disponible.
        val btnUpdate = findViewById<Button>(R.id.settings_update)
        btnUpdate.setOnClickListener {
            // Disabling the button keeps a second tap from starting an overlapping check while
            // this one is running.
            btnUpdate.isEnabled = false
            btnUpdate.text = "Vérification…"
            lifecycleScope.launch {
                try {
                    // A null result is treated as no newer version, which leads to the "up to
                    // date" toast.
                    val info = appUpdater.checkForUpdate(this@SettingsActivity)
                    if (info != null) {
                        AlertDialog.Builder(this@SettingsActivity)
                            .setTitle(getString(R.string.update_available))
                            .setMessage(getString(R.string.update_message, info.versionName))
                            .setPositiveButton(getString(R.string.update_download)) { _, _ ->
                                appUpdater.downloadAndInstall(this@SettingsActivity, info)
                                // The toast is shown right after downloadAndInstall returns, so it
                                // only says the download was requested.
                                Toast.makeText(
                                    this@SettingsActivity,
                                    R.string.update_downloading,
                                    Toast.LENGTH_LONG,
                                ).show()
                            }
                            .setNegativeButton(getString(R.string.update_later), null)
                            .show()
                    } else {
                        Toast.makeText(
                            this@SettingsActivity,
                            "L'application est à jour",
                            Toast.LENGTH_SHORT,
                        ).show()
                    }
                } catch (e: Exception) {
                    // Cancelled with the screen: there is no screen left to tell.
                    if (e is CancellationException) throw e
                    // Other failures are mapped to a readable message and prefixed so the user
                    // knows the check, not the app, failed.
                    Toast.makeText(
                        this@SettingsActivity,
                        "Impossible de vérifier : ${ErrorMessages.fromException(e)}",
                        Toast.LENGTH_SHORT,
                    ).show()
                }
                // Reached after both the success path and a handled failure, so the button is
                // restored either way; a rethrown cancellation skips it.
                btnUpdate.isEnabled = true
                btnUpdate.text = "Vérifier les mises à jour"
            }
        }

        // Déconnexion : efface tout et retourne sur le setup.
        btnLogout.setOnClickListener {
            lifecycleScope.launch {
                // Credentials are cleared first, then every Room table is emptied on the IO
                // dispatcher, because clearAllTables blocks and Room refuses to run it on the main
                // thread.
                prefs.clearCredentials()
                withContext(Dispatchers.IO) { database.clearAllTables() }
                val intent = Intent(this@SettingsActivity, SetupActivity::class.java)
                // NEW_TASK with CLEAR_TASK discards the existing back stack, so Back from setup
                // cannot return to screens built on the erased data.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
            }
        }

        // Bouton de fermeture de l'application.
        findViewById<Button>(R.id.settings_quit).setOnClickListener {
            // finishAffinity closes the activities of this task, then killing the process ends
            // everything still running in it, including lifecycleScope work.
            finishAffinity()
            android.os.Process.killProcess(android.os.Process.myPid())
        }

        // Vérifie en arrière-plan si le serveur supporte le catch-up (timeshift).
        lifecycleScope.launch {
            try {
                // A true result also switches the label to the accent colour; false leaves the
                // default colour with the "not supported" text.
                if (m3uDataSource.checkTimeshiftSupport()) {
                    txtCatchup.setTextColor(getColor(R.color.accent))
                    txtCatchup.text = "Catch-up / Timeshift : supporté"
                } else {
                    txtCatchup.text = "Catch-up / Timeshift : non supporté par ce serveur"
                }
            } catch (e: Exception) {
                // Any failure of the probe, such as a network error, is shown as "unable to check"
                // rather than as "not supported".
                txtCatchup.text = "Catch-up / Timeshift : impossible de vérifier"
            }
        }
    }

    private fun getAppVersion(): String {
        return try {
            // versionName can be null, and getPackageInfo can throw; both cases yield "?".
            packageManager.getPackageInfo(packageName, 0).versionName ?: "?"
        } catch (e: Exception) {
            "?"
        }
    }
}
