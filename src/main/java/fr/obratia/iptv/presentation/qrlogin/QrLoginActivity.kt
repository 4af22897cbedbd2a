/*
 * Lets a phone on the same network enter the server address and credentials. onCreate finds the
 * device's IPv4 address, shows it as text and as a QR code, and starts an embedded HTTP server on
 * PORT. A POST with all three fields stores them through IptvPreferences, then starts
 * SplashActivity in a cleared task on the UI thread. The server runs from onCreate until
 * onDestroy.
 */
package fr.obratia.iptv.presentation.qrlogin

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import dagger.hilt.android.AndroidEntryPoint
import fi.iki.elonen.NanoHTTPD
import fr.obratia.iptv.R
import fr.obratia.iptv.data.local.IptvPreferences
import fr.obratia.iptv.presentation.splash.SplashActivity
import java.net.Inet4Address
import java.net.NetworkInterface
import javax.inject.Inject
import kotlinx.coroutines.runBlocking

/**
 * Connexion par QR code : un petit serveur web local reçoit les identifiants saisis sur un téléphone.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class QrLoginActivity : Hilt_QrLoginActivity() {

    @Inject lateinit var prefs: IptvPreferences

    private val server = object : NanoHTTPD(PORT) {
        // serve runs on the server's request threads, not the main thread, which is why views and
        // navigation go through runOnUiThread.
        override fun serve(session: NanoHTTPD.IHTTPSession): NanoHTTPD.Response {
            if (session.method != NanoHTTPD.Method.POST) return page(FORM)
            // Parsing the body puts the posted form fields into parms; without it only query
            // parameters would appear there.
            session.parseBody(HashMap())
            val url = session.parms["url"]?.trim().orEmpty()
            val username = session.parms["username"]?.trim().orEmpty()
            val password = session.parms["password"]?.trim().orEmpty()
            // A missing or blank field sends the form back with an error and leaves stored
            // credentials untouched.
            if (url.isBlank() || username.isBlank() || password.isBlank()) {
                return page("<p>Tous les champs sont obligatoires</p>$FORM")
            }
            // Blocks this request thread until the credentials are written, so the reply below
            // goes out only after saving.
            runBlocking { prefs.saveCredentials(url, username, password) }
            runOnUiThread {
                findViewById<TextView>(R.id.qr_status).text = "Identifiants reçus, synchronisation…"
                // La splash lance la synchronisation ; CLEAR_TASK empêche de revenir ici avec Retour.
                startActivity(Intent(this@QrLoginActivity, SplashActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                })
                finish()
            }
            return page("<p>Identifiants enregistrés. La synchronisation démarre sur la TV.</p>")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_login)

        // Première adresse IPv4 hors boucle locale, celle que le téléphone peut joindre sur le réseau.
        val ip = NetworkInterface.getNetworkInterfaces().toList().flatMap { it.inetAddresses.toList() }
            .firstOrNull { it is Inet4Address && !it.isLoopbackAddress }?.hostAddress ?: "127.0.0.1"
        val address = "http://$ip:$PORT/"

        val matrix = QRCodeWriter().encode(address, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE)
        // Row-major fill: index i maps to column i % QR_SIZE and row i / QR_SIZE, so index 513 is
        // column 1, row 1. Set modules are black.
        val pixels = IntArray(QR_SIZE * QR_SIZE) { if (matrix[it % QR_SIZE, it / QR_SIZE]) Color.BLACK else Color.WHITE }
        findViewById<ImageView>(R.id.qr_code_image)
            .setImageBitmap(Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888))
        findViewById<TextView>(R.id.qr_url_text).text = address
        findViewById<TextView>(R.id.qr_status).text =
            "Scannez ce code avec votre téléphone (même réseau Wi-Fi) et saisissez vos identifiants"

        server.start()
    }

    override fun onDestroy() {
        // Stopping releases PORT, so a later QR screen can bind it again.
        server.stop()
        super.onDestroy()
    }

    /**
     * Wraps a fragment in a UTF-8 page with a device-width viewport, so the accented labels
     * display correctly and the form fits a phone.
     */
    private fun page(body: String) = NanoHTTPD.newFixedLengthResponse(
        "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">" +
            "<title>Connexion IPTV</title></head><body><h2>Connexion IPTV</h2>$body</body></html>"
    )

    companion object {
        /** Port fixe : l'adresse affichée et le QR code le contiennent. */
        const val PORT = 8765
        private const val QR_SIZE = 512
        private const val FORM = "<form method=\"post\" action=\"/\">" +
            "<p>Adresse du serveur<br><input name=\"url\" placeholder=\"http://serveur:port\"></p>" +
            "<p>Nom d'utilisateur<br><input name=\"username\"></p>" +
            "<p>Mot de passe<br><input name=\"password\" type=\"password\"></p>" +
            "<p><button type=\"submit\">Enregistrer</button></p></form>"
    }
}
