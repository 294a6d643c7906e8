/*
 * Drives the app's news screens under Robolectric and checks what each interaction shows. Each
 * test starts MainActivity on StandIns data, picks bottom-navigation tabs, clicks list rows and
 * then checks the navigation destination, the back-stack arguments, item counts and visible text.
 * The private helpers below the tests do the view work: row scrolls a list until a holder exists,
 * texts gathers visible text, page and article read the reader page on screen and the HTML its
 * WebView last loaded, and share reads what the share chooser carries. The id news_list names a
 * RecyclerView on list screens but a ViewPager2 on reader screens, so tests look views up again
 * after every navigation instead of keeping them. Tests that need a journal post without video
 * build their own data directory before the activity starts.
 */
package com.obvizo.tntv

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obvizo.tntv.activities.MainActivity
import com.obvizo.tntv.activities.SharedViewModel
import com.obvizo.tntv.activities.VideoPlayerActivity
import com.obvizo.tntv.adapters.NewsAdapter
import com.obvizo.tntv.adapters.SearchAdapter
import com.obvizo.tntv.adapters.TitleDelegateAdapter
import com.obvizo.tntv.adapters.UneDelegateAdapter
import com.obvizo.tntv.models.items.CategNewsItem
import com.obvizo.tntv.models.items.NewsItem
import com.obvizo.tntv.models.items.ReplayItem
import com.obvizo.tntv.models.items.TitleItem
import com.obvizo.tntv.services.RestYoutubeAPI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

/** The news tab, news lists, readers, search and the YouTube oEmbed call. */
@RunWith(RobolectricTestRunner::class)
class NewsTest {

    /**
     * The news tab's blocks, its refresh, the reader opened from a block, holders rebound between
     * blocks, and the politique category list opened from the toolbar.
     */
    @Test
    fun newsTabShowsSevenBlocksOpensReaderAndCategoryLists() {
        val activity = StandIns.startMain()
        tab(activity, R.id.newsHomeFragment)
        val list = activity.findViewById<RecyclerView>(R.id.news_list)
        // Every row is scrolled in and flattened into one list of strings, so a block title passes
        // wherever it sits in the feed.
        val shown = (0 until list.adapter!!.itemCount).flatMap { texts(row(list, it)) }
        // Each expected title is also the assertion message, so a failure names the missing block.
        listOf("à la une", "actualité du fenua", "Les journaux", "dans le monde", "sport local", "infos pratiques", "buzz")
            .forEach { assertTrue(it, it in shown) }

        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.newsListSwipeContainer)
        // A swipe is mimicked by raising the spinner and calling onRefresh on the current
        // fragment; only the fragment clearing the flag shows the reload ended.
        swipe.isRefreshing = true
        (fragment(activity) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertTrue(StandIns.settle(5000) { !swipe.isRefreshing })

        // The rows before this one are the first block's title and news and then the fenua title,
        // so this is the second news under it.
        row(list, 3).performClick() // the second news of "actualité du fenua"
        StandIns.settle(1000)
        assertEquals(R.id.newsReaderFragment, StandIns.nav(activity).currentDestination?.id)
        // The reader reached from the news tab carries dataType 5; the all-news list opens it with
        // 0.
        assertEquals(5, StandIns.nav(activity).currentBackStackEntry?.arguments?.getInt("dataType"))
        activity.onSupportNavigateUp()
        StandIns.settle(1000)
        // After coming back up, the shared news-home feed must have exactly one observer, so
        // showing the tab again does not observe twice.
        assertEquals(1, StandIns.observers(ViewModelProvider(activity).get(SharedViewModel::class.java).getNewsHomeFeed()))

        // A holder rebound from a linked block to one without a link keeps no click of the first
        val titles = TitleDelegateAdapter(activity)
        // The holder is created with the news list as parent and bound twice, first to a block
        // with a category id and then to one with none; a click must not reach the first binding's
        // link.
        val title = titles.onCreateViewHolder(list).apply {
            titles.onBindViewHolder(this, TitleItem("actualité du fenua", "39"))
            titles.onBindViewHolder(this, TitleItem("SUR TNTV NEWS", null))
        }
        title.itemView.performClick()
        val une = UneDelegateAdapter(activity)
        // The same check for the lead block, where the click target is the titre_actus view inside
        // the holder rather than the whole row.
        val lead = une.onCreateViewHolder(list).apply {
            une.onBindViewHolder(this, CategNewsItem("45", "dans le monde", type = 11))
            une.onBindViewHolder(this, CategNewsItem("24", "à la une", type = 11))
        }
        lead.itemView.findViewById<View>(R.id.titre_actus).performClick()
        StandIns.settle(500)
        // Neither click may navigate, so the destination is still the news home.
        assertEquals(R.id.newsHomeFragment, StandIns.nav(activity).currentDestination?.id)

        // The navigation happens inside performIdentifierAction, which is why the destination is
        // checked before any wait; the list content only arrives later.
        activity.findViewById<Toolbar>(R.id.toolbar2).menu.performIdentifierAction(R.id.news_menu_politique, 0)
        assertEquals(R.id.newsList, StandIns.nav(activity).currentDestination?.id)
        StandIns.settle(1000)
        val politique = activity.findViewById<RecyclerView>(R.id.news_list)
        // The result of this wait is not asserted; if the four rows never come, the text checks
        // below fail instead.
        StandIns.settle(5000) { politique.adapter!!.itemCount == 4 }
        val rows = (0 until 4).flatMap { texts(row(politique, it)) }
        listOf("Politique", "Le budget du Pays adopté à l'assemblée", "Le débat sur l'autonomie relancé",
            "Élections en Nouvelle-Calédonie").forEach { assertTrue(it, it in rows) }
    }

