/*
 * Builds the TV home screen as a vertical stack of horizontal card rows and routes clicks on those
 * cards to the player, other screens or view-model actions. The view model is taken from the host
 * activity, so this fragment and the activity share one instance. After the view is created, one
 * coroutine combines favorites, categories, recent channels and current programs, and rebuilds
 * every row on each emission. Selection changes are reported to HomeActivity so it knows which
 * channel, if any, has focus.
 */
package fr.obratia.iptv.presentation.home

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import dagger.hilt.android.AndroidEntryPoint

import fr.obratia.iptv.R
import fr.obratia.iptv.domain.model.Category
import fr.obratia.iptv.domain.model.Channel
import fr.obratia.iptv.domain.model.EpgProgram
import fr.obratia.iptv.presentation.epg.EpgActivity
import fr.obratia.iptv.presentation.player.PlayerActivity
import fr.obratia.iptv.presentation.search.SearchActivity
import fr.obratia.iptv.presentation.settings.SettingsActivity
import fr.obratia.iptv.presentation.setup.SetupActivity

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * Hilt supplies Hilt_HomeFragment as a subclass of BrowseSupportFragment, so this class keeps
 * Leanback browse behaviour and still gets injection.
 */
@AndroidEntryPoint(BrowseSupportFragment::class)
class HomeFragment : Hilt_HomeFragment() {

    private lateinit var viewModel: HomeViewModel
    private val rowsAdapter: ArrayObjectAdapter

