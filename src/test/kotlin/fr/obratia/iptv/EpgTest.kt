package fr.obratia.iptv

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.leanback.app.BrowseSupportFragment
import fr.obratia.iptv.data.local.entity.EpgProgramEntity
import fr.obratia.iptv.presentation.epg.EpgActivity
import fr.obratia.iptv.presentation.epg.EpgNowNextFragment
import fr.obratia.iptv.presentation.player.PlayerActivity
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** J10: the programme guide from Home's menu, its now/next and grid tabs; the guide's bounds. */
class EpgTest : AppTest() {
    private val hm = SimpleDateFormat("HH:mm")

    /** Syncs as a new user does, lets Home sync the guide, runs [before], then opens Home's menu "Guide TV". */
    private fun guide(before: () -> Unit = {}): EpgActivity {
        val home = homeWithGuide()
        before()
        (home.supportFragmentManager.findFragmentById(R.id.home_container) as BrowseSupportFragment).setSelectedPosition(5, false)
        var item: View? = null
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            item = find(home.window.decorView) { it.hasOnClickListeners() && it.findViewById<TextView>(R.id.nav_title)?.text == "Guide TV" }
            item != null
        }
        item!!.performClick()
        return follow(home) as EpgActivity
    }

    private fun texts(v: View): List<String> =
        if (v is TextView) listOf(v.text.toString()) else (0 until ((v as? ViewGroup)?.childCount ?: 0)).flatMap { texts((v as ViewGroup).getChildAt(it)) }

    private fun now(epgId: String) = runBlocking { db.epgProgramDao().getCurrentProgram(epgId, System.currentTimeMillis()).first()!! }

    /** The now/next row, or the grid row, whose first text is [first]. */
    private fun row(a: EpgActivity, first: String): View? =
        find(a.findViewById(R.id.epg_container)) { it is LinearLayout && texts(it).firstOrNull() == first }

    @Test fun nowNextTabShowsEachChannelsProgrammesAndARowClickPlays() {
        val epg = guide()
        var tf1: View? = null
        waitFor { row(epg, "1. TF1")?.also { tf1 = it } != null }
        val cur = now("tf1.fr")
        val next = runBlocking { db.epgProgramDao().getNextProgram("tf1.fr", System.currentTimeMillis()).first()!! }
        assertEquals(listOf("1. TF1", "FRANCE", "${hm.format(cur.startTime)} - ${hm.format(cur.endTime)}", cur.title,
            "Ensuite ${hm.format(next.startTime)}", next.title), texts(tf1!!))
        val progress = (find(tf1!!) { it is ProgressBar } as ProgressBar).progress
        assertTrue("$progress", progress - (System.currentTimeMillis() - cur.startTime) * 100 / (cur.endTime - cur.startTime) in -1..0)
        assertEquals(listOf("9. Ciné+ Premier", "CINEMA", "Pas de programme"), texts(row(epg, "9. Ciné+ Premier")!!))
        assertEquals(12, (tf1!!.parent as ViewGroup).childCount)

        tf1!!.performClick()
        val player = follow(epg) as PlayerActivity
        assertEquals("TF1", player.findViewById<TextView>(R.id.overlay_channel_name).text)
        waitFor { server.hits("/live/demo/demo/101.ts") > 0 }
    }

    @Test fun gridTabShowsTodaysProgrammesWithTheOneOnNowMarkedAndTabsSwitchBack() {
        val midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        val hour = 3_600_000L
        // Yesterday's last and tomorrow's first programmes stay out of today's grid.
        val epg = guide { runBlocking { db.epgProgramDao().insertAll(listOf(
            EpgProgramEntity(channelId = "tf1.fr", title = "Hier", description = null, startTime = midnight - hour, endTime = midnight),
            EpgProgramEntity(channelId = "tf1.fr", title = "Demain", description = null, startTime = midnight + 24 * hour, endTime = midnight + 25 * hour))) } }
        fun grid(): List<TextView> {
            epg.findViewById<View>(R.id.btn_grid).performClick()
            var tf1: View? = null
            waitFor { epg.findViewById<ScrollView>(R.id.epg_scroll)?.getChildAt(0) is HorizontalScrollView && row(epg, "TF1")?.also { tf1 = it } != null }
            assertEquals(12, (tf1!!.parent as ViewGroup).childCount)
            assertEquals(1, (row(epg, "Ciné+ Premier") as ViewGroup).childCount)
            return (tf1 as ViewGroup).let { r -> (1 until r.childCount).map { r.getChildAt(it) as TextView } }
        }
        val cells = grid()
        assertEquals((0..23).map { String.format("%02d:00", it) }, cells.map { it.text.substring(0, 5) })
        val cur = now("tf1.fr")
        val marked = cells.filter { (it.background as ColorDrawable).color == app.getColor(R.color.epg_current) }
        assertEquals(listOf("${hm.format(cur.startTime)} ${cur.title}"), marked.map { it.text.toString() })

        epg.findViewById<View>(R.id.btn_now_next).performClick()
        waitFor { row(epg, "9. Ciné+ Premier") != null }
        val again = grid().first { it.text == marked[0].text }
        again.performClick()
        val player = follow(epg) as PlayerActivity
        assertEquals("TF1", player.findViewById<TextView>(R.id.overlay_channel_name).text)
    }

    @Test fun recreatedOnTheGridTabKeepsTheGridMarkedAndNowNextStillOpens() {
        val shown = Robolectric.buildActivity(EpgActivity::class.java).setup()
        shown.get().findViewById<View>(R.id.btn_grid).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val epg = shown.recreate().get()
        assertEquals(app.getColor(R.color.accent), epg.findViewById<TextView>(R.id.btn_grid).currentTextColor)
        epg.findViewById<View>(R.id.btn_now_next).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(epg.supportFragmentManager.findFragmentById(R.id.epg_container) is EpgNowNextFragment)
    }

    @Test fun daoCurrentNextAndRangeBounds() = runBlocking {
        val dao = db.epgProgramDao()
        fun p(title: String, start: Long, end: Long, ch: String = "x") = EpgProgramEntity(channelId = ch, title = title, description = null, startTime = start, endTime = end)
        dao.insertAll(listOf(p("A", 1000, 2000), p("B", 2000, 3000), p("C", 3500, 4000), p("Y", 0, 9000, "y")))
        // Start inclusive, end exclusive; a gap has no current programme.
        assertEquals(listOf("A", "A", "B", null), listOf(1000L, 1999, 2000, 3000).map { dao.getCurrentProgram("x", it).first()?.title })
        // Next starts strictly after the time.
        assertEquals(listOf("A", "B", "C", null), listOf(999L, 1999, 2000, 3500).map { dao.getNextProgram("x", it).first()?.title })
        // A range keeps only programmes wholly inside it, bounds included.
        assertEquals(listOf("A", "B"), dao.getProgramsForRange("x", 1000, 3000).first().map { it.title })
        assertEquals(listOf("B"), dao.getProgramsForRange("x", 1001, 3999).first().map { it.title })
        assertNull(dao.getCurrentProgram("z", 1500).first())
    }
}