    /**
     * The all-news list: first page, paging to the end, refresh back to the first page, paging
     * again, and opening the reader.
     */
    @Test
    fun newsListPagesRefreshesAndOpensReader() {
        val activity = StandIns.startMain()
        val home = activity.findViewById<RecyclerView>(R.id.list) // the home news block's title opens all news (33)
        // The home block is found by view type 6 rather than by position, so feed order changes do
        // not break the test.
        row(home, (0 until home.adapter!!.itemCount).first { home.adapter!!.getItemViewType(it) == 6 })
            .findViewById<View>(R.id.titre_actus).performClick()
        StandIns.settle(1000)
        val list = activity.findViewById<RecyclerView>(R.id.news_list)
        assertTrue(StandIns.settle(5000) { list.adapter!!.itemCount == 12 }) // title, 10 news, loading row
        assertEquals("SUR TNTV NEWS", texts(row(list, 0)).first())

        // The small scroll up before the long scroll down makes every pass a real scroll even at
        // the bottom, so the paging listener runs again; 34 rows are the title and 33 news with no
        // loading row, since row 33 is a news title.
        val pagesToTheEnd = { list.scrollBy(0, -10); list.scrollBy(0, 3000); list.adapter!!.itemCount == 34 }
        assertTrue(StandIns.settle(15000, done = pagesToTheEnd))
        assertTrue("Le magazine des régions : la pêche au large" in texts(row(list, 33)))

        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.newsListSwipeContainer)
        swipe.isRefreshing = true
        (fragment(activity) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertTrue(StandIns.settle(5000) { !swipe.isRefreshing })
        // The refresh drops the pages already loaded: back to 12 rows, the first page only.
        assertEquals(12, list.adapter!!.itemCount)
        // the shorter list pages again to its end, without an inconsistency crash
        assertTrue(StandIns.settle(15000, done = pagesToTheEnd))

        // Row 0 is the title, so row 1 is the first news.
        row(list, 1).performClick()
        StandIns.settle(1000)
        assertEquals(R.id.newsReaderFragment, StandIns.nav(activity).currentDestination?.id)
        // This list hands the reader dataType 0.
        assertEquals(0, StandIns.nav(activity).currentBackStackEntry?.arguments?.getInt("dataType"))
    }

