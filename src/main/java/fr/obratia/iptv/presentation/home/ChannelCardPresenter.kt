/*
 * Builds and fills focusable channel cards for a Leanback row. onCreateViewHolder inflates a card
 * once and wires a focus animation and click and long-click listeners that read the channel back
 * from the view's tag. onBindViewHolder writes the channel into that tag and fills the title,
 * group, favorite mark, current program, progress and logo. currentPrograms is read only at bind
 * time, so it must be assigned before cards are bound for new program data to appear.
 */
package fr.obratia.iptv.presentation.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.leanback.widget.Presenter

import coil.Coil
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import coil.util.CoilUtils

import fr.obratia.iptv.R
import fr.obratia.iptv.domain.model.Channel
import fr.obratia.iptv.domain.model.EpgProgram

/**
 * Presenter for channel cards.
 * Shows: channel logo, name, channel number, group, favorite mark, current program, progress bar
 */
open class ChannelCardPresenter : Presenter() {

    var onClick: ((Channel) -> Unit)? = null
    var onLongClick: ((Channel) -> Unit)? = null
    /**
     * Keyed by a channel's epgChannelId, or by its id when that is null; replacing the map only
     * affects cards bound afterwards.
     */
    var currentPrograms: Map<String, EpgProgram> = emptyMap()

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_channel_card, parent, false)

        view.isFocusable = true
        view.isFocusableInTouchMode = true

        // A focused card grows to 108% and lifts 16 pixels on Z over 200 ms; losing focus animates
        // back to normal size and zero lift.
        view.setOnFocusChangeListener { v, hasFocus ->
            val scale = if (hasFocus) 1.08f else 1.0f
            val elevationVal = if (hasFocus) 16f else 0f
            v.animate()
                .scaleX(scale)
                .scaleY(scale)
                .translationZ(elevationVal)
                .setDuration(200)
                .setInterpolator(DecelerateInterpolator())
                .start()
        }

        // Click = pass the bound channel to onClick
        view.setOnClickListener {
            // Listeners are set once per view and reused across binds, so the channel comes from
            // the tag written in onBindViewHolder; a view with no Channel tag is ignored.
            val channel = it.tag as? Channel ?: return@setOnClickListener
            onClick?.invoke(channel)
        }

        // Long click = pass the bound channel to onLongClick
        view.setOnLongClickListener {
            val channel = it.tag as? Channel ?: return@setOnLongClickListener false
            onLongClick?.invoke(channel)
            // The long press counts as handled even when onLongClick is null; only an untagged
            // view returns false and lets the system handle it.
            true
        }

        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        // The cast throws if the row's adapter holds anything other than a Channel.
        val channel = item as Channel
        val view = viewHolder.view
        view.tag = channel

        val imageView = view.findViewById<ImageView>(R.id.card_image)
        val titleView = view.findViewById<TextView>(R.id.card_title)
        val subtitleView = view.findViewById<TextView>(R.id.card_subtitle)
        val favoriteView = view.findViewById<TextView>(R.id.card_favorite)
        val programView = view.findViewById<TextView>(R.id.card_program)
        val progressView = view.findViewById<ProgressBar>(R.id.card_progress)

        // Title: "[Number] Channel Name"
        titleView.text = if (channel.channelNumber > 0) {
            "${channel.channelNumber}. ${channel.name}"
        } else {
            // A channelNumber of zero or less shows the bare name, so 5 gives "5. Name" but 0
            // gives "Name".
            channel.name
        }

        subtitleView.text = channel.groupTitle

        // Favorite indicator
        favoriteView.visibility = if (channel.isFavorite) View.VISIBLE else View.GONE

        // Current program + progress bar
        val epgKey = channel.epgChannelId ?: channel.id
        val currentProgram = currentPrograms[epgKey]
        if (currentProgram != null) {
            programView.text = currentProgram.title
            programView.visibility = View.VISIBLE

            // Progress bar
            val now = System.currentTimeMillis()
            // Worked example: a 60-minute program (3,600,000 ms) with 15 minutes elapsed gives
            // 900,000 * 100 / 3,600,000 = 25; multiplying before dividing keeps integer precision,
            // times before the start clamp to 0, times past the end clamp to 100, and a zero or
            // negative duration gives 0.
            val total = currentProgram.endTime - currentProgram.startTime
            val elapsed = now - currentProgram.startTime
            val progress = if (total > 0) ((elapsed * 100) / total).toInt().coerceIn(0, 100) else 0
            progressView.progress = progress
            progressView.visibility = View.VISIBLE
        } else {
            // Both are hidden when no program matches the key, so a recycled card does not keep a
            // previous channel's program.
            programView.visibility = View.GONE
            progressView.visibility = View.GONE
        }

        // Channel logo (rounded corners)
        if (!channel.logoUrl.isNullOrEmpty()) {
            val context = imageView.context
            // Logo loads asynchronously into imageView, showing the placeholder while loading and
            // on failure, crossfading over 300 ms and rounding corners with a 12-pixel radius.
            val request = ImageRequest.Builder(context)
                .data(channel.logoUrl)
                .target(imageView)
                .crossfade(300)
                .placeholder(R.drawable.channel_placeholder)
                .error(R.drawable.channel_placeholder)
                .transformations(RoundedCornersTransformation(12f))
                .build()
            Coil.imageLoader(context).enqueue(request)
        } else {
            // Set directly, after cancelling a pending logo request, so a recycled card never keeps
            // a logo from an earlier bind.
            CoilUtils.dispose(imageView)
            imageView.setImageResource(R.drawable.channel_placeholder)
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        val imageView = viewHolder.view.findViewById<ImageView>(R.id.card_image)
        // Clears the logo so a recycled card shows nothing until the next bind sets a logo or
        // placeholder; the safe call covers a layout without card_image.
        imageView?.setImageDrawable(null)
    }
}
