/*
 * Exercises the replays screens and the services around them under Robolectric: the replays tab
 * and emission lists, the favourite bell with its Firebase topics, VideoPlayerActivity, the
 * settings tabs, the messaging service and the cast options provider. MainActivity tests start
 * through StandIns.startMain or a prepared StandIns data directory and move between screens by
 * bottom navigation. Views are then found inside the current destination fragment's own view
 * through page, never through the activity, so views of other destinations cannot match. Player
 * tests build VideoPlayerActivity directly from VideoPlayerActivityArgs bundled into its intent.
 * Waits pass a done condition to StandIns.settle and assert its result, so a timeout fails at the
 * wait itself.
 */
package com.obvizo.tntv

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.brightcove.player.view.BaseVideoView
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.common.images.WebImage
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.obvizo.tntv.activities.MainActivity
import com.obvizo.tntv.activities.VideoPlayerActivity
import com.obvizo.tntv.activities.VideoPlayerActivityArgs
import com.obvizo.tntv.adapters.FavProgDelegateAdapter
import com.obvizo.tntv.adapters.ReplayEmissionsDelegateAdapter
import com.obvizo.tntv.helpers.MyOptionsProvider
import com.obvizo.tntv.models.firebase.EmissionItem
import com.obvizo.tntv.services.MyFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView
import java.io.File
import java.nio.file.Files

/** The replays tab and lists, favourites, video player, settings, push notifications, cast options. */
@RunWith(RobolectricTestRunner::class)
class ReplaysTest {

    /**
     * The replays tab's four rows, starting a latest replay, the refresh, a holder rebound between
     * emissions and opening an emission.
     */
    @Test
    fun replaysTabShowsJournalsLatestReplaysAndEmissionsAndRefreshes() {
        val main = StandIns.startMain()
        val list = replaysTab(main)
        // Row 0 is the journals row, with its title and two journal titles.
        assertTrue(texts(row(list, 0)).containsAll(listOf("Journaux TV", "Le journal de 19h30 du 1er mai", "Le journal de 13h du 1er mai")))
        val latest = row(list, 1)
        assertEquals("Derniers Replays", latest.findViewById<TextView>(R.id.title).text.toString())
        // The latest-replays row holds its own horizontal list of 8 replays.
        assertEquals(8, latest.findViewById<RecyclerView>(R.id.rvEmissions).adapter!!.itemCount)
        assertEquals(listOf("infos", "magazines"), (2..3).map { row(list, it).findViewById<TextView>(R.id.title).text.toString() })

        // Clicking an item in the nested list starts the player with that replay's video id.
        row(latest.findViewById(R.id.rvEmissions), 0).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, started.component!!.className)
        assertEquals("6001", started.getStringExtra("videoId"))

        val swipe = page(main)!!.findViewById<SwipeRefreshLayout>(R.id.replaysHomeSwipeContainer)
        swipe.isRefreshing = true
        (fragment(main) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The fragment clears the spinner itself when the reload ends, and the nested list must
        // then hold the same 8 replays.
        assertTrue(StandIns.settle(done = { !swipe.isRefreshing }))
        assertEquals(8, row(list, 1).findViewById<RecyclerView>(R.id.rvEmissions).adapter!!.itemCount)

        // A holder rebound from an emission with replays to one without keeps no click of the first
        val emissions = ReplayEmissionsDelegateAdapter(listOf(EmissionItem(title = "Le journal", replay_category_id = "jtvea"),
            EmissionItem(title = "Bientôt", replay_category_id = null)), main)
        // The click after the second binding must not open the first emission's list, so the tab
        // stays on replaysList.
        emissions.createViewHolder(list, 7).apply { emissions.bindViewHolder(this, 0); emissions.bindViewHolder(this, 1) }.itemView.performClick()
        StandIns.settle(500)
        assertEquals(R.id.replaysList, StandIns.nav(main).currentDestination?.id)

        // Row 3 is the magazines category, and its first emission opens its replay list.
        openEmission(main, 3, 0)
        assertEquals("Le magazine des régions", page(main)!!.findViewById<TextView>(R.id.title).text.toString())
    }

