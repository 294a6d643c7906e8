/*
 * Robolectric tests that start MainActivity and drive its bottom navigation and home feed. They
 * check destinations, bar colors, visibility and started intents. Each test waits with
 * StandIns.settle(done = ...), asserting the result where the state must come. Home rows are
 * looked up by adapter view type and count only once laid out and shown. texts, find and tap walk
 * the visible view tree depth-first, and the order checks depend on that order.
 */
package com.obvizo.tntv

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.mailchimp.sdk.api.model.ContactStatus
import com.mailchimp.sdk.main.Mailchimp
import com.obvizo.tntv.activities.MainActivity
import com.obvizo.tntv.activities.SharedViewModel
import com.obvizo.tntv.activities.VideoPlayerActivity
import com.obvizo.tntv.models.items.ReplayItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView
import java.io.File
import java.time.Duration

/**
 * Start, bottom navigation and the home tab. A tall screen lays out every home row.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h3000dp")
class HomeTest {

    @Test
    fun startShowsSplashOverHomeSignsInSetsUpMailchimpAndRestoresZoom() {
        // The sign-in stand-in is a JVM-wide singleton: sign out so this start has to sign in.
        FirebaseAuth::class.java.getDeclaredField("currentUser").apply { isAccessible = true }
            .set(FirebaseAuth.getInstance(), null)
        StandIns.use()
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        // The zoom is written through controller.get() before setup() runs onCreate, and commit()
        // writes synchronously, so the start reads 7 rather than a default.
        controller.get().getPreferences(Context.MODE_PRIVATE).edit().putInt("zoomValue", 7).commit()
        val activity = controller.setup().get()
        val splash = activity.findViewById<View>(R.id.splash_container)

        // After 3.5 s of looper time the splash still covers the home destination, which is
        // already chosen; the splash hides only with further settling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500))
        assertEquals(View.VISIBLE, splash.visibility)
        assertEquals(R.id.home, StandIns.nav(activity).currentDestination?.id)
        assertTrue(StandIns.settle(done = { splash.visibility == View.GONE }))
        assertEquals(color(activity, R.color.red_home), activity.window.statusBarColor)

        assertNotNull(FirebaseAuth.getInstance().currentUser)
        // This is an identity check, not equality: Mailchimp must be configured with this very
        // activity as its context.
        assertTrue(Mailchimp.sharedInstance().configuration.context === activity)
        // The restored 7 must reach both the seek bar and the shared view model.
        assertEquals(7, activity.findViewById<SeekBar>(R.id.size_seek_bar).progress)
        assertEquals(7, model(activity).newsReaderZoomValue)
    }

    @Test
    fun bottomNavigationSetsBarsAndTintAndReselectsSearchAndReplays() {
        val activity = StandIns.startMain()
        val nav = StandIns.nav(activity)
        val navView = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        // One tab step waits for the destination, then checks the status bar color, the
        // checked-state icon tint, a visible bottom bar and a hidden news bar. A null tint skips
        // only the tint check.
        fun select(id: Int, statusBar: Int, tint: Int?) {
            navView.selectedItemId = id
            assertTrue(StandIns.settle(done = { nav.currentDestination?.id == id }))
            assertEquals(color(activity, statusBar), activity.window.statusBarColor)
            tint?.let { assertEquals(color(activity, it), navView.itemIconTintList!!.getColorForState(intArrayOf(android.R.attr.state_checked), 0)) }
            assertEquals(View.VISIBLE, navView.visibility)
            assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.news_bar).visibility)
        }
        select(R.id.newsHomeFragment, R.color.blue_news, R.color.blue_news)
        select(R.id.replaysList, R.color.replayHeaderBackground, R.color.red_home)
        select(R.id.replaysSearch, R.color.replayHeaderBackground, null)
        // Typing without submitting, then reselecting the search tab runs the search.
        activity.findViewById<SearchView>(R.id.search).setQuery("coprah", false)
        navView.selectedItemId = R.id.replaysSearch
        assertTrue(StandIns.settle(done = { "Le prix du coprah revalorisé" in texts(activity.window.decorView) }))
        select(R.id.settingsFragment, R.color.replayHeaderBackground, R.color.red_home)
        select(R.id.replaysList, R.color.replayHeaderBackground, R.color.red_home)
        // The result is not asserted here; if the description never shows, tap fails with the list
        // of visible texts.
        StandIns.settle(done = { find(activity.window.decorView) { it.contentDescription?.toString() == "Le magazine des régions" } != null })
        tap(activity, "Le magazine des régions")
        assertTrue(StandIns.settle(done = { nav.currentDestination?.id == R.id.replayListFragment }))
        // Reselecting the replays tab from the replay list brings back the tab's top destination.
        navView.selectedItemId = R.id.replaysList
        assertTrue(StandIns.settle(done = { nav.currentDestination?.id == R.id.replaysList }))
        // The test ends on home, whose red sets both the status bar and the tint.
        select(R.id.home, R.color.red_home, R.color.red_home)
    }

    @Test
    fun homeFeedShowsEveryRowExpandsTheLivesAndRefreshes() {
        val activity = StandIns.startMain()
        val shown = texts(activity.findViewById<View>(R.id.list))
        val order = listOf("Actuellement en direct", "Le journal du soir", "L'actu", "13:00 Le journal de 13h",
            "20:45 Le grand entretien", "À la une", "Les journaux", "Jeux", "Newsletter")
        // Presence is asserted first, so no indexOf below is -1. Sorting by position then equals
        // the list only if the rows appear in this order; Jeux shown before Les journaux, for
        // example, would swap the two.
        assertTrue(shown.toString(), order.all { it in shown })
        assertEquals(order, order.sortedBy { shown.indexOf(it) })
        // Brightcove live: expanding plays the live video found in the catalog.
        val live = row(activity, 5)
        // View type 5 is the Brightcove live row.
        live.findViewById<View>(R.id.live_clickable_area).performClick()
        StandIns.settle(500)
        val player = live.findViewById<ViewGroup>(R.id.video_view)
        assertEquals(View.VISIBLE, player.visibility)
        // The player's first child is taken as the VideoView, whose shadow records the URI and the
        // play state.
        val video = shadowOf(player.getChildAt(0) as VideoView)
        assertEquals("https://videos.example/live/6100.m3u8", video.videoURIString)
        assertEquals(ShadowVideoView.START, video.currentVideoState)
        // Pull to refresh: the feed comes again and the spinner stops.
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.homeNewsSwipeContainer)
        // No gesture is simulated: the spinner is set on and onRefresh is called directly on the
        // current fragment, which must implement OnRefreshListener. The wait passes only once the
        // fragment turns the spinner off.
        swipe.isRefreshing = true
        (currentFragment(activity) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertTrue(StandIns.settle(done = { !swipe.isRefreshing }))

        // YouTube live: the embed page of the custom video, expanded and collapsed by a tap.
        val firebase = File.createTempFile("firebase", ".json").apply { deleteOnExit() }
        // A temp copy of the data switches the live to YouTube mode and gives it a custom video
        // id. Pointing firebase.data at the copy makes the next activity read it.
        firebase.writeText(File(System.getProperty("firebase.data")!!).readText()
            .replace("\"mode\": \"brightcove\"", "\"mode\": \"youtube\"")
            .replace("\"custom_video_id\": \"\"", "\"custom_video_id\": \"yt-direct\""))
        System.setProperty("firebase.data", firebase.path)
        val youtube = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // This is a fixed 6 s wait with no condition; after it the YouTube row, view type 20, is
        // read as laid out.
        StandIns.settle(6000)
        val ytRow = row(youtube, 20)
        val web = ytRow.findViewById<WebView>(R.id.player)
        // The embed page is loaded at bind time, while the player is still hidden.
        assertTrue(shadowOf(web).lastLoadData.data.contains("youtube.com/embed/yt-direct?"))
        assertEquals(View.GONE, web.visibility)
        // Each tap flips the player's visibility; playback is not checked.
        ytRow.findViewById<View>(R.id.live_clickable_area).performClick()
        assertEquals(View.VISIBLE, web.visibility)
        ytRow.findViewById<View>(R.id.live_clickable_area).performClick()
        assertEquals(View.GONE, web.visibility)
    }

    @Test
    fun homeNewsAndHighlightOpenTheReaderOnTheTappedArticleAndTheTitleOpensAllNews() {
        val activity = StandIns.startMain()
        val nav = StandIns.nav(activity)
        // Each pair holds a home view type and the dataType the reader must receive when a title
        // in that row is tapped.
        for ((type, dataType) in listOf(6 to 2, 13 to 3)) {
            val tapped = row(activity, type).findViewById<TextView>(R.id.titre_actu_1)
            val title = tapped.text.toString()
            tapped.performClick()
            // A reader title equal to the tapped title shows that the reader opened on that
            // article and not on the first.
            assertTrue(title, StandIns.settle(done = { readerPage(activity)?.findViewById<TextView>(R.id.title)?.text?.toString() == title }))
            assertEquals(R.id.newsReaderFragment, nav.currentDestination?.id)
            assertEquals(dataType, nav.currentBackStackEntry!!.arguments!!.getInt("dataType"))
            assertEquals(color(activity, R.color.red_home), activity.window.statusBarColor)
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.news_bar).visibility)
            // While reading, the news bar replaces the bottom navigation.
            assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.nav_view).visibility)
            activity.onBackPressed()
            // The wait also covers the row, since the next pass and the title tap below need it
            // laid out again.
            assertTrue(StandIns.settle(done = { nav.currentDestination?.id == R.id.home && rowOrNull(activity, type) != null }))
        }
        row(activity, 6).findViewById<View>(R.id.titre_actus).performClick()
        assertTrue(StandIns.settle(done = { nav.currentDestination?.id == R.id.newsList }))
    }

    @Test
    fun journauxCardOpensThePlayerOrSingleNewsAndVoirPlusOpensTheJournalReplays() {
        val activity = StandIns.startMain()
        val nav = StandIns.nav(activity)
        // View type 8 is the journaux card row.
        val journaux = row(activity, 8)
        val title = journaux.findViewById<TextView>(R.id.title_jt).text.toString()
        journaux.findViewById<View>(R.id.thumbnail_jt).performClick()
        // The player is a separate activity, so the card's tap shows up as a started intent rather
        // than a destination.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, started.component?.className)
        assertEquals(title, started.getStringExtra("title"))
        assertFalse(started.getStringExtra("videoId").isNullOrEmpty())
        // A journal post without a video (none in the test data) opens as a single news.
        activity.onReplaySelectedFromHome(ReplayItem("399", "2024-05-01 10:00:00", null, "Journal sans vidéo",
            "<p>Texte du journal.</p>", null, null, null, null, null, null, null, null, "La rédaction"))
        assertTrue(StandIns.settle(done = { "Journal sans vidéo" in texts(activity.window.decorView) }))
        assertEquals(R.id.singleNewsFragment, nav.currentDestination?.id)
        activity.onBackPressed()
        assertTrue(StandIns.settle(done = { rowOrNull(activity, 8) != null }))
        row(activity, 8).findViewById<View>(R.id.voir_plus2).performClick()
        assertTrue(StandIns.settle(done = { nav.currentDestination?.id == R.id.replayListFragment }))
        // The replay list opens on the journal category id.
        assertEquals("jtvea", nav.currentBackStackEntry!!.arguments!!.getString("categoryId"))
        assertTrue(StandIns.settle(done = { "Le journal" in texts(activity.window.decorView) }))
    }

    @Test
    fun gameOpensTheGameDetails() {
        val activity = StandIns.startMain()
        val game = row(activity, 9).findViewById<TextView>(R.id.titre_jeu_0)
        val title = game.text.toString()
        game.performClick()
        assertTrue(StandIns.settle(done = { StandIns.nav(activity).currentDestination?.id == R.id.gameDetailsFragment }))
        assertTrue(StandIns.settle(done = { title in texts(activity.window.decorView) }))
        // the news bar shares the game's page and sets its text zoom
        activity.findViewById<Button>(R.id.share).performClick()
        // The share goes through a chooser, so the real send intent is read from EXTRA_INTENT.
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/article/122")) // the newest game
        // Progress 6 maps to a text zoom of 6 × 25 = 150 in GameDetailsFragment.
        activity.findViewById<SeekBar>(R.id.size_seek_bar).progress = 6
        assertTrue(StandIns.settle(done = { activity.findViewById<WebView>(R.id.scrollableview).settings.textZoom == 150 }))
    }

    @Test
    fun newsletterSubscribesAValidAddressAndRefusesAnInvalidOrEmptyOne() {
        val activity = StandIns.startMain()
        val newsletter = row(activity, 17)
        val field = newsletter.findViewById<EditText>(R.id.editTextTextEmailAddress)
        val button = newsletter.findViewById<View>(R.id.bt_newsletter)
        // nanoTime gives an address that no earlier run has subscribed.
        val email = "lecteur.${System.nanoTime()}@exemple.pf"
        // Typing edits the field's own text.
        field.text.append(email)
        button.performClick()
        assertEquals("Merci pour votre inscription!", ShadowToast.getTextOfLatestToast())
        val contact = Mailchimp.sharedInstance().getContact(email)!!
        assertEquals(ContactStatus.SUBSCRIBED, contact.contactStatus)
        assertEquals(listOf("From Sample TV - Android App"), contact.tags)

        field.text.replace(0, field.text.length, "pas-une-adresse")
        button.performClick()
        assertEquals("Adresse e-mail invalide", ShadowToast.getTextOfLatestToast())
        // The refused address must not be stored as a contact.
        assertNull(Mailchimp.sharedInstance().getContact("pas-une-adresse"))
        // The count proves a new toast appears for the empty field, since its text alone would
        // match the previous toast.
        val toasts = ShadowToast.shownToastCount()
        field.text.clear()
        button.performClick()
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        assertEquals("Adresse e-mail invalide", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun featuredProgrammesOpenTheDayGuideGroupedAndOrderedThenBack() {
        val activity = StandIns.startMain()
        val nav = StandIns.nav(activity)
        // Tapping the featured row itself, view type 14, opens the day guide.
        row(activity, 14).performClick()
        assertTrue(StandIns.settle(done = { nav.currentDestination?.id == R.id.programsListFragment }))
        val days = activity.findViewById<Spinner>(R.id.programsDaySelect).adapter
        assertEquals(11, days.count)
        assertTrue(days.getItem(0).toString().startsWith("Aujourd'hui "))
        val guide = activity.findViewById<RecyclerView>(R.id.programsRecyclerView)
        assertEquals(color(activity, R.color.colorBackgroundDark), (guide.background as ColorDrawable).color) // under the white headings
        // Each time-of-day heading must come before its programmes, and the programmes must follow
        // in order.
        val order = listOf("MATINEE", "Le réveil", "APRES-MIDI", "Le magazine des régions", "Le journal de 13h",
            "SOIREE", "Le grand entretien", "Cinéma")
        assertTrue(StandIns.settle(done = { order.all { it in texts(guide) } }))
        val shown = texts(guide)
        assertEquals(shown.toString(), order, order.sortedBy { shown.indexOf(it) })
        // away and back: the kept guide sets its spinner up again, still with eleven days
        nav.navigate(R.id.newsList)
        assertTrue(StandIns.settle(done = { nav.currentDestination?.id == R.id.newsList }))
        activity.onBackPressed()
        assertTrue(StandIns.settle(done = { nav.currentDestination?.id == R.id.programsListFragment }))
        // The count must still be 11 after the return, so setting the spinner up again replaces
        // the days rather than adding to them.
        assertEquals(11, activity.findViewById<Spinner>(R.id.programsDaySelect).adapter.count)
        // The toolbar back icon, not the system back, returns to home.
        activity.findViewById<View>(R.id.back_icon).performClick()
        assertTrue(StandIns.settle(done = { nav.currentDestination?.id == R.id.home }))
    }

    @Test
    fun withNoAdServedTheReaderAndThePlayerStayUsable() {
        val activity = StandIns.startMain()
        // No ad is served here, so both once-per-process flags must stay false while the reader
        // and the player still work.
        val app = activity.application as MyApplication
        val news = row(activity, 6).findViewById<TextView>(R.id.titre_actu_une)
        val title = news.text.toString()
        news.performClick()
        // Reads the HTML last loaded with a base URL into the reader page's web view, or null
        // until that page exists.
        val article = { readerPage(activity)?.findViewById<WebView>(R.id.scrollableview)?.let { shadowOf(it).lastLoadDataWithBaseURL?.data } }
        assertTrue(StandIns.settle(done = { article()?.contains("td-post-content") == true }))
        assertTrue(article()!!.contains(title))
        assertFalse(app.isArticleInterstitialShown)

        activity.onBackPressed()
        assertTrue(StandIns.settle(done = { rowOrNull(activity, 8) != null }))
        row(activity, 8).findViewById<View>(R.id.thumbnail_jt).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        // The captured intent is replayed into a real player activity to check its playback.
        val player = Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup().get()
        val video = shadowOf(player.findViewById<ViewGroup>(R.id.video_view).getChildAt(0) as VideoView)
        assertTrue(StandIns.settle(done = { video.currentVideoState == ShadowVideoView.START }))
        // The played file name is built from the intent's videoId extra.
        assertEquals("https://videos.example/${intent.getStringExtra("videoId")}.mp4", video.videoURIString)
        assertFalse(app.isVideoInterstitialShown)
    }

    private fun color(context: Context, id: Int) = ContextCompat.getColor(context, id)

    private fun model(activity: MainActivity) = ViewModelProvider(activity).get(SharedViewModel::class.java)

    /**
     * Takes the first child of the nav host's fragment manager as the fragment on screen.
     */
    private fun currentFragment(activity: MainActivity): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.first()

    /** The laid-out home row of this view type, or null. */
    private fun rowOrNull(activity: MainActivity, viewType: Int): View? {
        // Returns null while the list is missing or hidden, so a wait can poll for the return to
        // home.
        val list = activity.findViewById<RecyclerView>(R.id.list) ?: return null
        if (!list.isShown) return null
        // Finds the first position with this view type. A row not laid out has no holder, which
        // yields null.
        return (0 until (list.adapter?.itemCount ?: 0)).firstOrNull { list.adapter!!.getItemViewType(it) == viewType }
            ?.let { list.findViewHolderForAdapterPosition(it)?.itemView }
    }

    private fun row(activity: MainActivity, viewType: Int): View =
        rowOrNull(activity, viewType) ?: throw AssertionError("no home row of type $viewType")

    /** The reader page on screen. */
    private fun readerPage(activity: MainActivity): View? {
        val pager = activity.findViewById<ViewPager2>(R.id.news_list) ?: return null
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child; the holder at
        // currentItem is the page shown.
        return (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)?.itemView
    }

    /**
     * Walks depth-first, parent before children. A hidden view and its whole subtree are skipped.
     */
    private fun find(view: View, test: (View) -> Boolean): View? = when {
        !view.isShown -> null
        test(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), test) }
        else -> null
    }

    /** Taps what shows this text or description, as the user's finger would (the nearest clickable view). */
    private fun tap(activity: MainActivity, text: String) {
        var view = find(activity.window.decorView) { (it as? TextView)?.text?.toString() == text || it.contentDescription?.toString() == text }
            ?: throw AssertionError("'$text' not on screen: ${texts(activity.window.decorView)}")
        // Climbs from the matched view to the first ancestor that has a click listener.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        // Blank texts are dropped, so empty labels never shift the indices the order checks use.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
