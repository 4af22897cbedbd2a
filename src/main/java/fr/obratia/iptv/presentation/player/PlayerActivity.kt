/*
 * Plays one live channel's stream URL full screen in ExoPlayer, driven entirely by remote-control
 * keys. onCreate reads the intent extras, records the channel as recent, hands it to
 * PlayerViewModel, builds the player and starts collecting the view model's flows. Channel changes
 * from the arrow keys or typed numbers go to the view model, and the new URL comes back through
 * the streamUrl collector into playStream. The info overlay, the typed-number display and the
 * audio-track label each hide themselves through their own main-thread Handler and delayed
 * Runnable. The player is built in onCreate or onStart and released in onStop, and playback errors
 * are retried with growing delays before a final message is shown.
 */
package fr.obratia.iptv.presentation.player

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import dagger.hilt.android.AndroidEntryPoint
import fr.obratia.iptv.R
import fr.obratia.iptv.data.local.RecentChannelsStore
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint(AppCompatActivity::class)
class PlayerActivity : Hilt_PlayerActivity() {

    /**
     * Intent keys and timings. A caller must supply the channel id and stream URL or the activity
     * finishes at once; the name and group are optional and default to empty text.
     */
    companion object {
        const val EXTRA_CHANNEL_ID = "channel_id"
        const val EXTRA_STREAM_URL = "stream_url"
        const val EXTRA_CHANNEL_NAME = "channel_name"
        const val EXTRA_GROUP_TITLE = "group_title"
        /**
         * Milliseconds the overlay stays up after its last showOverlay call.
         */
        private const val OVERLAY_HIDE_DELAY = 5000L
        /**
         * Milliseconds jumped per left or right press.
         */
        private const val SEEK_INCREMENT_MS = 10_000L
    }

    private val viewModel: PlayerViewModel by viewModels()

    private lateinit var playerView: PlayerView
    private lateinit var overlayContainer: View

    private lateinit var overlayTop: View
    private lateinit var channelNameText: TextView
    private lateinit var currentProgramText: TextView
    private lateinit var nextProgramText: TextView
    private lateinit var playerStateText: TextView
    private lateinit var overlayChannelName: TextView
    private lateinit var overlayCategory: TextView
    private lateinit var channelNumber: TextView
    private lateinit var zappingNumber: TextView

    private var player: ExoPlayer? = null
    /**
     * Main-thread handler, so the delayed hide runs on the UI thread and can touch views.
     */
    private val hideHandler = Handler(Looper.getMainLooper())
    private val hideRunnable = Runnable { hideOverlay() }

    // Zapping
    private var zappingBuffer = StringBuilder()
    private val zappingHandler = Handler(Looper.getMainLooper())
    private val zappingRunnable = Runnable { executeZapping() }
    /**
     * Window in milliseconds for the next digit before the typed number is acted on.
     */
    private val ZAPPING_DELAY = 1500L

    // Audio track OSD
    private lateinit var audioTrackOsd: TextView
    private val audioOsdHandler = Handler(Looper.getMainLooper())
    /**
     * Hides the audio-track label once its three-second delay elapses.
     */
    private val audioOsdHideRunnable = Runnable { audioTrackOsd.visibility = View.GONE }

