/*
 * Streams an XMLTV document through a pull parser and turns each programme element's channel,
 * times, title and description into an EpgProgramEntity. Entities reach the caller's onBatch in
 * lists of up to BATCH_SIZE, so the parser holds at most one batch at a time. Whatever remains is
 * delivered once the document ends.
 */
package fr.obratia.iptv.data.parser

import android.util.Xml
import fr.obratia.iptv.data.local.entity.EpgProgramEntity
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Locale
import org.xmlpull.v1.XmlPullParser

/**
 * Lit un guide XMLTV au fil du flux et transmet ses programmes par lots.
 */
object EpgXmlParser {
    /**
     * Example: 1,200 valid programmes reach onBatch as 500, then 500, then 200.
     */
    private const val BATCH_SIZE = 500

    fun parse(input: InputStream, onBatch: (List<EpgProgramEntity>) -> Unit) {
        // XMLTV times look like "20240101203000 +0100"; the offset is honoured.
        val format = SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US)
        val parser = Xml.newPullParser()
        // A null encoding lets the parser take the encoding from the XML declaration.
        parser.setInput(input, null)
        var batch = mutableListOf<EpgProgramEntity>()
        var channel: String? = null
        var start: Long? = null
        var end: Long? = null
        var title: String? = null
        var desc: String? = null
        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                // title and desc keep their first occurrence within a programme; nextText moves
                // the parser to that element's end tag, so the next() below continues after it.
                when (parser.name) {
                    "programme" -> {
                        channel = parser.getAttributeValue(null, "channel")
                        start = parseTime(format, parser.getAttributeValue(null, "start"))
                        end = parseTime(format, parser.getAttributeValue(null, "stop"))
                        // Resetting here keeps a programme without a title or desc from inheriting
                        // the previous programme's text.
                        title = null
                        desc = null
                    }
                    "title" -> title = title ?: parser.nextText()
                    "desc" -> desc = desc ?: parser.nextText()
                }
            } else if (event == XmlPullParser.END_TAG && parser.name == "programme" &&
                channel != null && start != null && end != null
            ) {
                // A programme whose times don't parse is skipped.
                batch.add(EpgProgramEntity(channelId = channel, title = title ?: "", description = desc, startTime = start, endTime = end))
                if (batch.size >= BATCH_SIZE) {
                    onBatch(batch)
                    // A fresh list rather than clear(), so the list already handed to onBatch is
                    // not changed afterwards.
                    batch = mutableListOf()
                }
            }
            event = parser.next()
        }
        if (batch.isNotEmpty()) onBatch(batch)
    }

    /**
     * Null when the attribute is absent or the text doesn't match the pattern; runCatching turns
     * the parse exception into null.
     */
    private fun parseTime(format: SimpleDateFormat, value: String?): Long? =
        value?.let { runCatching { format.parse(it)?.time }.getOrNull() }
}