    /**
     * An emission's replay list: a description and header, paging five episodes at a time,
     * starting one and going back.
     */
    @Test
    fun replayListPagesEpisodesFiveAtATimeOpensOneAndGoesBack() {
        // "Le grand entretien" is given the eight replays of category 17: two pages of five.
        val dir = Files.createTempDirectory("replays").toFile().apply { deleteOnExit() }
        StandIns.TEST_DATA.listFiles()!!.forEach { it.copyTo(File(dir, it.name)).deleteOnExit() }
        // replace changes every occurrence of that category id in the copied firebase.json, and
        // the activity is only built after StandIns.use points at the copy.
        File(dir, "firebase.json").writeText(File(dir, "firebase.json").readText()
            .replace("\"replay_category_id\": \"202\"", "\"replay_category_id\": \"17\""))
        StandIns.use(dir)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        StandIns.settle(6000)
        // Row 3's second emission is the one now tied to category 17.
        openEmission(main, 3, 1)
        val list = page(main)!!.findViewById<RecyclerView>(R.id.replays_list)
        assertEquals("Le grand entretien", page(main)!!.findViewById<TextView>(R.id.title).text.toString())
        assertTrue(StandIns.settle(done = { list.adapter!!.itemCount == 8 })) // text, header, 5 episodes, loading
        assertEquals(listOf("Une personnalité répond à nos questions.\nDiffusion: Le dimanche à 20h45"), texts(row(list, 0)))
        assertEquals("Episodes", row(list, 1).findViewById<TextView>(R.id.title).text.toString())
        // The list background is the dark colour, which the white heading needs.
        assertEquals(main.getColor(R.color.colorBackgroundDark), (list.background as ColorDrawable).color) // under the white heading

        // A long scroll loads the second page: three more episodes replace the loading row, so 2 +
        // 8 = 10 rows.
        list.scrollBy(0, 5000)
        assertTrue(StandIns.settle(done = { list.adapter!!.itemCount == 10 })) // all 8, no loading row
        assertEquals(listOf("Le magazine des régions : la pêche au large"), texts(row(list, 9)))

        // Rows 0 and 1 are the description and the header, so row 2 is the first episode.
        row(list, 2).performClick()
        assertEquals("6001", shadowOf(main).nextStartedActivity.getStringExtra("videoId"))
        // The back icon in the screen's own header returns to the replays tab.
        page(main)!!.findViewById<ImageView>(R.id.back_icon).performClick()
        assertTrue(StandIns.settle(done = { StandIns.nav(main).currentDestination?.id == R.id.replaysList }))
    }

    /**
     * The bell on an emission's list toggles the topic subscription, the saved favourites, the
     * confirmation dialog and the bell icon.
     */
    @Test
    fun favouriteBellSubscribesThenUnsubscribesTheEmissionTopic() {
        val main = StandIns.startMain()
        // Row 2 is the infos category; its first emission has the replay category jtvea.
        openEmission(main, 2, 0)
        val bell = page(main)!!.findViewById<ImageView>(R.id.fav_icon)
        // Favourites are read from the preference file named by the app's preference_file_key
        // string.
        val prefs = main.getSharedPreferences(main.getString(R.string.preference_file_key), Context.MODE_PRIVATE)

        bell.performClick()
        // The dialog appearing is the sign the click has been handled, so the other checks wait
        // for it.
        assertTrue(StandIns.settle(done = { ShadowDialog.getLatestDialog()?.isShowing == true }))
        assertTrue("jtvea" in FirebaseMessaging.getInstance().topics)
        assertEquals(setOf("jtvea"), prefs.getStringSet("favs", null))
        assertTrue("Notifications activées" in texts(ShadowDialog.getLatestDialog().window!!.decorView))
        assertEquals(R.drawable.ic_bell_on, shadowOf(bell.drawable).createdFromResId)

        ShadowDialog.getLatestDialog().dismiss()
        bell.performClick()
        assertTrue(StandIns.settle(done = { ShadowDialog.getLatestDialog()?.isShowing == true }))
        assertFalse("jtvea" in FirebaseMessaging.getInstance().topics)
        // Unsubscribing leaves the favs key with an empty set, not a missing key.
        assertEquals(emptySet<String>(), prefs.getStringSet("favs", null))
        assertTrue("Notifications désactivées" in texts(ShadowDialog.getLatestDialog().window!!.decorView))
        assertEquals(R.drawable.ic_bell_slash, shadowOf(bell.drawable).createdFromResId)
    }