    /**
     * The reader opened from a category list: article loading, direct page changes, paging at the
     * end, and the page callback after leaving and coming back.
     */
    @Test
    fun newsReaderLoadsArticleSwipesAndPages() {
        val activity = StandIns.startMain()
        // The fenua list has its title at row 0, so row 3 is the third news and the reader opens
        // at page 2.
        row(openFenuaList(activity), 3).performClick() // "Accident de la route à Punaauia"
        StandIns.settle(1000)
        val pager = activity.findViewById<ViewPager2>(R.id.news_list)
        // The reader has loaded the article once the HTML last given to the page's WebView holds
        // its text.
        assertTrue(StandIns.settle(5000) { article(page(activity)).contains("Une collision a fait deux bless") })
        assertEquals(2, pager.currentItem)
        assertEquals("Accident de la route à Punaauia", page(activity)!!.findViewById<TextView>(R.id.title).text)
        assertTrue(article(page(activity)).contains("td-post-content")) // the page jsoup read, not the fallback

        // Setting currentItem moves the pager just as a swipe does, and the next page must load
        // its own article.
        pager.currentItem = 3
        assertTrue(StandIns.settle(5000) { article(page(activity)).contains("Quatre prévenus comparaissent") })
        assertEquals("Procès en appel d'un trafic de drogue", page(activity)!!.findViewById<TextView>(R.id.title).text)

        // Reaching the last page of the 10 loaded ones asks for more, and the category's 12 posts
        // then fill the pager.
        pager.currentItem = pager.adapter!!.itemCount - 1
        assertTrue(StandIns.settle(5000) { pager.adapter!!.itemCount == 12 })
        awayAndBack(activity, R.id.newsReaderFragment)
        // Coming back must reuse the pager without adding a second page-change callback.
        assertEquals(1, StandIns.pageCallbacks(pager)) // the kept pager keeps one page callback
    }

    /**
     * The share button on a single news, on a reader that follows swipes, on a reader opened from
     * the news tab, and the text-size seek bar whose value is saved when the activity is
     * destroyed.
     */
    @Test
    fun newsBarSharesArticleAndSetsSavedZoom() {
        // The data directory has to be in use before the activity is built, so that the feed it
        // loads holds post 309.
        StandIns.use(dataWithJournalWithoutVideo())
        // The controller is kept so the activity can be paused, stopped and destroyed at the end.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        StandIns.settle(6000)
        openJournalWithoutVideo(activity) // single news, on a fresh start
        // The shared text ends with the permalink_url of the post added to the data.
        assertTrue(share(activity).endsWith("/article/309"))
        activity.onSupportNavigateUp()

        tab(activity, R.id.newsHomeFragment)
        activity.findViewById<Toolbar>(R.id.toolbar2).menu.performIdentifierAction(R.id.news_menu_politique, 0)
        StandIns.settle(5000) { activity.findViewById<RecyclerView>(R.id.news_list).adapter!!.itemCount == 4 }
        // Here the category's whole list fits in one load, so there is no loading row and no
        // paging.
        row(activity.findViewById(R.id.news_list), 1).performClick() // every post loaded, the reader opens on the first
        StandIns.settle(1000)
        val pager = activity.findViewById<ViewPager2>(R.id.news_list)
        StandIns.settle(5000) { page(activity) != null }
        // Read fresh each time, so after a page change the share text is compared with the news
        // then on screen.
        val displayed = { ((pager.adapter as NewsAdapter).getItemAtPosition(pager.currentItem) as NewsItem).url!! }
        assertEquals(displayed(), share(activity))
        pager.currentItem = 2
        StandIns.settle(1000)
        assertEquals(displayed(), share(activity))
        activity.onSupportNavigateUp()
        StandIns.settle(1000)
        // Two steps up: from the reader to the category list, then to the news home.
        activity.onSupportNavigateUp()

        tab(activity, R.id.newsHomeFragment)
        row(activity.findViewById(R.id.news_list), 3).performClick() // "Une nouvelle aire marine protégée aux Tuamotu"
        StandIns.settle(5000) { article(page(activity)).isNotEmpty() }
        assertTrue(share(activity).endsWith("/article/102"))

        // The resize button shows the seek bar that sets the WebView's text zoom.
        activity.findViewById<Button>(R.id.resize).performClick()
        val seekBar = activity.findViewById<SeekBar>(R.id.size_seek_bar)
        assertEquals(View.VISIBLE, seekBar.visibility)
        seekBar.progress = 6
        val webView = { page(activity)!!.findViewById<WebView>(R.id.scrollableview) }
        // A seek bar value of 6 must give the page a textZoom of 150.
        assertTrue(StandIns.settle(3000) { webView().settings.textZoom == 150 })

        controller.pause().stop().destroy()
        // The -1 default makes a missing zoomValue key fail instead of passing as zero.
        assertEquals(6, activity.getPreferences(Context.MODE_PRIVATE).getInt("zoomValue", -1))
    }

