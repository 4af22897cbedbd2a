/*
 * Shows a search screen where typed text, after a 300 ms pause, is sent to the channel repository
 * and the matching channels are shown in rows grouped by their group title. Text changes reach
 * performSearch through a main-thread Handler, and each search replaces the coroutine in
 * searchJob, so only the latest query's flow updates the views. A short press on a card opens the
 * player for that channel, and a long press toggles it as a favorite and shows a toast.
 */
package fr.obratia.iptv.presentation.search

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.lifecycleScope

import dagger.hilt.android.AndroidEntryPoint

import fr.obratia.iptv.R
import fr.obratia.iptv.domain.model.Channel
import fr.obratia.iptv.domain.repository.ChannelRepository
import fr.obratia.iptv.domain.usecase.ToggleFavoriteUseCase
import fr.obratia.iptv.presentation.home.ChannelCardPresenter
import fr.obratia.iptv.presentation.player.PlayerActivity

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Activity de recherche de chaînes.
 */
@AndroidEntryPoint(FragmentActivity::class)
class SearchActivity : Hilt_SearchActivity() {

    @Inject
    lateinit var toggleFavoriteUseCase: ToggleFavoriteUseCase

    @Inject
    lateinit var channelRepository: ChannelRepository

    /**
     * Holds the coroutine collecting the current query's results, so the next search can cancel
     * it.
     */
    private var searchJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Hilt's generated base class injects the @Inject fields during this call, so they must
        // not be used before it.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        val searchField = findViewById<EditText>(R.id.search_field)
        val resultsView = findViewById<VerticalGridView>(R.id.search_results)
        val noResults = findViewById<TextView>(R.id.search_no_results)

        searchField.requestFocus()

        // Holds the pending search so the next keystroke can remove it before it runs.
        var searchRunnable: Runnable? = null
        // Bound to the main looper, so performSearch runs on the UI thread and may change views
        // directly.
        val handler = Handler(Looper.getMainLooper())

        searchField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Anti-rebond : la recherche part 300 ms après la dernière frappe
                searchRunnable?.let { handler.removeCallbacks(it) }
                searchRunnable = Runnable {
                    performSearch(s.toString(), resultsView, noResults)
                }
                // Each keystroke restarts the 300 ms delay: typing three letters 100 ms apart
                // gives one search, 300 ms after the third.
                handler.postDelayed(searchRunnable!!, 300)
            }
        })
    }

    private fun performSearch(query: String, resultsView: VerticalGridView, noResults: TextView) {
        // Cancelled even for a too-short query, so an older flow cannot bring back results after
        // the hint is shown.
        searchJob?.cancel()
        // A one-letter query such as "a" shows the hint and never calls the repository.
        if (query.length < 2) {
            noResults.text = "Tapez au moins 2 caractères"
            noResults.visibility = View.VISIBLE
            resultsView.visibility = View.GONE
            return
        }

        searchJob = lifecycleScope.launch {
            // Every emission of the flow rebuilds the whole grid, so updates for the same query
            // replace what is shown.
            channelRepository.searchChannels(query).collect { channels ->
                if (channels.isEmpty()) {
                    noResults.text = "Aucun résultat pour \"$query\""
                    noResults.visibility = View.VISIBLE
                    resultsView.visibility = View.GONE
                } else {
                    noResults.visibility = View.GONE
                    resultsView.visibility = View.VISIBLE
                }

                val presenter = ChannelCardPresenter().apply {
                    onClick = { launchChannel(it) }
                    onLongClick = { channel ->
                        lifecycleScope.launch {
                            toggleFavoriteUseCase(channel.id)
                            // A true flag on the clicked channel picks the removal message, and a
                            // false flag picks the added message.
                            val msgRes = if (channel.isFavorite) R.string.removed_from_favorites
                                         else R.string.added_to_favorites
                            Toast.makeText(this@SearchActivity, msgRes, Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                val rowsAdapter = ArrayObjectAdapter(ListRowPresenter())
                // groupBy keeps the order in which groups first appear: channels in groups A, B, A
                // give row A with two cards, then row B.
                val grouped = channels.groupBy { it.groupTitle }
                for ((groupName, groupChannels) in grouped) {
                    val listRowAdapter = ArrayObjectAdapter(presenter)
                    groupChannels.forEach { listRowAdapter.add(it) }
                    rowsAdapter.add(ListRow(HeaderItem(groupName), listRowAdapter))
                }
                // Replaces the adapter on each emission instead of updating the old one.
                resultsView.adapter = ItemBridgeAdapter(rowsAdapter)
            }
        }
    }

    private fun launchChannel(channel: Channel) {
        // Sends the channel's id, stream URL, name and group title to PlayerActivity as intent
        // extras.
        val intent = Intent(this, PlayerActivity::class.java).apply {
            putExtra(PlayerActivity.EXTRA_CHANNEL_ID, channel.id)
            putExtra(PlayerActivity.EXTRA_STREAM_URL, channel.streamUrl)
            putExtra(PlayerActivity.EXTRA_CHANNEL_NAME, channel.name)
            putExtra(PlayerActivity.EXTRA_GROUP_TITLE, channel.groupTitle)
        }
        startActivity(intent)
    }
}