    /**
     * The player: its video URI, pause and resume, the date and duration labels, related episodes,
     * landscape full screen, starting another episode and looking up another player and post.
     */
    @Test
    fun playerPlaysTheCatalogVideoShowsLabelsGoesFullScreenAndListsRelatedEpisodes() {
        val controller = player(VideoPlayerActivityArgs("6005", "Le magazine des régions : les artisans des Marquises",
            "Rencontre avec les sculpteurs et tatoueurs de Nuku Hiva.", "52:00", "2030-12-31 23:59", "305", "player-replays"))
        val activity = controller.get()
        // The BaseVideoView's first child is a platform VideoView whose shadow records the URI it
        // was given and its state.
        val video = shadowOf(activity.findViewById<BaseVideoView>(R.id.video_view).getChildAt(0) as VideoView)
        assertTrue(StandIns.settle(done = { video.videoURIString != null }))
        assertEquals("https://videos.example/6005.mp4", video.videoURIString)
        assertEquals(ShadowVideoView.START, video.currentVideoState)
        // pausing and resuming neither looks the video up again nor restarts it
        var plays = 0
        // The listener is added after playback has started, so only a later play is counted.
        activity.findViewById<BaseVideoView>(R.id.video_view).eventEmitter.on("didPlay") { plays++ }
        controller.pause().resume()
        StandIns.settle(1000)
        assertEquals(0, plays)
        // The end-of-availability value is shown reformatted as day/month/year after its label.
        assertEquals("Disponible jusqu'au: 31/12/2030", activity.findViewById<TextView>(R.id.dates_dispo).text.toString())
        assertEquals("52:00", activity.findViewById<TextView>(R.id.duree).text.toString())

        val related = activity.findViewById<RecyclerView>(R.id.replays_list)
        // The related list holds the title, the text, a header and the post's 7 other episodes.
        assertTrue(StandIns.settle(done = { related.adapter!!.itemCount == 10 })) // title, text, header, 7 episodes
        assertEquals("Autres épisodes", texts(row(related, 2)).single())
        val episode = row(related, 3)
        assertEquals(listOf("Le journal de 19h30 du 1er mai"), texts(episode))

        // Adding the land qualifier and sending the new configuration puts the activity in
        // landscape, where the action bar hides and the content goes full screen.
        RuntimeEnvironment.setQualifiers("+land")
        controller.configurationChange(activity.application.resources.configuration)
        assertFalse(activity.supportActionBar!!.isShowing)
        val content = activity.findViewById<View>(R.id.fullscreen_content)
        assertTrue(StandIns.settle(done = { content.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN != 0 }))

        // Starting another episode opens a new player and finishes this one, so players do not
        // stack.
        episode.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, next.component!!.className)
        assertEquals("6001", next.getStringExtra("videoId"))
        assertTrue(activity.isFinishing)
        // another player and another post get their own policy key and related episodes
        val otherPolicy = activity.sharedModel.getPlayerPolicy("player-live")
        // The policy of another player id starts empty and is filled once its request returns.
        assertNull(otherPolicy.value)
        assertTrue(StandIns.settle(done = { otherPolicy.value == "policy-live" }))
        val otherRelated = activity.sharedModel.getRelatedPosts("306")
        assertTrue(StandIns.settle(done = { otherRelated.value.orEmpty().any { it.id == "305" } }))
    }

    /**
     * A video that is geo-blocked: a toast, no URI, hidden labels for an unreadable end value and
     * a null duration, a related list with its title only, and Up finishing.
     */
    @Test
    fun geoBlockedVideoToastsHidesUnreadableLabelsAndUpFinishes() {
        val activity = player(VideoPlayerActivityArgs("6999", "Bloquée", null, null, "bientôt", null, "player-replays")).get()
        assertTrue(StandIns.settle(done = { ShadowToast.getTextOfLatestToast() == "Cette vidéo est Géobloquée dans votre région" }))
        assertNull(shadowOf(activity.findViewById<BaseVideoView>(R.id.video_view).getChildAt(0) as VideoView).videoURIString)
        assertEquals(View.GONE, activity.findViewById<TextView>(R.id.dates_dispo).visibility)
        assertEquals(View.GONE, activity.findViewById<TextView>(R.id.duree).visibility)
        // With no post id there are no related episodes, only the title row.
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.replays_list).adapter!!.itemCount) // title only
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }

    /**
     * The settings screen has two tabs: notifications, empty at first, and settings, selected by
     * its tab.
     */
    @Test
    fun settingsTabHasNotificationsAndSettingsTabs() {
        val main = settingsTab(StandIns.startMain())
        val tabs = page(main)!!.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("Mes notifications", "Réglages"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertTrue(StandIns.settle(done = { "Aucun favori" in texts(page(main)!!) }))
        tabs.getTabAt(1)!!.select()
        assertTrue(StandIns.settle(done = { "Conditions d'utilisation" in texts(page(main)!!) }))
        assertEquals(1, page(main)!!.findViewById<ViewPager2>(R.id.pager).currentItem)
    }

    /**
     * Saved favourites in the settings grid: only ids that match an emission are shown, and one of
     * them opens its replay list.
     */
    @Test
    fun myNotificationsShowsSavedFavouritesAndOpensOne() {
        // The set is written with commit before the activity starts, so the settings read it on
        // their first load; "gone" matches no emission, which leaves 2 cards.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.obvizo.tntv.PREFERENCES", Context.MODE_PRIVATE)
            .edit().putStringSet("favs", setOf("201", "jtvea", "gone")).commit()
        val main = settingsTab(StandIns.startMain())
        val grid = page(main)!!.findViewById<RecyclerView>(R.id.fav_prog_recycler)
        assertTrue(StandIns.settle(done = { grid.adapter?.itemCount == 2 }))
        assertEquals(View.GONE, page(main)!!.findViewById<View>(R.id.tv_empty_fav).visibility)
        // Each card's thumbnail carries the emission title as its content description.
        assertEquals(listOf("Le journal", "Le magazine des régions"),
            (0..1).map { row(grid, it).findViewById<ImageView>(R.id.thumbnail).contentDescription.toString() })
        // A holder rebound from a favourite with replays to one without keeps no click of the first
        val favs = FavProgDelegateAdapter(main)
        favs.onCreateViewHolder(grid).apply {
            favs.onBindViewHolder(this, EmissionItem(title = "Le journal", replay_category_id = "jtvea"))
            favs.onBindViewHolder(this, EmissionItem(title = "Bientôt", replay_category_id = null))
        }.itemView.performClick()
        StandIns.settle(500)
        assertEquals(R.id.settingsFragment, StandIns.nav(main).currentDestination?.id)
        // The second card is the magazine emission, and its replay list opens with its title.
        row(grid, 1).performClick()
        assertTrue(StandIns.settle(done = { StandIns.nav(main).currentDestination?.id == R.id.replayListFragment }))
        assertTrue(StandIns.settle(done = { page(main)?.findViewById<TextView>(R.id.title)?.text?.toString() == "Le magazine des régions" }))
    }

    /**
     * Links in the settings tab open in a browser when one can handle them and show a toast naming
     * the link when none can.
     */
    @Test
    fun settingsLinksOpenInABrowserOrToastWithoutOne() {
        val main = settingsTab(StandIns.startMain())
        page(main)!!.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        assertTrue(StandIns.settle(done = { "Mentions légales" in texts(page(main)!!) }))
        val legal = "https://www.tv-channel.example/mentions-legales/"
        // A browser is registered for the legal page only, so the terms link resolves to nothing.
        shadowOf(main.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(legal)), ResolveInfo().apply {
            activityInfo = ActivityInfo().apply {
                name = "Browser"
                packageName = "org.example.browser"
                applicationInfo = ApplicationInfo().apply { packageName = "org.example.browser" }
            }
        })
        tapText(page(main)!!, "Mentions légales")
        val view = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(legal, view.dataString)

        tapText(page(main)!!, "Conditions d'utilisation")
        assertEquals("Aucune application trouvée pour ouvrir ce lien: https://www.tv-channel.example/conditions-generales-dutilisation/",
            ShadowToast.getTextOfLatestToast())
        // When no app is found, the toast is the only result and no activity is started.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    /**
     * The messaging service shows a notification only when the message carries a notification
     * payload, with the HTML taken out of its title and text.
     */
    @Test
    fun notificationPayloadIsShownStrippedOfHtmlDataOnlyIsNot() {
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        val manager = shadowOf(service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        service.onMessageReceived(RemoteMessage("/topics/201", mapOf("post_id" to "305"), null))
        // A message with data and no notification posts nothing.
        assertTrue(manager.allNotifications.isEmpty())

        service.onMessageReceived(RemoteMessage("/topics/201", emptyMap(),
            RemoteMessage.Notification("<b>Nouveau</b> replay", "Le magazine des régions &amp; <i>vous</i>")))
        val posted = manager.allNotifications.single()
        assertEquals("Replays", posted.channelId)
        assertEquals("Nouveau replay", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // Tags are removed and the &amp; entity becomes a plain ampersand.
        assertEquals("Le magazine des régions & vous", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    /**
     * The cast options come from the receiver id string and name the player and the main activity;
     * the image picker picks by the given type.
     */
    @Test
    fun castOptionsComeFromTheReceiverIdAndManifestMetaData() {
        val context = RuntimeEnvironment.getApplication()
        val options = MyOptionsProvider().getCastOptions(context)
        assertEquals(context.getString(R.string.cast_receiver_app_id), options.receiverApplicationId)
        assertTrue(options.stopReceiverApplicationWhenEndingSession)
        val media = options.castMediaOptions!!
        assertEquals(VideoPlayerActivity::class.java.name, media.expandedControllerActivityClassName)
        assertEquals(MainActivity::class.java.name, media.notificationOptions!!.targetActivityClassName)
        assertEquals(30000L, media.notificationOptions!!.skipStepMs)

        val (small, large) = listOf("small", "large").map { WebImage(Uri.parse("https://cdn.example/$it.jpg")) }
        val two = MediaMetadata().apply { addImage(small); addImage(large) }
        // With two images, type 0 picks the first and type 1 the second; with none it returns
        // null.
        assertEquals(small, media.imagePicker!!.onPickImage(two, 0))
        assertEquals(large, media.imagePicker!!.onPickImage(two, 1))
        assertNull(media.imagePicker!!.onPickImage(MediaMetadata(), 0))
    }

    /**
     * StandIns.use() is called first so the player loads the default data; setup takes the
     * activity through create, start and resume.
     */
    private fun player(args: VideoPlayerActivityArgs): ActivityController<VideoPlayerActivity> {
        StandIns.use()
        val intent = Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity::class.java).putExtras(args.toBundle())
        return Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup()
    }

    private fun fragment(main: MainActivity) =
        main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment

    /**
     * Null until a destination fragment has a view.
     */
    private fun page(main: MainActivity): View? = fragment(main)?.view

    /** The replays tab, once its four rows (journals, latest replays, two emission categories) are in. */
    private fun replaysTab(main: MainActivity): RecyclerView {
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.replaysList
        // The tab is ready once its list holds exactly four rows.
        assertTrue(StandIns.settle(done = { page(main)?.findViewById<RecyclerView>(R.id.replays_list)?.adapter?.itemCount == 4 }))
        return page(main)!!.findViewById(R.id.replays_list)
    }

    private fun openEmission(main: MainActivity, categoryRow: Int, emission: Int) {
        // The outer row is the category, and the emission is an item of its nested rvEmissions
        // list.
        row(row(replaysTab(main), categoryRow).findViewById(R.id.rvEmissions), emission).performClick()
        // Waits for both the destination and its view, since page is read right after.
        assertTrue(StandIns.settle(done = { StandIns.nav(main).currentDestination?.id == R.id.replayListFragment && page(main) != null }))
    }

    private fun settingsTab(main: MainActivity): MainActivity {
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.settingsFragment
        assertTrue(StandIns.settle(done = { page(main)?.findViewById<TabLayout>(R.id.tab_layout) != null }))
        return main
    }

    /**
     * Like the news tests' row, but a holder that never appears fails at the assert.
     */
    private fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        assertTrue(StandIns.settle(done = { list.findViewHolderForAdapterPosition(position) != null }))
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Pre-order list of the view and all its descendants, the root first.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /**
     * isShown also drops views under a hidden ancestor; blank texts are kept here.
     */
    private fun texts(root: View) = views(root).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    private fun tapText(root: View, text: String) {
        var view = views(root).first { it is TextView && it.isShown && it.text.toString() == text }
        // The label is often inside a clickable row, so this climbs to the nearest ancestor with a
        // click listener.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        StandIns.settle(300)
    }
}
