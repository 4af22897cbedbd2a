/*
 * Maps a Throwable to a French message: network exception types are matched first by class, then
 * other errors by substrings of their message, ending in a generic text.
 */
package fr.obratia.iptv.presentation

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

/**
 * Converts raw exceptions into user-friendly French error messages.
 */
object ErrorMessages {

    fun fromException(e: Throwable): String {
        return when (e) {
            is UnknownHostException ->
                "Impossible de joindre le serveur. Vérifiez votre connexion internet."

            is ConnectException ->
                "Connexion au serveur refusée. Vérifiez l'adresse du serveur."

            is SocketTimeoutException ->
                "Le serveur met trop de temps à répondre. Réessayez plus tard."

            is SSLException ->
                "Erreur de connexion sécurisée. Vérifiez la configuration du serveur."

            else -> {
                // A null message becomes empty, so the substring checks need no null handling and
                // the fallback shows nothing after the colon.
                val msg = e.message ?: ""
                // Checks run top to bottom and the first match wins; contains is case-sensitive
                // here, and unmatched messages are cut to their first 100 characters.
                when {
                    msg.contains("HTTP 401") || msg.contains("HTTP 403") ->
                        "Identifiants incorrects. Vérifiez votre nom d'utilisateur et mot de passe."
                    msg.contains("HTTP 404") ->
                        "Service introuvable. Vérifiez l'adresse du serveur."
                    // Substring test, so "HTTP 500" or "HTTP 503" both give the server-problem
                    // message.
                    msg.contains("HTTP 5") ->
                        "Le serveur rencontre un problème. Réessayez plus tard."
                    msg.contains("Réponse vide") ->
                        "Le serveur a renvoyé une réponse vide. Réessayez plus tard."
                    msg.contains("Aucun identifiant") ->
                        "Aucun identifiant configuré. Veuillez vous connecter."
                    msg.contains("Aucune catégorie française") ->
                        "Aucune chaîne française trouvée sur ce serveur."
                    else ->
                        "Erreur inattendue : ${msg.take(100)}"
                }
            }
        }
    }
}