    /**
     * A journal post without a video opens the single-news screen, whose WebView shows the post's
     * own content.
     */
    @Test
    fun postWithoutVideoOpensSingleNews() {
        StandIns.use(dataWithJournalWithoutVideo())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        StandIns.settle(6000)
        openJournalWithoutVideo(activity)
        assertEquals(R.id.singleNewsFragment, StandIns.nav(activity).currentDestination?.id)
        assertEquals("Le journal du matin en texte", activity.findViewById<TextView>(R.id.title).text)
        val webView = activity.findViewById<WebView>(R.id.scrollableview)
        assertTrue(StandIns.settle(5000) {
            // Both the td-post-content wrapper and the post_content paragraph must be in the same
            // loaded HTML.
            shadowOf(webView).lastLoadDataWithBaseURL?.data.orEmpty().let { it.contains("td-post-content") && it.contains("Les titres du matin.") }
        })
    }

    /**
     * Search: an empty query, a query that pages, the same query sent again, and opening a replay
     * result and a news result.
     */
    @Test
    fun searchListsNewsAndReplaysAndOpensThem() {
        val activity = StandIns.startMain()
        tab(activity, R.id.replaysSearch)
        val search = activity.findViewById<SearchView>(R.id.search)
        val list = activity.findViewById<RecyclerView>(R.id.searchRecyclerView)
        search.setQuery("", true)
        tab(activity, R.id.replaysSearch) // reselecting the tab re-runs the (empty) search
        StandIns.settle(1000)
        // Neither submitting the empty query nor reselecting the tab fills the list.
        assertEquals(0, list.adapter!!.itemCount) // an empty query does nothing

        search.setQuery("du", true)
        assertTrue(StandIns.settle(5000) { list.adapter!!.itemCount == 12 }) // header, 10 results, loading row
        assertEquals("Résultats de la recherche", texts(row(list, 0)).first())
        // Each pass scrolls down once more, until the next page of results brings the list to 16
        // rows.
        assertTrue(StandIns.settle(10000) { list.scrollBy(0, 3000); list.adapter!!.itemCount == 16 })
        // Sending the same query again starts from the first page, and paging must work again even
        // though the first search had reached its end.
        search.setQuery("du", true) // a new search, after every result of the first was seen, pages again
        assertTrue(StandIns.settle(5000) { list.adapter!!.itemCount == 12 })
        assertTrue(StandIns.settle(10000) { list.scrollBy(0, 3000); list.adapter!!.itemCount == 16 })

        val adapter = list.adapter as SearchAdapter
        val replay = (0 until adapter.itemCount).first { adapter.getItemAtPosition(it) is ReplayItem }
        row(list, replay).performClick()
        val player = shadowOf(activity).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, player.component?.className)
        // A replay result starts VideoPlayerActivity directly, with the item's video_id as the
        // videoId extra.
        assertEquals((adapter.getItemAtPosition(replay) as ReplayItem).video_id, player.getStringExtra("videoId"))

