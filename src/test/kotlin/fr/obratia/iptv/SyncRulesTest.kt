/*
 * Checks the rules below channel and guide sync without any activity: fetching channels through
 * M3uDataSource from a small JDK HttpServer, parsing XMLTV with EpgXmlParser, and mapping
 * exceptions with ErrorMessages. The first test builds its category and stream answers from one
 * name list, so each category's id is its index in that list, and category 1 is made to fail. The
 * parser test hands in an XML string and collects the batches its callback receives.
 */
package fr.obratia.iptv

import com.sun.net.httpserver.HttpServer
import fr.obratia.iptv.data.local.entity.EpgProgramEntity
import fr.obratia.iptv.data.parser.EpgXmlParser
import fr.obratia.iptv.data.remote.M3uDataSource
import fr.obratia.iptv.presentation.ErrorMessages
import java.net.ConnectException
import java.net.InetSocketAddress
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.time.Instant
import javax.net.ssl.SSLException
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Rules under the channel and guide sync (issue 3): French filter and names, a failing category, XMLTV times and batches, error texts. */
class SyncRulesTest : AppTest() {

    @Test fun onlyFrenchCategoriesLoadWithCleanNamesAndAFailingOneIsSkipped() {
        // Index is the category id: 0 gives SPORT, 1 fails with 500, " fr: info" becomes INFO
        // (case, a leading space and a colon are accepted), "FR CINEMA" becomes CINEMA, FRANCE and
        // "FR |" keep their names, and UK, AFRICA and DE are left out.
        val names = listOf("FR | SPORT", "FR - JEUNESSE", " fr: info", "FR CINEMA", "FRANCE", "FR |", "UK | NEWS", "AFRICA", "DE: SPORT")
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/") { ex ->
            val q = ex.requestURI.query
            // The category list request carries no category_id, so id is empty there and that
            // request gets 200.
            val id = q.substringAfter("category_id=", "")
            val body = if ("get_live_categories" in q) names.withIndex().joinToString(",", "[", "]") { (i, n) -> """{"category_id":"$i","category_name":"$n"}""" }
                else """[{"num":1,"name":"C$id","stream_id":"$id"}]"""
            val bytes = body.toByteArray()
            ex.sendResponseHeaders(if (id == "1") 500 else 200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        http.start()
        try {
            runBlocking { prefs.saveCredentials("http://127.0.0.1:${http.address.port}", "u", "p") }
            // A new OkHttpClient and the stored credentials drive the fetch; channels must come
            // only from the kept categories, in category order.
            val channels = runBlocking { M3uDataSource(OkHttpClient(), prefs).fetchChannels() }
            assertEquals(listOf("SPORT", "INFO", "CINEMA", "FRANCE", "FR |"), channels.map { it.groupTitle })
        } finally {
            http.stop(0)
        }
    }

    @Test fun guideTimesHonourTheirOffsetAndComeInBatches() {
        fun prog(start: String) = """<programme start="$start" stop="20240101210000 +0100" channel="tf1.fr"><title>Le Journal</title></programme>"""
        // Every stop is 21:00 +0100, which is 20:00 UTC; the starts 20:00 +0100, 19:00 +0000 and
        // 14:00 -0500 all mean 19:00 UTC, and "2024-01-01 20:00" is not in XMLTV form.
        val xml = "<tv>" + prog("20240101200000 +0100") + prog("20240101190000 +0000") + prog("20240101140000 -0500") +
            prog("2024-01-01 20:00") + prog("20240101200000 +0100").repeat(1000) + "</tv>"
        val batches = mutableListOf<List<EpgProgramEntity>>()
        // The callback receives each batch as a list.
        EpgXmlParser.parse(xml.byteInputStream()) { batches += it }
        // The programme whose start does not parse is dropped: 1003 programmes in batches of 500.
        assertEquals(listOf(500, 500, 3), batches.map { it.size })
        val seven = Instant.parse("2024-01-01T19:00:00Z").toEpochMilli()
        // All three offsets resolve to the same instant.
        assertEquals(List(3) { seven }, batches[0].take(3).map { it.startTime })
        // 21:00 +0100 is one hour after 19:00 UTC: seven plus 3,600,000 ms.
        assertEquals(seven + 3_600_000, batches[0][0].endTime)
        // batches[2][2] is the 1003rd kept programme, the last of the repeated ones.
        assertEquals("Le Journal", batches[2][2].title)
    }

    @Test fun errorsGetTheirFrenchMessage() {
        // Each pair checks only the start of the message; the exception itself is the failure
        // message.
        listOf(
            UnknownHostException() to "Impossible de joindre le serveur",
            ConnectException() to "Connexion au serveur refusée",
            SocketTimeoutException() to "Le serveur met trop de temps",
            SSLException("x") to "Erreur de connexion sécurisée",
            Exception("HTTP 401: Unauthorized") to "Identifiants incorrects",
            Exception("HTTP 403: Forbidden") to "Identifiants incorrects",
            Exception("HTTP 404: Not Found") to "Service introuvable",
            Exception("HTTP 503: Service Unavailable") to "Le serveur rencontre un problème",
            Exception("Réponse vide du serveur") to "Le serveur a renvoyé une réponse vide",
            Exception("Aucun identifiant configuré") to "Aucun identifiant configuré. Veuillez vous connecter.",
            Exception("Aucune catégorie française trouvée (3 catégories au total)") to "Aucune chaîne française trouvée",
            Exception() to "Erreur inattendue : ",
        ).forEach { (e, text) -> assertTrue("$e", ErrorMessages.fromException(e).startsWith(text)) }
        // Unknown errors keep at most 100 characters of the exception's message: of 150 x's, only
        // the first 100 follow the prefix.
        assertEquals("Erreur inattendue : " + "x".repeat(100), ErrorMessages.fromException(Exception("x".repeat(150))))
    }
}
