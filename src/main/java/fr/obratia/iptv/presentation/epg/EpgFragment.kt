/*
 * Draws the guide as a grid from the activity-wide EpgViewModel, rebuilding all rows on each
 * non-empty emission of epgData. Each channel row starts with a fixed-width name cell followed by
 * one cell per programme, sized by its duration. The programme airing now gets its own colour, and
 * each programme cell can take focus and passes its channel to launchChannel when clicked.
 */
package fr.obratia.iptv.presentation.epg

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import fr.obratia.iptv.R
import fr.obratia.iptv.domain.model.Channel
import fr.obratia.iptv.domain.model.EpgProgram
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Grille des programmes du jour : une ligne par chaîne, une case par programme, de largeur
 * proportionnelle à sa durée.
 */
@AndroidEntryPoint(Fragment::class)
class EpgFragment : Hilt_EpgFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_epg, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, like EpgNowNextFragment, so both tabs share the loaded data.
        val viewModel = ViewModelProvider(requireActivity())[EpgViewModel::class.java]
        // Collection is tied to the view lifecycle: it stops when the view is destroyed and starts
        // again with the next view. Empty data leaves the last grid in place.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.epgData.collect { data ->
                if (data.isNotEmpty()) renderGrid(view.findViewById(R.id.epg_scroll), data)
            }
        }
    }

    private fun renderGrid(root: ScrollView, data: List<Pair<Channel, List<EpgProgram>>>) {
        // Clearing first makes each emission replace the grid instead of adding a second one.
        root.removeAllViews()
        val ctx = requireContext()
        val now = System.currentTimeMillis()
        val grid = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }

        data.forEach { (channel, programs) ->
            val row = LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { bottomMargin = 2 }
            }
            row.addView(cell(channel.name, CHANNEL_WIDTH, Color.parseColor("#FF161B22")).apply {
                setTypeface(null, Typeface.BOLD)
            })
            programs.forEach { program ->
                val minutes = ((program.endTime - program.startTime) / 60_000).toInt()
                // Start is inclusive and end is exclusive, so at a boundary only the programme
                // that is starting is marked current.
                val isNow = program.startTime <= now && program.endTime > now
                val color = ctx.getColor(if (isNow) R.color.epg_current else R.color.card_background)
                row.addView(cell("${TIME_FORMAT.format(program.startTime)} ${program.title}", minutes * PX_PER_MINUTE, color).apply {
                    isFocusable = true
                    isFocusableInTouchMode = true
                    setOnClickListener { launchChannel(channel) }
                    // Focus swaps the background as the only highlight, as in the now/next tab.
                    setOnFocusChangeListener { v, hasFocus ->
                        v.setBackgroundColor(if (hasFocus) Color.parseColor("#FF21262D") else color)
                    }
                })
            }
            grid.addView(row)
        }
        // The HorizontalScrollView inside the ScrollView root lets the grid scroll vertically
        // across channels and horizontally across time.
        root.addView(HorizontalScrollView(ctx).apply { addView(grid) })
    }

    private fun cell(label: String, width: Int, color: Int) = TextView(requireContext()).apply {
        text = label
        // MATCH_PARENT height stretches every cell to its row's height; marginEnd leaves 2 pixels
        // between neighbouring cells.
        layoutParams = LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT).apply { marginEnd = 2 }
        setBackgroundColor(color)
        setTextColor(Color.WHITE)
        textSize = 12f
        // One line with a trailing ellipsis, so a long title is cut at the cell's width instead of
        // making the row taller.
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        setPadding(12, 16, 12, 16)
    }

    companion object {
        private const val CHANNEL_WIDTH = 240
        /**
         * Scale of the time axis: four pixels per minute, or 240 per hour, the same as the channel
         * column's width.
         */
        private const val PX_PER_MINUTE = 4
        /** Only used on the main thread, from renderGrid. */
        private val TIME_FORMAT = SimpleDateFormat("HH:mm", Locale.getDefault())
    }
}