    /**
     * Built in init so rowsAdapter is final and ready before onViewCreated assigns it as the
     * browse adapter. Cards zoom by a medium factor on focus, with no shadow and no dimming of
     * unselected rows.
     */
    init {
        val listRowPresenter = ListRowPresenter(
            FocusHighlight.ZOOM_FACTOR_MEDIUM
        )
        listRowPresenter.shadowEnabled = false
        listRowPresenter.selectEffectEnabled = false
        rowsAdapter = ArrayObjectAdapter(listRowPresenter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity rather than the fragment, so it returns the same instance the
        // activity uses and outlives a recreated fragment view.
        viewModel = ViewModelProvider(requireActivity())[HomeViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        title = getString(R.string.app_name)
        adapter = rowsAdapter

        brandColor = resources.getColor(R.color.background_dark, null)
        // With headers hidden, row titles are not shown as a side menu; the rows alone fill the
        // screen.
        headersState = BrowseSupportFragment.HEADERS_HIDDEN

        // Any non-channel selection, such as a navigation card or a null item, clears the
        // activity's selection and reports it as not a favorite.
        onItemViewSelectedListener = OnItemViewSelectedListener { _, item, _, _ ->
            if (item is Channel) {
                (activity as? HomeActivity)?.setSelectedChannel(item.id, item.isFavorite)
            } else {
                (activity as? HomeActivity)?.setSelectedChannel(null, false)
            }
        }

        onItemViewClickedListener = OnItemViewClickedListener { _, item, _, _ ->
            when (item) {
                is Channel -> {
                    // The player gets everything it needs to start from the extras, including the
                    // stream URL, and does not have to look the channel up first.
                    val intent = Intent(requireContext(), PlayerActivity::class.java).apply {
                        putExtra(PlayerActivity.EXTRA_CHANNEL_ID, item.id)
                        putExtra(PlayerActivity.EXTRA_STREAM_URL, item.streamUrl)
                        putExtra(PlayerActivity.EXTRA_CHANNEL_NAME, item.name)
                        putExtra(PlayerActivity.EXTRA_GROUP_TITLE, item.groupTitle)
                    }
                    // No shared elements are passed, so this bundle only enables the
                    // activity-level scene transition.
                    startActivity(
                        intent,
                        ActivityOptions.makeSceneTransitionAnimation(requireActivity()).toBundle()
                    )
                }
                is NavigationAction -> {
                    // Ids that match no case are ignored.
                    when (item.id) {
                        NavigationAction.ID_SETTINGS -> {
                            startActivity(Intent(requireContext(), SettingsActivity::class.java))
                        }
                        NavigationAction.ID_EPG -> {
                            startActivity(Intent(requireContext(), EpgActivity::class.java))
                        }
                        NavigationAction.ID_SEARCH -> {
                            startActivity(Intent(requireContext(), SearchActivity::class.java))
                        }
                        NavigationAction.ID_REFRESH -> {
                            Toast.makeText(requireContext(), "Rafraîchissement...", Toast.LENGTH_SHORT).show()
                            viewModel.refreshData()
                        }
                        // Logout is requested before navigating. CLEAR_TASK with NEW_TASK empties
                        // the current task, so Back from setup cannot return to this screen.
                        NavigationAction.ID_LOGOUT -> {
                            viewModel.logout()
                            val intent = Intent(requireContext(), SetupActivity::class.java).apply {
                                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            startActivity(intent)
                        }
                    }
                }
            }
        }

        // One presenter serves every channel row, so the program map set on it below reaches all
        // channel cards.
        val channelPresenter = ChannelCardPresenter().apply {
            onLongClick = { channel ->
                viewModel.onToggleFavorite(channel.id)
                val msg = if (channel.isFavorite) R.string.removed_from_favorites
                          else R.string.added_to_favorites
                Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
            }
        }

        // Tied to the view lifecycle, so collection stops when the view is destroyed and restarts
        // with a new view. combine emits only after all four flows have produced a value, then
        // again whenever any of them changes.
        viewLifecycleOwner.lifecycleScope.launch {
            combine(
                viewModel.favorites,
                viewModel.categories,
                viewModel.recentChannels,
                viewModel.currentPrograms
            ) { favs, cats, recentList, programs ->
                arrayOf<Any>(favs, cats, recentList, programs)
            }.collect { values ->
                val favorites = values[0] as List<Channel>
                val categories = values[1] as List<Category>
                val recents = values[2] as List<Channel>
                val currentPrograms = values[3] as Map<String, EpgProgram>

                // Set before the rows are rebuilt, so newly bound cards read the latest programs.
                channelPresenter.currentPrograms = currentPrograms
                // Every emission rebuilds all rows from scratch instead of patching the existing
                // ones.
                rowsAdapter.clear()

                // Recherche
                val searchAdapter = ArrayObjectAdapter(NavigationActionPresenter())
                searchAdapter.add(NavigationAction(NavigationAction.ID_SEARCH, "Rechercher une chaîne…", R.drawable.ic_search))
                // Row order is search, favorites, recents, one row per category, then menu. For
                // example, 2 favorites, no recents and 3 categories give 6 rows.
                rowsAdapter.add(ListRow(HeaderItem("RECHERCHE"), searchAdapter))

                // Favoris en haut
                if (favorites.isNotEmpty()) {
                    val favAdapter = ArrayObjectAdapter(channelPresenter).apply {
                        favorites.forEach { add(it) }
                    }
                    // The favorites and recents rows are added only when their list is non-empty.
                    rowsAdapter.add(ListRow(HeaderItem("⭐ ${getString(R.string.favorites)}"), favAdapter))
                }

                // Regardées récemment
                if (recents.isNotEmpty()) {
                    val recentAdapter = ArrayObjectAdapter(channelPresenter).apply {
                        recents.forEach { add(it) }
                    }
                    rowsAdapter.add(ListRow(HeaderItem("🕒 Récentes"), recentAdapter))
                }

                // Chaînes par catégorie
                categories.forEach { category ->
                    val channelAdapter = ArrayObjectAdapter(channelPresenter).apply {
                        category.channels.forEach { add(it) }
                    }
                    // A category is added even when it has no channels, which gives an empty row.
                    rowsAdapter.add(ListRow(HeaderItem(category.name), channelAdapter))
                }

                // Menu
                val actionAdapter = ArrayObjectAdapter(NavigationActionPresenter())
                actionAdapter.add(NavigationAction(NavigationAction.ID_EPG, getString(R.string.epg_guide), R.drawable.ic_epg))
                actionAdapter.add(NavigationAction(NavigationAction.ID_REFRESH, "Rafraîchir", R.drawable.ic_refresh))
                actionAdapter.add(NavigationAction(NavigationAction.ID_SETTINGS, "Paramètres", R.drawable.ic_settings))
                actionAdapter.add(NavigationAction(NavigationAction.ID_LOGOUT, "Déconnexion", R.drawable.ic_logout))
                // The menu row is always last, and its ids must match the cases in the click
                // listener above.
                rowsAdapter.add(ListRow(HeaderItem("MENU"), actionAdapter))
            }
        }
    }
}