        // A news result opens the search reader instead.
        row(list, (0 until adapter.itemCount).first { adapter.getItemAtPosition(it) is NewsItem }).performClick()
        StandIns.settle(1000)
        assertEquals(R.id.searchReaderFragment, StandIns.nav(activity).currentDestination?.id)
    }

    /**
     * The search reader holds only the news of the results: the page it opens on, swipes between
     * pages, paging at the end, the share text and the page callback.
     */
    @Test
    fun searchReaderSwipesThroughResultsAndPages() {
        val activity = StandIns.startMain()
        tab(activity, R.id.replaysSearch)
        val list = activity.findViewById<RecyclerView>(R.id.searchRecyclerView)
        activity.findViewById<SearchView>(R.id.search).setQuery("du", true)
        StandIns.settle(5000) { list.adapter!!.itemCount == 12 }
        val adapter = list.adapter as SearchAdapter
        // Results mix replays and news, so the positions of news rows are collected first.
        val news = (0 until adapter.itemCount).filter { adapter.getItemAtPosition(it) is NewsItem }
        row(list, news[1]).performClick() // "Jeu concours : gagnez un séjour aux Marquises"
        StandIns.settle(1000)
        val pager = activity.findViewById<ViewPager2>(R.id.news_list)
        assertTrue(StandIns.settle(3000) { page(activity) != null })
        // The pager counts news only, so the second news result is page 1 whatever row it had in
        // the list.
        assertEquals(1, pager.currentItem)
        assertEquals("Jeu concours : gagnez un séjour aux Marquises", page(activity)!!.findViewById<TextView>(R.id.title).text)
        assertEquals(6, pager.adapter!!.itemCount) // the news of the first page

        pager.currentItem = 2
        assertTrue(StandIns.settle(3000) { page(activity)?.findViewById<TextView>(R.id.title)?.text == "La vidéo d'une baleine à Tahiti fait le tour du web" })
        pager.currentItem = 5
        // Page 5 is the last of the 6 news loaded, so the next page of results is fetched and
        // brings the pager to 10.
        assertTrue(StandIns.settle(5000) { pager.adapter!!.itemCount == 10 })
        pager.currentItem = 9 // every result is loaded: swipes are still reported to the share button
        StandIns.settle(1000)
        // At page 9 no result is left to load, and the share button must still follow the page
        // shown.
        assertEquals(((pager.adapter as SearchAdapter).getItemAtPosition(9) as NewsItem).url, share(activity))
        awayAndBack(activity, R.id.searchReaderFragment)
        assertEquals(1, StandIns.pageCallbacks(pager)) // the kept pager keeps one page callback
    }

    /**
     * The YouTube oEmbed call run with execute on the test thread: its html must be an iframe
     * embedding the same video id.
     */
    @Test
    fun youtubeOembedReturnsEmbedHtml() {
        StandIns.use()
        val video = RestYoutubeAPI().getEmbeddedUrl("https://www.youtube.com/watch?v=abc123").execute().body()!!
        assertTrue(video.html, video.html.startsWith("<iframe") && video.html.contains("https://www.youtube.com/embed/abc123"))
    }

    /** Leaves the screen for another destination and comes back to its kept view. */
    private fun awayAndBack(activity: MainActivity, screen: Int) {
        // Navigating to another destination and pressing back must return to the same screen, and
        // each step's wait is asserted so a failure shows which one stalled.
        StandIns.nav(activity).navigate(R.id.programsListFragment)
        assertTrue(StandIns.settle { StandIns.nav(activity).currentDestination?.id == R.id.programsListFragment })
        activity.onBackPressed()
        assertTrue(StandIns.settle { StandIns.nav(activity).currentDestination?.id == screen })
    }

    /**
     * News home waits until its list has more than one row, meaning the feed has arrived; other
     * tabs get a fixed second.
     */
    private fun tab(activity: MainActivity, id: Int) {
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = id
        if (id != R.id.newsHomeFragment) StandIns.settle(1000)
        else StandIns.settle(5000) { (activity.findViewById<RecyclerView>(R.id.news_list)?.adapter?.itemCount ?: 0) > 1 }
    }

    /** The news tab's "actualité du fenua" block title opens the news list of its category (39, 12 posts). */
    private fun openFenuaList(activity: MainActivity): RecyclerView {
        tab(activity, R.id.newsHomeFragment)
        // On the news home, row 1 is the fenua block's title.
        row(activity.findViewById(R.id.news_list), 1).performClick()
        StandIns.settle(1000)
        val list = activity.findViewById<RecyclerView>(R.id.news_list)
        StandIns.settle(5000) { list.adapter!!.itemCount == 12 }
        return list
    }

    /** The home feed's journal card of the post without video opens the single news. */
    private fun openJournalWithoutVideo(activity: MainActivity) {
        val list = activity.findViewById<RecyclerView>(R.id.list)
        // The journal card is the first row of view type 8 in the home feed, found by type since
        // its position depends on the data.
        val journaux = (0 until list.adapter!!.itemCount).first { list.adapter!!.getItemViewType(it) == 8 }
        row(list, journaux).findViewById<View>(R.id.thumbnail_jt).performClick()
        StandIns.settle(1000)
    }

    /** What the news bar's share button sends in its chooser. */
    private fun share(activity: MainActivity): String {
        // The click must start a chooser; what it sends is the EXTRA_TEXT of the intent wrapped
        // inside it.
        activity.findViewById<Button>(R.id.share).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser?.action)
        return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
    }

    /**
     * Scrolls the position in and waits up to 2000 ms for its holder; the wait's result is not
     * checked, so a missing holder fails on the !! below.
     */
    private fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        StandIns.settle(2000) { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Walks the view depth-first; a view that is not VISIBLE drops its whole subtree, and blank
     * texts are left out.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The primary navigation fragment of the nav host's child fragment manager is the destination
     * on screen.
     */
    private fun fragment(activity: MainActivity): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!

    /** The reader page on screen. */
    private fun page(activity: MainActivity): View? {
        // On list screens news_list is a RecyclerView, so the cast yields null and page returns
        // null outside a reader.
        val pager = activity.findViewById<View>(R.id.news_list) as? ViewPager2 ?: return null
        // The first child of a ViewPager2 is its inner RecyclerView, and the holder at currentItem
        // is the page on screen.
        return (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)?.itemView
    }

    /**
     * Empty when there is no page or its WebView has loaded nothing yet.
     */
    private fun article(page: View?): String =
        page?.let { shadowOf(it.findViewById<WebView>(R.id.scrollableview)).lastLoadDataWithBaseURL?.data }.orEmpty()

    /** The test data plus the newest journal post, which has no video. */
    private fun dataWithJournalWithoutVideo(): File {
        // The directory's deleteOnExit is registered before its files'; Java deletes them in
        // reverse order, so the files go first and the emptied directory can then be removed.
        val dir = Files.createTempDirectory("standins").toFile().apply { deleteOnExit() }
        StandIns.TEST_DATA.listFiles()!!.forEach { it.copyTo(File(dir, it.name)).deleteOnExit() }
        // The post ends with a comma and a space, so placed right after the opening of the posts
        // array it comes before the posts already there.
        val post = """{"id": "309", "post_date": "2024-05-02 07:00:00", "post_title": "Le journal du matin en texte",
            "post_content": "<p>Les titres du matin.</p>", "permalink_url": "article/309", "categories": ["jtvea"]}, """
        File(dir, "wordpress.json").apply { writeText(readText().replaceFirst("\"posts\": [", "\"posts\": [$post")) }
        return dir
    }
}