    @Inject lateinit var recentStore: RecentChannelsStore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_player)

        playerView = findViewById(R.id.player_view)
        overlayContainer = findViewById(R.id.overlay_container)
        overlayTop = findViewById(R.id.overlay_top)
        channelNameText = findViewById(R.id.channel_name)
        currentProgramText = findViewById(R.id.current_program)
        nextProgramText = findViewById(R.id.next_program)
        playerStateText = findViewById(R.id.player_state)
        overlayChannelName = findViewById(R.id.overlay_channel_name)
        overlayCategory = findViewById(R.id.overlay_category)
        channelNumber = findViewById(R.id.channel_number)
        zappingNumber = findViewById(R.id.zapping_number)
        audioTrackOsd = findViewById(R.id.audio_track_osd)

        val channelId = intent.getStringExtra(EXTRA_CHANNEL_ID) ?: run { finish(); return }
        val streamUrl = intent.getStringExtra(EXTRA_STREAM_URL) ?: run { finish(); return }
        val channelName = intent.getStringExtra(EXTRA_CHANNEL_NAME) ?: ""
        val groupTitle = intent.getStringExtra(EXTRA_GROUP_TITLE) ?: ""

        // Runs in the activity's scope so storing the recent channel does not hold up player setup
        // below.
        lifecycleScope.launch { recentStore.addRecent(channelId) }
        viewModel.setChannel(channelId, streamUrl, channelName, groupTitle)
        overlayCategory.text = groupTitle

        // The player is built before the collectors start, so the first streamUrl value finds a
        // player to load.
        initPlayer(streamUrl)
        observeViewModel()
        showOverlay()
    }

    private fun initPlayer(streamUrl: String) {
        val exo = ExoPlayer.Builder(this).build()
        playerView.player = exo
        playerView.useController = false // Overlay natif uniquement

        // Sous-titres en français par défaut
        exo.trackSelectionParameters = exo.trackSelectionParameters
            .buildUpon()
            .setPreferredTextLanguage("fra")
            .build()

        val mediaItem = MediaItem.fromUri(streamUrl)
        exo.setMediaItem(mediaItem)
        exo.prepare()
        exo.playWhenReady = true

        // The retry counter lives in this listener, so each player built by initPlayer starts with
        // its own budget of five.
        exo.addListener(object : Player.Listener {
            private var retryCount = 0
            private val maxRetries = 5
            private val handler = Handler(Looper.getMainLooper())

            override fun onPlayerError(error: PlaybackException) {
                if (retryCount < maxRetries) {
                    // The delay doubles per attempt and is capped at 30 s: retries 1 to 5 wait 1,
                    // 2, 4, 8 and 16 s.
                    val delay = (1000L * (1 shl retryCount)).coerceAtMost(30_000L)
                    retryCount++
                    playerStateText.text = "Reconnexion... ($retryCount/$maxRetries)"
                    // Shown directly rather than through showOverlay, so no new auto-hide is
                    // scheduled for the reconnect text.
                    overlayContainer.visibility = View.VISIBLE
                    handler.postDelayed({
                        // After an error the player is idle; prepare loads the same media item
                        // again.
                        exo.prepare()
                        exo.playWhenReady = true
                    }, delay)
                } else {
                    // Message d'erreur selon le code
                    val message = when (error.errorCode) {
                        PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED ->
                            "Connexion perdue. Vérifiez votre réseau."
                        PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT ->
                            "Délai d'attente dépassé. Le serveur ne répond plus."
                        PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW ->
                            "Flux en direct perdu. Changez de chaîne."
                        else ->
                            "Impossible de lire ce flux."
                    }
                    playerStateText.text = message
                    overlayContainer.visibility = View.VISIBLE
                    // Drops the pending auto-hide so the final error stays on screen until the
                    // user dismisses it.
                    hideHandler.removeCallbacks(hideRunnable)
                }
            }

            // A new channel starts with the full retry budget.
            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                retryCount = 0
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                // Reaching real playback restores the full retry budget, so only consecutive
                // failures count toward the limit.
                if (isPlaying) retryCount = 0
                updatePlayState()
            }

            override fun onPlaybackStateChanged(state: Int) {
                updatePlayState()
            }
        })

        player = exo
    }

    private fun updatePlayState() {
        // Null between onStop and the next onStart.
        val exo = player ?: return
        // In idle the text stays: it holds the reconnect or error message of onPlayerError.
        if (exo.playbackState == Player.STATE_IDLE) return
        playerStateText.text = when {
            exo.playbackState == Player.STATE_BUFFERING -> "⏳ Chargement…"
            // Text is cleared while playing and in the ended state. Only buffering and a
            // paused-but-ready state show a label.
            !exo.isPlaying && exo.playbackState == Player.STATE_READY -> "⏸  Pause"
            else -> ""
        }
    }

    private fun togglePlayPause() {
        val exo = player ?: return
        if (exo.isPlaying) exo.pause() else exo.play()
        showOverlay()
    }

    private fun seekForward() {
        val exo = player ?: return
        exo.seekTo(exo.currentPosition + SEEK_INCREMENT_MS)
        showOverlay()
    }

    private fun seekBackward() {
        val exo = player ?: return
        exo.seekTo((exo.currentPosition - SEEK_INCREMENT_MS).coerceAtLeast(0L))
        showOverlay()
    }

    /**
     * Cycle les pistes de sous-titres disponibles.
     * Appui répété : piste suivante, puis désactivé après la dernière, puis première piste.
     */
    private fun cycleSubtitles() {
        val exo = player ?: return
        val trackGroups = exo.currentTracks.groups
            .filter { it.type == C.TRACK_TYPE_TEXT }

        // No text tracks in the current stream, so there is nothing to cycle.
        if (trackGroups.isEmpty()) {
            Toast.makeText(this, "Aucun sous-titre disponible", Toast.LENGTH_SHORT).show()
            return
        }

        // Trouver la piste actuellement sélectionnée
        val currentIndex = trackGroups.indexOfFirst { group ->
            (0 until group.length).any { group.isTrackSelected(it) }
        }

        // indexOfFirst gives -1 when subtitles are off or none is selected, so the else branch
        // then picks index 0. With two groups: group 0 selected leads to group 1, group 1 leads to
        // off, and off leads back to group 0.
        if (currentIndex == trackGroups.size - 1) {
            // Dernière piste → désactiver les sous-titres
            exo.trackSelectionParameters = exo.trackSelectionParameters
                .buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                .build()
            Toast.makeText(this, "Sous-titres désactivés", Toast.LENGTH_SHORT).show()
        } else {
            // Piste suivante (ou première si désactivé)
            val nextGroup = trackGroups[currentIndex + 1]
            // Re-enables the text type and forces the first track of the chosen group.
            exo.trackSelectionParameters = exo.trackSelectionParameters
                .buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                .setOverrideForType(
                    TrackSelectionOverride(nextGroup.mediaTrackGroup, 0)
                )
                .build()
            // Shows the language of that group's first track, or "?" when it has none.
            val lang = nextGroup.getTrackFormat(0).language ?: "?"
            Toast.makeText(this, "Sous-titres : $lang", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Replaces the current media item rather than building a new player; does nothing while the
     * player is released.
     */
    private fun playStream(url: String) {
        val exo = player ?: return
        exo.setMediaItem(MediaItem.fromUri(url))
        exo.prepare()
        exo.playWhenReady = true
    }

    private fun observeViewModel() {
        // Each flow is collected in its own coroutine, so a slow or silent flow does not delay the
        // others.
        lifecycleScope.launch {
            viewModel.channelName.collect { name ->
                channelNameText.text = name
                overlayChannelName.text = name
            }
        }
        lifecycleScope.launch {
            viewModel.currentProgram.collect { program ->
                currentProgramText.text = if (program != null) {
                    "${getString(R.string.now_playing)} : ${program.title}"
                } else {
                    // Shown when the view model has no current programme for the channel.
                    getString(R.string.no_program_info)
                }
            }
        }
        lifecycleScope.launch {
            viewModel.nextProgram.collect { program ->
                nextProgramText.text = if (program != null) {
                    "${getString(R.string.up_next)} : ${program.title}"
                } else ""
            }
        }
        lifecycleScope.launch {
            viewModel.streamUrl.collect { url ->
                if (url.isNotEmpty()) {
                    // Also fires for the first value, so the stream already loaded by initPlayer
                    // is set and prepared once more here.
                    playStream(url)
                    showOverlay()
                }
            }
        }
    }

    /**
     * Returns true for keys it consumes; others go to the superclass so the system can still
     * handle them.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back : annuler zapping OU fermer overlay OU quitter lecteur
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (zappingBuffer.isNotEmpty()) {
                cancelZapping()
            } else if (overlayContainer.visibility == View.VISIBLE) {
                hideOverlay()
            } else {
                // Only with no number being typed and the overlay hidden does Back reach the
                // default handling and leave the player.
                return super.onKeyDown(keyCode, event)
            }
            return true
        }

        when (keyCode) {
            // Navigation chaîne
            KeyEvent.KEYCODE_DPAD_UP -> viewModel.channelUp()

            KeyEvent.KEYCODE_DPAD_DOWN -> viewModel.channelDown()

            // Play/Pause — contextuel : toggle selon l'état
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> togglePlayPause()

            // Explicit play and pause keys set the state directly instead of toggling.
            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                player?.play()
                showOverlay()
            }
            KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                player?.pause()
                showOverlay()
            }

            // Avance / Recul
            KeyEvent.KEYCODE_DPAD_RIGHT -> seekForward()

            KeyEvent.KEYCODE_DPAD_LEFT -> seekBackward()

            // Sous-titres
            KeyEvent.KEYCODE_CAPTIONS,
            KeyEvent.KEYCODE_S -> cycleSubtitles()

            // Pistes audio (touche A ou touche rouge)
            KeyEvent.KEYCODE_A,
            KeyEvent.KEYCODE_PROG_RED -> cycleAudioTrack()

            // Overlay
            KeyEvent.KEYCODE_DPAD_CENTER,
            KeyEvent.KEYCODE_ENTER -> {
                // Center or Enter toggles the overlay.
                if (overlayContainer.visibility != View.VISIBLE) showOverlay()
                else hideOverlay()
            }

            // Info / Menu : afficher l'overlay
            KeyEvent.KEYCODE_INFO,
            KeyEvent.KEYCODE_MENU,
            KeyEvent.KEYCODE_I -> showOverlay()

            else -> {
                // Chiffres 0-9 pour zapping direct
                if (keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9) {
                    // Digit keycodes are consecutive, so KEYCODE_7 minus KEYCODE_0 gives 7.
                    val digit = keyCode - KeyEvent.KEYCODE_0
                    onDigitPressed(digit)
                    return true
                }
                // Unmatched keys are not consumed.
                return super.onKeyDown(keyCode, event)
            }
        }
        return true
    }

    /**
     * Each call restarts the five-second timer, so repeated key presses keep the overlay up.
     */
    private fun showOverlay() {
        overlayContainer.visibility = View.VISIBLE
        overlayTop.visibility = View.VISIBLE
        updatePlayState()
        scheduleHideOverlay()
    }

    private fun hideOverlay() {
        overlayContainer.visibility = View.GONE
        overlayTop.visibility = View.GONE
        // Removes the pending hide so a later timer does not act on an overlay already closed.
        hideHandler.removeCallbacks(hideRunnable)
    }

    private fun scheduleHideOverlay() {
        // Removing first keeps at most one hide pending.
        hideHandler.removeCallbacks(hideRunnable)
        hideHandler.postDelayed(hideRunnable, OVERLAY_HIDE_DELAY)
    }

    /**
     * Each digit restarts the 1.5 s window, so pressing 1 then 2 within it builds 12 before
     * anything runs.
     */
    private fun onDigitPressed(digit: Int) {
        zappingBuffer.append(digit)
        zappingNumber.text = zappingBuffer.toString()
        zappingNumber.visibility = View.VISIBLE
        zappingHandler.removeCallbacks(zappingRunnable)
        zappingHandler.postDelayed(zappingRunnable, ZAPPING_DELAY)
    }

    private fun executeZapping() {
        // A leading zero drops out ("07" gives 7); a buffer too long for an Int gives null and is
        // ignored, as is 0.
        val number = zappingBuffer.toString().toIntOrNull()
        // Cleared before the view model call, so the next digit starts a new number.
        zappingBuffer.clear()
        zappingNumber.visibility = View.GONE
        if (number != null && number > 0) {
            viewModel.goToChannelNumber(number)
        }
    }

    private fun cancelZapping() {
        // Drops the pending run so the discarded number is never acted on.
        zappingHandler.removeCallbacks(zappingRunnable)
        zappingBuffer.clear()
        zappingNumber.visibility = View.GONE
    }

    private fun cycleAudioTrack() {
        val exo = player ?: return
        val audioGroups = exo.currentTracks.groups.filter { it.type == C.TRACK_TYPE_AUDIO }

        // With zero or one audio group there is nothing to switch to; the label is shown either
        // way.
        if (audioGroups.size <= 1) {
            showAudioOsd("Piste audio unique")
            return
        }

        val currentIndex = audioGroups.indexOfFirst { group ->
            (0 until group.length).any { group.isTrackSelected(it) }
        }

        // Wraps after the last group and starts at 0 when nothing is selected: with three groups,
        // current 2 gives 0 and the label reads (1/3).
        val nextIndex = if (currentIndex >= audioGroups.size - 1) 0 else currentIndex + 1
        val nextGroup = audioGroups[nextIndex]

        exo.trackSelectionParameters = exo.trackSelectionParameters
            .buildUpon()
            .setOverrideForType(TrackSelectionOverride(nextGroup.mediaTrackGroup, 0))
            .build()

        val lang = nextGroup.getTrackFormat(0).language ?: "?"
        // Prefers the track's label, then its language, then "?".
        val label = nextGroup.getTrackFormat(0).label ?: lang
        showAudioOsd("Audio : $label (${nextIndex + 1}/${audioGroups.size})")
    }

    private fun showAudioOsd(text: String) {
        audioTrackOsd.text = text
        audioTrackOsd.visibility = View.VISIBLE
        audioOsdHandler.removeCallbacks(audioOsdHideRunnable)
        // A new label restarts the three-second hide instead of being cut short by an earlier one.
        audioOsdHandler.postDelayed(audioOsdHideRunnable, 3000)
    }

    override fun onStart() {
        super.onStart()
        // The player released in onStop is built again for the current stream on return.
        if (player == null && viewModel.streamUrl.value.isNotEmpty()) initPlayer(viewModel.streamUrl.value)
    }

    override fun onStop() {
        super.onStop()
        // After release, player is null until onStart, so every player-guarded handler is a no-op.
        player?.release()
        player = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears pending hides and the zapping run so none of them fires against a destroyed
        // activity.
        hideHandler.removeCallbacksAndMessages(null)
        zappingHandler.removeCallbacksAndMessages(null)
        audioOsdHandler.removeCallbacksAndMessages(null)
    }
}
