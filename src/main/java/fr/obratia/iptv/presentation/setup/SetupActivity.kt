/*
 * Form for the server address, username and password. It pre-fills the fields from saved
 * credentials; Save trims and checks the values, stores them and hands over to SplashActivity. A
 * second button opens QrLoginActivity so the same data can come from a phone.
 */
package fr.obratia.iptv.presentation.setup

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import fr.obratia.iptv.R
import fr.obratia.iptv.data.local.IptvPreferences
import fr.obratia.iptv.presentation.qrlogin.QrLoginActivity
import fr.obratia.iptv.presentation.splash.SplashActivity
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Saisie de l'adresse du serveur et des identifiants ; l'enregistrement relance la synchronisation.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class SetupActivity : Hilt_SetupActivity() {

    @Inject lateinit var prefs: IptvPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setup)

        val urlField = findViewById<EditText>(R.id.setup_url)
        val usernameField = findViewById<EditText>(R.id.setup_username)
        val passwordField = findViewById<EditText>(R.id.setup_password)

        // Loading runs asynchronously; with no saved credentials the fields stay empty.
        lifecycleScope.launch {
            prefs.getCredentials()?.let {
                urlField.setText(it.baseUrl)
                usernameField.setText(it.username)
                passwordField.setText(it.password)
            }
        }

        findViewById<Button>(R.id.setup_save).setOnClickListener {
            // Values are trimmed before both the blank check and saving, so whitespace-only input
            // counts as empty.
            val url = urlField.text.toString().trim()
            val username = usernameField.text.toString().trim()
            val password = passwordField.text.toString().trim()
            if (url.isBlank() || username.isBlank() || password.isBlank()) {
                Toast.makeText(this, "Veuillez remplir tous les champs", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Navigation waits for saveCredentials to return, so SplashActivity starts with the
            // new values already stored.
            lifecycleScope.launch {
                prefs.saveCredentials(url, username, password)
                // La splash lance la synchronisation ; CLEAR_TASK empêche de revenir ici avec Retour.
                startActivity(Intent(this@SetupActivity, SplashActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                })
                finish()
            }
        }

        findViewById<Button>(R.id.setup_qr).setOnClickListener {
            // This screen is not finished, so Back from the QR screen returns here.
            startActivity(Intent(this, QrLoginActivity::class.java))
        }
    }
}
