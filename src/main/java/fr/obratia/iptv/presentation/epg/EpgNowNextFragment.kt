package fr.obratia.iptv.presentation.epg

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import fr.obratia.iptv.R
import fr.obratia.iptv.domain.model.Channel
import fr.obratia.iptv.domain.model.EpgProgram
import fr.obratia.iptv.presentation.player.PlayerActivity
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.launch

@AndroidEntryPoint(Fragment::class)
class EpgNowNextFragment : Hilt_EpgNowNextFragment() {

    private lateinit var viewModel: EpgViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ScrollView(requireContext()).apply {
        setBackgroundColor(Color.parseColor("#FF0D1117"))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, so the loaded data survives recreation of this fragment's view.
        viewModel = ViewModelProvider(requireActivity())[EpgViewModel::class.java]

        // Collection follows the view lifecycle. The initial empty value is skipped, so the screen
        // stays blank until loading completes.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.epgData.collect { data ->
                if (data.isNotEmpty()) renderNowNext(view as ScrollView, data)
            }
        }
    }

    private fun renderNowNext(root: ScrollView, data: List<Pair<Channel, List<EpgProgram>>>) {
        // A ScrollView accepts a single child, and every emission rebuilds the whole list, so the
        // old content must go first.
        root.removeAllViews()

        val ctx = requireContext()
        // One timestamp for all rows, so every row judges "now" against the same instant.
        val now = System.currentTimeMillis()

        val container = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, 8, 0, 8)
        }

        data.forEach { (channel, programs) ->
            val nowProgram = programs.firstOrNull { it.startTime <= now && it.endTime > now }
            val nextProgram = if (nowProgram != null) {
                // The next programme is the first in list order that starts at or after the
                // current one ends, so gaps between programmes are allowed.
                programs.firstOrNull { it.startTime >= nowProgram.endTime }
            } else {
                // With nothing airing, the next programme is the first in list order that starts
                // strictly after `now`.
                programs.firstOrNull { it.startTime > now }
            }

            val row = LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { bottomMargin = 2 }
                setBackgroundColor(Color.parseColor("#FF161B22"))
                setPadding(16, 12, 16, 12)
                gravity = Gravity.CENTER_VERTICAL
                // Rows must be focusable to be reachable with a D-pad. Focus swaps the background
                // as the only highlight.
                isFocusable = true
                isFocusableInTouchMode = true
                setOnClickListener { launchChannel(channel) }
                setOnFocusChangeListener { v, hasFocus ->
                    v.setBackgroundColor(
                        if (hasFocus) Color.parseColor("#FF21262D") else Color.parseColor("#FF161B22")
                    )
                }
            }

            // Channel column (25%)
            val chLayout = LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                // A zero width with a weight makes the three columns split the row 25/40/35.
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.25f)
            }
            chLayout.addView(TextView(ctx).apply {
                // A channel number of zero or less is hidden.
                text = if (channel.channelNumber > 0) "${channel.channelNumber}. ${channel.name}" else channel.name
                setTextColor(Color.WHITE)
                textSize = 14f
                setTypeface(null, Typeface.BOLD)
                maxLines = 1
            })
            chLayout.addView(TextView(ctx).apply {
                text = channel.groupTitle
                setTextColor(Color.parseColor("#FF8B949E"))
                textSize = 11f
                maxLines = 1
            })
            row.addView(chLayout)

            // Now column (40%)
            val nowLayout = LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.4f)
                setPadding(16, 0, 16, 0)
            }
            if (nowProgram != null) {
                nowLayout.addView(TextView(ctx).apply {
                    text = "${TIME_FORMAT.format(nowProgram.startTime)} - ${TIME_FORMAT.format(nowProgram.endTime)}"
                    setTextColor(Color.parseColor("#FF8B949E"))
                    textSize = 11f
                })
                nowLayout.addView(TextView(ctx).apply {
                    text = nowProgram.title
                    setTextColor(Color.WHITE)
                    textSize = 13f
                    setTypeface(null, Typeface.BOLD)
                    maxLines = 1
                })
                val duration = nowProgram.endTime - nowProgram.startTime
                val elapsed = now - nowProgram.startTime
                // Multiplying before dividing keeps integer precision. For example, a 3,600,000 ms
                // programme with 900,000 ms elapsed gives 25. The clamp covers clock drift, and a
                // zero or negative duration shows 0 instead of dividing by zero.
                val progress = if (duration > 0) ((elapsed * 100) / duration).toInt().coerceIn(0, 100) else 0
                nowLayout.addView(ProgressBar(ctx, null, android.R.attr.progressBarStyleHorizontal).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 4
                    ).apply { topMargin = 6 }
                    max = 100
                    setProgress(progress)
                    progressDrawable = ctx.getDrawable(R.drawable.card_progress_drawable)
                })
            } else {
                nowLayout.addView(TextView(ctx).apply {
                    text = "Pas de programme"
                    setTextColor(Color.parseColor("#FF484F58"))
                    textSize = 12f
                })
            }
            row.addView(nowLayout)

            // Next column (35%)
            val nextLayout = LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.35f)
            }
            if (nextProgram != null) {
                nextLayout.addView(TextView(ctx).apply {
                    text = "Ensuite ${TIME_FORMAT.format(nextProgram.startTime)}"
                    setTextColor(Color.parseColor("#FF8B949E"))
                    textSize = 11f
                })
                nextLayout.addView(TextView(ctx).apply {
                    text = nextProgram.title
                    setTextColor(Color.parseColor("#FFB0B0B0"))
                    textSize = 13f
                    maxLines = 1
                })
            }
            // Added even when empty, so the column keeps its weight and the row layout stays
            // aligned.
            row.addView(nextLayout)

            container.addView(row)
        }
        root.addView(container)
    }

    companion object {
        /**
         * SimpleDateFormat is not thread-safe. It is shared here and only used from
         * `renderNowNext` on the main thread. The locale is fixed when the class loads.
         */
        private val TIME_FORMAT = SimpleDateFormat("HH:mm", Locale.getDefault())
    }
}

/** Opens the player on [channel]; both guide tabs use it. */
internal fun Fragment.launchChannel(channel: Channel) {
    val intent = Intent(requireContext(), PlayerActivity::class.java).apply {
        putExtra(PlayerActivity.EXTRA_CHANNEL_ID, channel.id)
        putExtra(PlayerActivity.EXTRA_STREAM_URL, channel.streamUrl)
        putExtra(PlayerActivity.EXTRA_CHANNEL_NAME, channel.name)
        putExtra(PlayerActivity.EXTRA_GROUP_TITLE, channel.groupTitle)
    }
    startActivity(intent)
}
