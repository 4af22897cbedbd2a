package fr.obratia.iptv

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import fr.obratia.iptv.data.local.RecentChannelsStore
import fr.obratia.iptv.data.local.entity.ChannelEntity
import fr.obratia.iptv.data.local.entity.FavoriteEntity
import fr.obratia.iptv.domain.model.Channel
import fr.obratia.iptv.presentation.home.ChannelCardPresenter
import fr.obratia.iptv.presentation.home.HomeActivity
import fr.obratia.iptv.presentation.home.NavigationAction
import fr.obratia.iptv.presentation.player.PlayerActivity
import fr.obratia.iptv.presentation.search.SearchActivity
import fr.obratia.iptv.presentation.setup.SetupActivity
import fr.obratia.iptv.presentation.splash.SplashActivity
import java.nio.file.Files
import java.nio.file.Paths
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.XtreamServer

/** J5, J6, J9, J12, J15 and the MENU key, from Home against the stand-in (issue 4); the store and DAO rules under them. */
class HomeActionsTest : AppTest() {
    private lateinit var homeShown: ActivityController<HomeActivity>
    private val home get() = homeShown.get()
    private val browse get() = home.supportFragmentManager.findFragmentById(R.id.home_container) as BrowseSupportFragment
    private fun rows() = (browse.adapter as ArrayObjectAdapter).let { a -> (0 until a.size()).map { a[it] as ListRow } }
    private fun row(header: String) = rows().firstOrNull { it.headerItem.name.startsWith(header) }
    private fun items(header: String) = row(header)?.adapter?.let { a -> (0 until a.size()).map { a[it] } } ?: emptyList()
    private fun names(header: String) = items(header).map { (it as Channel).name }
    private fun click(header: String, name: String) = browse.onItemViewClickedListener.onItemClicked(null,
        items(header).first { (it as? Channel)?.name == name || (it as? NavigationAction)?.title == name }, null, row(header))

    private fun startHome() {
        login()
        homeShown = Robolectric.buildActivity(HomeActivity::class.java, started(open(SplashActivity::class.java))).setup()
        waitFor { row("FRANCE") != null }
    }

    private fun card(root: View, name: String) = find(root) { (it.tag as? Channel)?.name == name }
    private fun starred(card: View?) = card?.findViewById<View>(R.id.card_favorite)?.visibility == View.VISIBLE

    /** The card of [name] in the row [header], scrolled to as the D-pad would. */
    private fun homeCard(header: String, name: String): View {
        var card: View? = null
        waitFor {
            val i = rows().indexOfFirst { it.headerItem.name.startsWith(header) }
            if (i >= 0) browse.setSelectedPosition(i, false)
            card = browse.rowsSupportFragment.findRowViewHolderByPosition(i)?.view?.let { card(it, name) }
            card != null
        }
        return card!!
    }

    @Test fun longPressTogglesTheFavouriteAndTheRowsFollow() {
        startHome()
        homeCard("FRANCE", "TF1").performLongClick()
        waitFor { toast() == app.getString(R.string.added_to_favorites) && names("⭐") == listOf("TF1") }
        homeCard("INFO", "BFM TV").performLongClick()
        waitFor { names("⭐") == listOf("BFM TV", "TF1") && starred(homeCard("FRANCE", "TF1")) }
        homeCard("FRANCE", "TF1").performLongClick()
        waitFor { toast() == app.getString(R.string.removed_from_favorites) && names("⭐") == listOf("BFM TV") }
        waitFor { !starred(homeCard("FRANCE", "TF1")) }
    }

    @Test fun aCardReboundWithoutALogoKeepsItsPlaceholderWhileTheOldLogoLoads() {
        val screen = open(SetupActivity::class.java)
        val presenter = ChannelCardPresenter()
        val card = presenter.onCreateViewHolder(FrameLayout(screen))
        screen.addContentView(card.view, ViewGroup.LayoutParams(520, 400))
        shadowOf(Looper.getMainLooper()).idle()
        fun bind(logo: String?) = presenter.onBindViewHolder(card, Channel("1", "TF1", logo, "", "FRANCE", null))
        bind("$baseUrl/logos/tf1.png?${System.nanoTime()}")
        bind(null)
        val image = card.view.findViewById<ImageView>(R.id.card_image)
        val placeholder = image.drawable
        runFor(2000)
        assertSame(placeholder, image.drawable)
    }

    @Test fun playedChannelsHeadTheRecentsRow() {
        startHome()
        for ((header, name) in listOf("FRANCE" to "TF1", "INFO" to "BFM TV", "FRANCE" to "TF1")) {
            click(header, name)
            homeShown.pause()
            val player = Robolectric.buildActivity(PlayerActivity::class.java, started(home)).setup()
            homeShown.stop()
            waitFor { names("🕒").firstOrNull() == name }
            // Back: the player goes, Home comes again.
            player.pause()
            homeShown.restart().resume()
            player.stop().destroy()
        }
        assertEquals(listOf("TF1", "BFM TV"), names("🕒"))
        // A recents card tells its favourite state truly too.
        homeCard("🕒", "TF1").performLongClick()
        waitFor { toast() == app.getString(R.string.added_to_favorites) && starred(homeCard("🕒", "TF1")) }
        homeCard("🕒", "TF1").performLongClick()
        waitFor { toast() == app.getString(R.string.removed_from_favorites) }
    }

