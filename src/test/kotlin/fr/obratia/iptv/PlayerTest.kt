package fr.obratia.iptv

import android.os.Looper
import android.view.KeyEvent
import android.view.KeyEvent.KEYCODE_1
import android.view.KeyEvent.KEYCODE_2
import android.view.KeyEvent.KEYCODE_3
import android.view.KeyEvent.KEYCODE_5
import android.view.KeyEvent.KEYCODE_9
import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_UP
import android.view.View
import android.widget.TextView
import androidx.media3.ui.PlayerView
import androidx.test.platform.app.InstrumentationRegistry
import fr.obratia.iptv.presentation.player.PlayerActivity
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** J7 and J8: the player opened from a Home card, its overlay and keys, zapping and its rules. */
class PlayerTest : AppTest() {
    private lateinit var p: PlayerActivity

    /** Syncs as a new user does, lets Home sync the guide, then clicks the channel's card. */
    private fun play(card: String) {
        val home = homeWithGuide()
        var v: View? = null
        waitFor { v = find(home.window.decorView) { it.hasOnClickListeners() && it.findViewById<TextView>(R.id.card_title)?.text == card }; v != null }
        v!!.performClick()
        p = follow(home) as PlayerActivity
    }

    private fun text(id: Int) = p.findViewById<TextView>(id).text.toString()
    private fun shown(id: Int) = p.findViewById<View>(id).visibility == View.VISIBLE
    private fun tick(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun key(vararg codes: Int) = codes.forEach {
        p.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, it))
        p.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, it))
        shadowOf(Looper.getMainLooper()).idle()
    }
    /** The overlay's guide lines for the programmes on now and next under [epgId]. */
    private fun guide(epgId: String): List<String> = runBlocking {
        val now = System.currentTimeMillis()
        listOf("En ce moment : " + db.epgProgramDao().getCurrentProgram(epgId, now).first()!!.title,
            "Ensuite : " + db.epgProgramDao().getNextProgram(epgId, now).first()!!.title)
    }
    private fun overlayGuide() = listOf(text(R.id.current_program), text(R.id.next_program))

    @Test fun aCardPlaysItsStreamWithTheOverlayKeysAndTheFinalErrorMessage() {
        play("1. TF1")
        waitFor { server.hits("/live/demo/demo/101.ts") > 0 }
        assertEquals("TF1", text(R.id.overlay_channel_name))
        assertEquals("FRANCE", text(R.id.overlay_category))
        waitFor { overlayGuide() == guide("tf1.fr") }

        // Back from the background, the stream is requested again.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(p)
        tick(100)
        val played = server.hits("/live/demo/demo/101.ts")
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(p)
        waitFor { server.hits("/live/demo/demo/101.ts") > played }

        // The stream keeps failing: after the 1..16 s backoffs the French message of the error stays.
        server.stop()
        var steps = 0
        while (text(R.id.player_state) != "Connexion perdue. Vérifiez votre réseau.") {
            assertTrue(text(R.id.player_state), steps++ < 1000)
            tick(500); Thread.sleep(10)
        }
        assertTrue(shown(R.id.overlay_container))

        val exo = p.findViewById<PlayerView>(R.id.player_view).player!!
        key(KeyEvent.KEYCODE_MEDIA_PAUSE)
        assertFalse(exo.playWhenReady)
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
        assertTrue(exo.playWhenReady)
        key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals(20_000, exo.currentPosition)
        key(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT)
        assertEquals(0, exo.currentPosition)
        key(KeyEvent.KEYCODE_CAPTIONS)
        assertEquals("Aucun sous-titre disponible", toast())
        key(KeyEvent.KEYCODE_A)
        assertEquals("Piste audio unique", text(R.id.audio_track_osd))
        assertEquals("Connexion perdue. Vérifiez votre réseau.", text(R.id.player_state))

        // The overlay hides 5 s after the last key; OK toggles it; Back hides it, then leaves.
        tick(4900)
        assertTrue(shown(R.id.overlay_top))
        tick(100)
        assertFalse(shown(R.id.overlay_top) || shown(R.id.overlay_container))
        key(KEYCODE_DPAD_CENTER)
        assertTrue(shown(R.id.overlay_top) && shown(R.id.overlay_container))
        key(KEYCODE_DPAD_CENTER)
        assertFalse(shown(R.id.overlay_top))
        key(KEYCODE_DPAD_CENTER, KEYCODE_BACK)
        assertFalse(shown(R.id.overlay_container) || p.isFinishing)
        key(KEYCODE_BACK)
        assertTrue(p.isFinishing)
    }

    @Test fun upAndDownWrapInTheCategoryAndDigitsOpenAChannelNumber() {
        play("1. TF1")
        // Up from the first channel goes to the last; the category's list loads in the background.
        waitFor { key(KEYCODE_DPAD_UP); text(R.id.overlay_channel_name) == "France 3" }
        waitFor { tick(50); server.hits("/live/demo/demo/103.ts") > 0 }
        for ((name, id) in listOf("TF1" to 101, "France 2" to 102, "France 3" to 103, "TF1" to 101)) {
            val before = server.hits("/live/demo/demo/$id.ts")
            key(KEYCODE_DPAD_DOWN)
            assertEquals(name, text(R.id.overlay_channel_name))
            assertTrue(shown(R.id.overlay_top))
            waitFor { tick(50); server.hits("/live/demo/demo/$id.ts") > before }
        }
        key(KEYCODE_1); tick(1000); key(KEYCODE_2)
        assertEquals("12", text(R.id.zapping_number))
        tick(1500)
        waitFor { tick(50); text(R.id.overlay_channel_name) == "L'Équipe" && server.hits("/live/demo/demo/112.ts") > 0 }
        // The overlay's guide is keyed by the channel's EPG id.
        waitFor { overlayGuide() == guide("lequipe.fr") }
    }

    @Test fun numbersUnknownKeepTheChannelBackDropsAPendingOneAndNoGuideSaysSo() {
        play("1. TF1")
        waitFor { overlayGuide() == guide("tf1.fr") }
        key(KEYCODE_9, KEYCODE_9); tick(1500)
        assertFalse(shown(R.id.zapping_number))
        key(KEYCODE_5, KEYCODE_BACK)
        assertFalse(shown(R.id.zapping_number) || p.isFinishing)
        assertTrue(shown(R.id.overlay_top))
        assertEquals("TF1", text(R.id.overlay_channel_name))
        // Had 5 stayed pending, 5 then 3 would be the unknown 53.
        key(KEYCODE_3); tick(1500)
        waitFor { text(R.id.overlay_channel_name) == "France 3" }
        waitFor { overlayGuide() == guide("france3.fr") }
        // Ciné+ Premier has no EPG id.
        key(KEYCODE_9); tick(1500)
        waitFor { overlayGuide() == listOf("Aucune information sur le programme", "") }
        assertEquals("Ciné+ Premier", text(R.id.overlay_channel_name))
    }
}
