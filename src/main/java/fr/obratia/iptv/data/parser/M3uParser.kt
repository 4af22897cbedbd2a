/*
 * Reads an M3U playlist line by line, pairing each #EXTINF header with the next non-comment line,
 * which becomes its stream URL. Each pair becomes a channel entity built from the header's
 * attributes and display name, and entries whose group title looks like video-on-demand are
 * dropped. When a country filter is given, the whole list is filtered by group title afterwards
 * and the country prefix is stripped from the titles that remain. Channel ids come from the stream
 * URL, so two entries with the same URL get the same id.
 */
package fr.obratia.iptv.data.parser

import fr.obratia.iptv.data.local.entity.ChannelEntity
import java.io.InputStream
import java.security.MessageDigest

object M3uParser {

    /**
     * Matched as substrings of the lowercased group title, so "Series FR" matches both "series"
     * and "serie".
     */
    private val VOD_KEYWORDS = listOf("vod", "series", "film", "movie", "serie")

    // Mots-clés pour filtrer les catégories France
    private val FR_KEYWORDS = listOf(
        "france", "french", "ligue", "canal+", "tf1", "m6",
        "arte", "rmc", "bfm", "cnews", "lci", "ligue 1",
        "top 14", "roland garros"
    )

    // Préfixes de pays : "FR:", "FR -", "FR|", etc.
    private val COUNTRY_PREFIX_REGEX = Regex("""^[A-Za-z]{2}\s*[:\-|]\s*""")

    fun parse(inputStream: InputStream, countryFilter: String? = null): List<ChannelEntity> {
        val channels = mutableListOf<ChannelEntity>()
        inputStream.bufferedReader().use { reader ->
            // Dernière ligne #EXTINF lue, en attente de son URL de flux
            var extinf: String? = null
            var line: String? = null
            while (reader.readLine().also { line = it } != null) {
                val trimmed = line!!.trim()
                when {
                    // A new header replaces any pending one, so a header never followed by a URL
                    // line is discarded.
                    trimmed.startsWith("#EXTINF:") -> extinf = trimmed
                    // Other directives and blank lines leave the pending header in place, so it
                    // still pairs with the URL that follows them.
                    trimmed.isBlank() || trimmed.startsWith("#") -> continue
                    // A URL line with no pending header matches no branch and is ignored.
                    extinf != null -> {
                        val channel = parseChannel(extinf, trimmed)
                        if (channel != null && !isVod(channel.groupTitle)) {
                            channels.add(channel)
                        }
                        // Cleared even when the entry was rejected or filtered as VOD, so the URL
                        // is consumed either way.
                        extinf = null
                    }
                }
            }
        }

        if (countryFilter == null) return channels

        // Filtre par pays + nettoyage du préfixe dans le groupTitle
        return channels
            .filter { matchesCountry(it.groupTitle, countryFilter) }
            .map { it.copy(groupTitle = cleanGroupTitle(it.groupTitle, countryFilter)) }
    }

    /**
     * Vérifie qu'un groupTitle appartient au pays demandé.
     * Reconnaît : "FR : Sport", "FR | HD", "FRANCE", "French News", etc.
     */
    fun matchesCountry(groupTitle: String, filter: String): Boolean {
        // Both sides are lowercased, so "FR", "Fr" and "fr" filters behave the same.
        val gt = groupTitle.lowercase()
        val f = filter.lowercase()

        // Correspondance exacte
        if (gt == f) return true
        // Préfixe avec séparateur : "fr:", "fr |", "fr -", "fr "
        if (gt.startsWith("$f:") || gt.startsWith("$f |") ||
            gt.startsWith("$f -") || gt.startsWith("$f ")) return true
        // Mots-clés français si filtre = "fr"
        if (f == "fr" && FR_KEYWORDS.any { gt.contains(it) }) return true

        return false
    }

    /**
     * Retire le préfixe de pays du groupTitle pour l'affichage.
     * "FR : Sport" → "Sport"
     * "FR | Ligue 1" → "Ligue 1"
     */
    private fun cleanGroupTitle(groupTitle: String, filter: String): String {
        val f = filter.lowercase()
        val gt = groupTitle.lowercase()
        // Separators are tried in this order, each unspaced first: for "FR : Sport", "fr:" fails
        // and "fr :" matches, so substring(4) gives " Sport" and trimming leaves "Sport". Titles
        // kept only through a keyword come back unchanged.
        listOf(":", "|", "-").forEach { sep ->
            val prefix = "$f$sep"
            if (gt.startsWith(prefix)) return groupTitle.substring(prefix.length).trimStart()
            val prefixSpaced = "$f $sep"
            if (gt.startsWith(prefixSpaced)) return groupTitle.substring(prefixSpaced.length).trimStart()
        }
        // Préfixe simple avec espace
        val prefixSimple = "$f "
        if (gt.startsWith(prefixSimple)) return groupTitle.substring(prefixSimple.length).trimStart()
        return groupTitle
    }

    private fun parseChannel(extinf: String, streamUrl: String): ChannelEntity? {
        // A header without a comma or with an empty name yields no channel.
        val name = extractDisplayName(extinf) ?: return null
        val groupTitle = extractAttribute(extinf, "group-title") ?: "Sans catégorie"
        val logoUrl = extractAttribute(extinf, "tvg-logo")
        val tvgId = extractAttribute(extinf, "tvg-id")
        return ChannelEntity(
            id = generateId(streamUrl),
            name = name,
            logoUrl = logoUrl,
            streamUrl = streamUrl,
            groupTitle = groupTitle,
            epgChannelId = tvgId
        )
    }

    private fun extractDisplayName(extinf: String): String? {
        // The last comma is used, so in `tvg-name="A, B",Channel` the name is "Channel".
        val commaIndex = extinf.lastIndexOf(',')
        if (commaIndex < 0) return null
        return extinf.substring(commaIndex + 1).trim().takeIf { it.isNotEmpty() }
    }

    private fun extractAttribute(extinf: String, attr: String): String? {
        // Finds the first occurrence of attr="..." in the header, and an empty value counts as
        // absent.
        val regex = Regex("""$attr="([^"]*)"""")
        return regex.find(extinf)?.groupValues?.get(1)?.takeIf { it.isNotEmpty() }
    }

    private fun isVod(groupTitle: String): Boolean {
        val lower = groupTitle.lowercase()
        return VOD_KEYWORDS.any { lower.contains(it) }
    }

    private fun generateId(streamUrl: String): String {
        val digest = MessageDigest.getInstance("MD5")
            .digest(streamUrl.toByteArray())
        // MD5 gives 16 bytes, which become 32 lowercase hex characters.
        return digest.joinToString("") { "%02x".format(it) }
    }
}