    @Test fun searchFindsByPartOfTheNameGroupedAndActsOnResults() {
        startHome()
        click("RECHERCHE", "Rechercher une chaîne…")
        val search = follow(home) as SearchActivity
        val text = search.findViewById<TextView>(R.id.search_no_results)
        val results = search.findViewById<ViewGroup>(R.id.search_results)
        fun type(q: String) {
            search.findViewById<EditText>(R.id.search_field).setText(q)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        }
        type("zzz")
        waitFor { text.text.toString() == "Aucun résultat pour \"zzz\"" }
        type("c")
        assertEquals("Tapez au moins 2 caractères", text.text.toString())
        type("cI")
        waitFor {
            (0 until results.childCount).map { results.getChildAt(it) }
                .map { listOf(it.findViewById<TextView>(androidx.leanback.R.id.row_header).text.toString()) + titles(it) } == listOf(listOf("INFO", "6. LCI"), listOf("CINEMA", "7. Canal+ Cinéma", "9. Ciné+ Premier"))
        }
        card(results, "LCI")!!.performLongClick()
        waitFor { toast() == app.getString(R.string.added_to_favorites) && starred(card(results, "LCI")) }
        card(results, "LCI")!!.performLongClick()
        waitFor { toast() == app.getString(R.string.removed_from_favorites) && !starred(card(results, "LCI")) }
        card(results, "LCI")!!.performClick()
        val player = shadowOf(search).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, player.component!!.className)
        assertEquals("LCI", player.getStringExtra("channel_name"))
    }

    private fun titles(v: View): List<String> = if (v.id == R.id.card_title) listOf((v as TextView).text.toString())
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { titles(g.getChildAt(it)) } } ?: emptyList()

    @Test fun refreshFetchesChannelsAndGuideAgain() {
        val dir = Files.createTempDirectory("xtream")
        Files.list(Paths.get("stubs/xtream")).forEach { Files.copy(it, dir.resolve(it.fileName)) }
        server.stop()
        server = XtreamServer(dir, "demo", "demo").start(0)
        startHome()
        waitFor { server.hits("/xmltv.php") == 1 }
        val streams = dir.resolve("streams.json")
        Files.writeString(streams, Files.readString(streams).replaceFirst("[",
            """[{"num":20,"name":"TV5Monde","stream_id":120,"stream_icon":"","epg_channel_id":"tv5monde.fr","category_id":"3"},"""))
        click("MENU", "Rafraîchir")
        assertEquals("Rafraîchissement...", toast())
        waitFor { "TV5Monde" in names("FRANCE") && server.hits("/xmltv.php") == 2 }
        waitFor { runBlocking { db.epgProgramDao().getProgramsForRange("tv5monde.fr", 0, Long.MAX_VALUE).first() }.size == 24 }
        dir.toFile().deleteRecursively()
    }

    @Test fun logoutClearsEverythingAndOpensSetup() {
        startHome()
        waitFor { runBlocking { db.epgProgramDao().getAllCurrentPrograms(System.currentTimeMillis()) }.isNotEmpty() }
        homeCard("FRANCE", "TF1").performLongClick()
        waitFor { row("⭐") != null }
        click("MENU", "Déconnexion")
        assertTrue(follow(home) is SetupActivity)
        waitFor { runBlocking { prefs.getCredentials() == null && db.channelDao().count() == 0 &&
            db.favoriteDao().getAllFavoriteIds().first().isEmpty() && db.epgProgramDao().getAllCurrentPrograms(System.currentTimeMillis()).isEmpty() } }
        assertTrue(follow(open(SplashActivity::class.java)) is SetupActivity)
    }

    @Test fun menuKeyOnHomeOpensSetup() {
        startHome()
        home.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU))
        assertTrue(follow(home) is SetupActivity)
    }

    @Test fun recentsMoveARepeatToTheFrontAndKeepFifteen() = runBlocking {
        val store = RecentChannelsStore(app)
        (1..16).forEach { store.addRecent("c$it") }
        store.addRecent("c5")
        assertEquals(listOf("c5") + (16 downTo 2).filter { it != 5 }.map { "c$it" }, store.recentIds.first())
    }

    @Test fun channelSearchReplaceAllAndTheFavouritesJoin() = runBlocking {
        val channels = db.channelDao()
        val favorites = db.favoriteDao()
        fun ch(n: Int, name: String) = ChannelEntity("id$n", name, null, "http://s/$n.ts", "G", null, n)
        channels.replaceAll(listOf(ch(3, "TF1"), ch(2, "Canal+ Cinéma"), ch(1, "LCI")))
        assertEquals(listOf("LCI", "Canal+ Cinéma"), channels.searchChannels("cI").first().map { it.name })
        favorites.addFavorite(FavoriteEntity("id3", addedAt = 1))
        favorites.addFavorite(FavoriteEntity("id1", addedAt = 2))
        assertEquals(listOf("LCI", "TF1"), favorites.getFavoriteChannels().first().map { it.name })
        channels.replaceAll(listOf(ch(4, "M6"), ch(1, "LCI")))
        assertEquals(listOf(1, 4), channels.getAllChannels().first().map { it.channelNumber })
        // The favourite of a channel gone from the list is left out of the join.
        assertEquals(listOf("LCI"), favorites.getFavoriteChannels().first().map { it.name })
    }
}
