/*
 * Hosts the navigation host fragment and turns the callbacks that fragments report through
 * OnFragmentClickListener into navigation actions, usually picking the directions class by the
 * current destination. A destination-change listener set up in loadView restyles the status bar,
 * the bottom navigation tint and the reader bar for each screen. For the news reader it reads the
 * dataType field, which the news callbacks assign just before they navigate. Reader zoom is read
 * from the activity preferences into the shared view model on create, changed through the seek
 * bar, and written back on destroy. A splash overlay is shown only while the shared model is not
 * yet initialized, and favourite toggles subscribe or unsubscribe messaging topics, storing the
 * topic set only after the call succeeds.
 */
package com.obvizo.tntv.activities

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

import com.obvizo.tntv.R
import com.obvizo.tntv.fragments.home.HomeFragmentDirections
import com.obvizo.tntv.fragments.news.NewsHomeFragmentDirections
import com.obvizo.tntv.fragments.news.NewsListFragmentDirections
import com.obvizo.tntv.fragments.replays.ReplayHomeFragmentDirections
import com.obvizo.tntv.fragments.replays.ReplayListFragmentDirections
import com.obvizo.tntv.fragments.search.SearchFragmentDirections
import com.obvizo.tntv.fragments.settings.SettingsFragmentDirections
import com.obvizo.tntv.helpers.DataTypeConstants
import com.obvizo.tntv.helpers.OnFragmentClickListener
import com.obvizo.tntv.helpers.ViewModelFactory
import com.obvizo.tntv.models.firebase.EmissionItem
import com.obvizo.tntv.models.items.ReplayItem
import com.obvizo.tntv.services.RestAPI
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.mailchimp.sdk.api.model.Contact
import com.mailchimp.sdk.api.model.ContactStatus
import com.mailchimp.sdk.core.MailchimpSdkConfiguration
import com.mailchimp.sdk.main.Mailchimp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Also serves as the preference callback, so preference screens hosted here can open web pages for
 * their keys instead of a nested fragment.
 */
class MainActivity : AppCompatActivity(), OnFragmentClickListener,
    PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
    /**
     * The factory is built lazily with a RestAPI instance and is used only to create the view
     * model below on first access.
     */
    private val viewModelFactory by lazy { ViewModelFactory(RestAPI()) }
    /**
     * viewModels scopes the model to this activity, so its state, including isInitialized and the
     * zoom value, outlives a configuration change that recreates the activity.
     */
    private val sharedModel: SharedViewModel by viewModels<SharedViewModel> { viewModelFactory }
    /**
     * A main-thread scope not bound to the lifecycle; the one coroutine launched in it is kept in
     * job and cancelled in onDestroy.
     */
    private val activityScope = CoroutineScope(Dispatchers.Main)
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    /**
     * Origin of the last news reader opening, set by the selection callbacks before navigate() and
     * read by the destination listener as a fallback for the status bar color.
     */
    private var dataType: Int = 0
    private var job: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate and setContentView so the inflated views
        // pick it up.
        setTheme(R.style.AppTheme_NoActionBar)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // Clearing the translucent flag and asking to draw system bar backgrounds are what let the
        // later setStatusBarColor calls take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        val zoomValue: Int
        // getPreferences reads the file private to this activity; the key matches the one written
        // in onDestroy, and 4 is used when nothing was stored yet.
        with(getPreferences(Context.MODE_PRIVATE)) {
            zoomValue = getInt("zoomValue", 4)
        }

        // Mailchimp must be initialized before addContactToMailchimp calls sharedInstance.
        setupMailChimp()
        // The stored zoom is pushed into the shared model before loadView, which sets the seek bar
        // progress from the model.
        sharedModel.setNewsReaderZoom(zoomValue)

        loadView()

        // Because the flag lives in the activity-scoped model, a recreated activity skips the
        // splash once hideSplash has run.
        if (sharedModel.isInitialized.not()){
            val splashContainer: FrameLayout = findViewById(R.id.splash_container)
            splashContainer.visibility = View.VISIBLE
            // The splash gets the primary status bar color; the end of the slide animation
            // switches it to red_home.
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary))
            hideSplash()
        }
    }

    /**
     * Waits 4000 ms on the main thread without blocking it, then slides the splash left by its own
     * width over 500 ms and hides it; the container gets a hardware layer during the slide, which
     * is removed when the animation ends or is cancelled.
     */
    private fun hideSplash(){
        job = activityScope.launch {
            // Cancelling job during this delay, as onDestroy does, stops the coroutine before the
            // animation is started.
            delay(4000)
            // A negative translation equal to the width moves the view fully past the left edge,
            // e.g. width 1080 gives translationX -1080.
            findViewById<FrameLayout>(R.id.splash_container).animate()
                .translationX(-findViewById<FrameLayout>(R.id.splash_container).width.toFloat())
                .setDuration(500)
                .setListener(object: AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // GONE removes the splash from layout so it no longer covers or intercepts
                        // touches on the container beneath.
                        findViewById<FrameLayout>(R.id.splash_container).visibility = View.GONE

                        // The off-screen layer is dropped once the animation is over so the
                        // container is drawn normally again.
                        findViewById<ConstraintLayout>(R.id.container).setLayerType(View.LAYER_TYPE_NONE, null)
                        window.setStatusBarColor(ContextCompat.getColor(this@MainActivity, R.color.red_home))
                        super.onAnimationEnd(animation)
                    }

                    override fun onAnimationStart(animation: Animator) {
                        // A hardware layer on the container lasts only while the splash slides
                        // over it.
                        findViewById<ConstraintLayout>(R.id.container).setLayerType(View.LAYER_TYPE_HARDWARE, null)
                        super.onAnimationStart(animation)
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        super.onAnimationCancel(animation)
                        findViewById<ConstraintLayout>(R.id.container).setLayerType(View.LAYER_TYPE_NONE, null)
                    }
                })
        }

        // Set at once, when the coroutine is launched, not when the animation finishes.
        sharedModel.isInitialized = true
    }

    /**
     * Wires the navigation controller, the bottom navigation, the reader bar buttons and the zoom
     * seek bar; called once from onCreate.
     */
    private fun loadView() {
        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        val navController = findNavController(R.id.nav_host_fragment)
        // The listener runs on each destination change, and the Navigation library also calls it
        // at once for the current destination when one exists.
        navController.addOnDestinationChangedListener(object :
            NavController.OnDestinationChangedListener {
            override fun onDestinationChanged(controller: NavController, destination: NavDestination, bundle: Bundle?) {
                when (destination.id) {
                    // News Reader
                    R.id.newsReaderFragment -> {
                        // The reader's own `dataType` argument is read first, so a recreated
                        // activity keeps the color; else the field, assigned before navigate(). Any
                        // value outside 0 to 5 leaves the status bar color unchanged.
                        when(bundle?.getInt("dataType", dataType) ?: dataType){
                            DataTypeConstants.NEWS, DataTypeConstants.UNE ->window.setStatusBarColor(ContextCompat.getColor(this@MainActivity, R.color.blue_news))
                            DataTypeConstants.HOME, DataTypeConstants.HIGHLIGHTS ->window.setStatusBarColor(ContextCompat.getColor(this@MainActivity, R.color.red_home))
                            DataTypeConstants.SEARCH -> window.setStatusBarColor(ContextCompat.getColor(this@MainActivity, R.color.colorBackground))
                            DataTypeConstants.NEWS_HOME -> window.setStatusBarColor(ContextCompat.getColor(this@MainActivity, R.color.blue_news))
                        }

                        // On reader screens the bottom navigation is INVISIBLE, keeping its space,
                        // and news_bar is shown; the seek bar is reset to GONE each time so it
                        // never stays open from a previous article.
                        navView.visibility = View.INVISIBLE
                        findViewById<LinearLayout>(R.id.news_bar).visibility = View.VISIBLE
                        findViewById<SeekBar>(R.id.size_seek_bar).visibility =
                            View.GONE
                    }
                    // Single News
                    R.id.singleNewsFragment, R.id.searchReaderFragment -> {
                        // Single news and search reader use the background color for the status
                        // bar, unlike the news reader, whose color depends on dataType.
                        window.setStatusBarColor(ContextCompat.getColor(this@MainActivity, R.color.colorBackground))
                        navView.visibility = View.INVISIBLE
                        findViewById<LinearLayout>(R.id.news_bar).visibility = View.VISIBLE
                        findViewById<SeekBar>(R.id.size_seek_bar).visibility =
                            View.GONE
                    }
                    // News Page
                    R.id.newsList, R.id.newsHomeFragment -> {
                        // News screens tint the status bar and the bottom navigation blue; the
                        // replay, settings and default branches set the tint back to
                        // color_selector.
                        window.setStatusBarColor(ContextCompat.getColor(this@MainActivity, R.color.blue_news))
                        navView.setItemIconTintList(
                            ContextCompat.getColorStateList(
                                this@MainActivity,
                                R.color.color_selector_blue
                            )
                        )
                        navView.setItemTextColor(
                            ContextCompat.getColorStateList(
                                this@MainActivity,
                                R.color.color_selector_blue
                            )
                        )
                        navView.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.news_bar).visibility =
                            View.INVISIBLE
                        findViewById<SeekBar>(R.id.size_seek_bar).visibility =
                            View.GONE
                    }
                    // Game Details
                    R.id.gameDetailsFragment -> {
                        // Game details shares the reader layout: bar shown, navigation hidden, red
                        // status bar.
                        window.setStatusBarColor(ContextCompat.getColor(this@MainActivity, R.color.red_home))
                        navView.visibility = View.INVISIBLE
                        findViewById<LinearLayout>(R.id.news_bar).visibility = View.VISIBLE
                        findViewById<SeekBar>(R.id.size_seek_bar).visibility =
                            View.GONE
                    }
                    //Replay page, programs page, settings page
                    R.id.replayListFragment, R.id.replaysList, R.id.settingsFragment -> {
                        // Replay list, replays list and settings share the replay header color and
                        // the default selector.
                        window.setStatusBarColor(
                            ContextCompat.getColor(
                                this@MainActivity,
                                R.color.replayHeaderBackground
                            )
                        )
                        navView.setItemIconTintList(
                            ContextCompat.getColorStateList(
                                this@MainActivity,
                                R.color.color_selector
                            )
                        )
                        navView.setItemTextColor(
                            ContextCompat.getColorStateList(
                                this@MainActivity,
                                R.color.color_selector
                            )
                        )
                        navView.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.news_bar).visibility =
                            View.INVISIBLE
                        findViewById<SeekBar>(R.id.size_seek_bar).visibility =
                            View.GONE
                    }
                    // replaysSearch sets the header color but leaves the navigation tint as the
                    // previous destination left it.
                    R.id.replaysSearch -> {
                        window.setStatusBarColor(
                            ContextCompat.getColor(
                                this@MainActivity,
                                R.color.replayHeaderBackground
                            )
                        )
                        navView.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.news_bar).visibility =
                            View.INVISIBLE
                        findViewById<SeekBar>(R.id.size_seek_bar).visibility =
                            View.GONE
                    }
                    // ALl other pages
                    else -> {
                        // Any destination not matched above, such as home, gets the red status
                        // bar, default tint, visible navigation and hidden reader bar.
                        window.setStatusBarColor(ContextCompat.getColor(this@MainActivity, R.color.red_home))
                        navView.setItemIconTintList(
                            ContextCompat.getColorStateList(
                                this@MainActivity,
                                R.color.color_selector
                            )
                        )
                        navView.setItemTextColor(
                            ContextCompat.getColorStateList(
                                this@MainActivity,
                                R.color.color_selector
                            )
                        )
                        navView.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.news_bar).visibility =
                            View.INVISIBLE
                        findViewById<SeekBar>(R.id.size_seek_bar).visibility =
                            View.GONE
                    }
                }
                // Hide keyboard
                val imm =
                    this@MainActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Hiding the keyboard on every destination change keeps a search field's keyboard
                // from staying open on the next screen; flag 0 means no special hide conditions.
                imm.hideSoftInputFromWindow(navView.windowToken, 0)
            }

        })
        // setupWithNavController selects menu items by matching their ids to destination ids and
        // navigates when one is tapped.
        navView.setupWithNavController(navController)
        // Reselecting the current tab normally does nothing; on replaysSearch it asks the shared
        // model to run a search, and on replayListFragment it depends on which item was
        // reselected.
        navView.setOnNavigationItemReselectedListener {
            if (navController.currentDestination?.id == R.id.replaysSearch) {
                sharedModel.requestSearchFromMainActivity()
            } else if (navController.currentDestination?.id == R.id.replayListFragment) {
                // Reselecting the replays tab while inside a replay list goes up one level, back
                // toward the replays list.
                if (it.itemId == R.id.replaysList) {
                    onSupportNavigateUp()
                } else {
                    // For any other tab, the reselected item is explicitly marked checked.
                    navView.menu.findItem(it.itemId).isChecked = true
                }
            }
        }

        // Share Button
        findViewById<Button>(R.id.share).setOnClickListener {
            // The item comes from the shared model; when it is null the button does nothing,
            // otherwise its url is shared as plain text through a chooser titled "Partager".
            val newsItem = sharedModel.currentNewsItemDisplayed
            Log.d("GEGE3", "on Share newsReaderPosition: ${sharedModel.newsReaderPosition}")
            Log.d("GEGE3", "on Share newsItem: ${newsItem?.title}")
            newsItem?.let {
                ShareCompat.IntentBuilder.from(this)
                    .setType("text/plain")
                    .setChooserTitle("Partager")
                    .setText(it.url)
                    .startChooser()
            }
        }

        // Font Size Button
        findViewById<Button>(R.id.resize).setOnClickListener {
            // Toggles the seek bar between GONE and VISIBLE; an INVISIBLE state is left as it is.
            val seekBar = findViewById<SeekBar>(R.id.size_seek_bar)
            if (seekBar.visibility == View.GONE )
                seekBar.visibility= View.VISIBLE
            else if (seekBar.visibility == View.VISIBLE)
                seekBar.visibility = View.GONE
        }

        // Both the track and the thumb are tinted red with SRC_IN, which keeps each drawable's
        // shape but replaces its colors.
        val seekBar = findViewById<SeekBar>(R.id.size_seek_bar)
        //Set seekBar
        seekBar.progressDrawable.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN)
        seekBar.thumb.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN)
        // The starting position comes from the model, which onCreate filled from preferences
        // before loadView.
        seekBar.progress = sharedModel.newsReaderZoomValue

        // The listener is attached after progress is set, so the assignment above does not call
        // back into the model.
        findViewById<SeekBar>(R.id.size_seek_bar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Every progress change is forwarded, whether fromUser or not, so the model always
            // holds the seek bar's current value.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                sharedModel.setNewsReaderZoom(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }

        })

    }

    /**
     * Builds the SDK configuration with this context and token, debug mode off and auto tagging
     * on, then initializes the SDK once per activity creation.
     */
    private fun setupMailChimp() {
        val configuration = MailchimpSdkConfiguration
            .Builder(this, "YOUR_MAILCHIMP_API_KEY") // Your MC api token here
            .isDebugModeEnabled(false)
            .isAutoTaggingEnabled(true)
            .build()
        Mailchimp.initialize(configuration)
    }

    /**
     * Creates or updates a contact marked SUBSCRIBED with a fixed tag; the call's result is not
     * checked here.
     */
    private fun addContactToMailchimp(email: String) {
        val contact = Contact.Builder(email)
            .setContactStatus(ContactStatus.SUBSCRIBED)
            .addTag("From Sample TV - Android App")
            .build()
        Mailchimp.sharedInstance().createOrUpdateContact(contact)
    }

    fun isValidEmail(target: CharSequence?): Boolean {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }

    /* FRAGMENT COMMUNICATION */
    override fun onJeuSelected(
        id: String,
        content: String?,
        title: String?,
        imageUrl: String?,
        url: String?
    ) {
        // The directions take title before content, the reverse of this callback's parameter
        // order.
        findNavController(R.id.nav_host_fragment).navigate(
            HomeFragmentDirections.actionHomeNewsToGameDetailsFragment(
                id,
                title,
                content,
                imageUrl,
                url
            )
        )
    }

    /**
     * Only type 3 has an effect, asking the shared model to add replays to the home page; other
     * types are just logged.
     */
    override fun onGroupHeaderClick(type: Int, category: String){
        Log.e("GEGE", "onGroupHeaderClick: $type")
        when(type){
            3 -> sharedModel.addReplaysHomePage()
        }
    }

    override fun onNewsSelectedFromHome(id: String) {
        val controller = findNavController(R.id.nav_host_fragment)
        // dataType is assigned before navigate() because the destination listener runs during
        // navigation and reads the field when the bundle lacks the argument.
        dataType = DataTypeConstants.HOME
        controller.navigate(
            HomeFragmentDirections.actionHomeNewsFragmentToNewsReaderFragment(
                id,
                dataType
            )
        )
    }

    /**
     * Same as onNewsSelectedFromHome, with HIGHLIGHTS as the origin, which gives the same red
     * status bar.
     */
    override fun onNewsSelectedFromHomeHighlights(id: String) {
        val controller = findNavController(R.id.nav_host_fragment)
        dataType = DataTypeConstants.HIGHLIGHTS
        controller.navigate(
            HomeFragmentDirections.actionHomeNewsFragmentToNewsReaderFragment(
                id,
                dataType
            )
        )
    }

    /**
     * The directions class must match the current destination, because navigating with an action
     * that is not reachable from there makes the Navigation library throw.
     */
    override fun onNewsSelectedFromList(id: String) {
        val controller = findNavController(R.id.nav_host_fragment)
        when(controller.currentDestination?.id){
            R.id.newsHomeFragment -> {
                dataType = DataTypeConstants.NEWS_HOME
                // Opening from the news home sends NEWS_HOME, which gives a blue status bar in the
                // reader.
                controller.navigate(
                    NewsHomeFragmentDirections.launchNewsReaderFromNews(
                        id,
                        dataType
                    )
                )
            }
            R.id.replaysSearch -> {
                // The search reader takes no `dataType` argument. SEARCH is kept only for the
                // status bar color.
                dataType = DataTypeConstants.SEARCH
                controller.navigate(
                    SearchFragmentDirections.launchSearchReader(
                        id
                    )
                )
            }
            else -> {
                // Any other destination, such as the news list, uses the list's reader action with
                // NEWS.
                dataType = DataTypeConstants.NEWS
                controller.navigate(NewsListFragmentDirections.launchNewsReader(id, dataType))
            }
        }
    }

    /**
     * Same pattern as onNewsSelectedFromList, but the non-home origin is UNE.
     */
    override fun onNewsSelectedFromUne(id: String) {
        val controller = findNavController(R.id.nav_host_fragment)
        when(controller.currentDestination?.id){
            R.id.newsHomeFragment -> {
                dataType = DataTypeConstants.NEWS_HOME
                controller.navigate(
                    NewsHomeFragmentDirections.launchNewsReaderFromNews(
                        id,
                        dataType
                    )
                )
            }
            else -> {
                dataType = DataTypeConstants.UNE
                controller.navigate(NewsListFragmentDirections.launchNewsReader(id, dataType))
            }
        }
    }

    /**
     * The list action takes only id and title; the dataType assigned here is kept in the field but
     * not passed to the list.
     */
    override fun onCategSelected(id: String, title: String?) {
        val controller = findNavController(R.id.nav_host_fragment)
        when(controller.currentDestination?.id){
            R.id.newsHomeFragment -> {
                dataType = DataTypeConstants.NEWS_HOME
                controller.navigate(NewsHomeFragmentDirections.actionNewsHomeFragmentToNewsList(id, title))
            }
            else -> {
                // From any destination other than the news home, the home's list action is used.
                dataType = DataTypeConstants.NEWS
                controller.navigate(HomeFragmentDirections.actionHomeToNewsList(id, title))
            }
        }
    }

    /**
     * Opens a replay item by current destination; a missing video id means the item is shown as an
     * article, otherwise the video player gets seven fields.
     */
    override fun onReplaySelectedFromHome(replayItem: ReplayItem) {
        val controller = findNavController(R.id.nav_host_fragment)
        val currentFragment = controller.currentDestination?.id
        when(currentFragment){
            R.id.home -> {
                // isNullOrBlank treats null, "" and whitespace-only ids as no video.
                if(replayItem.video_id.isNullOrBlank()){
                    controller.navigate(
                            HomeFragmentDirections.launchSingleNews(
                                    replayItem.title,
                                    replayItem.url,
                                    replayItem.content,
                                    replayItem.author_name,
                                    replayItem.date,
                                    replayItem.image_url
                            )
                    )
                }
                else{
                    // The video player takes video id, title, text content, duration, availability
                    // dates, item id and player id in that order.
                    controller.navigate(HomeFragmentDirections.actionHomeNewsToVideoPlayer(
                            replayItem.video_id,
                            replayItem.title,
                            replayItem.contenu_texte,
                            replayItem.duree,
                            replayItem.dates_dispo,
                            replayItem.id,
                            replayItem.player_id
                    ))
                }
            }
            R.id.newsHomeFragment -> {
                // From the news home only items with a video id navigate; an item without one
                // causes no navigation, and other destinations are ignored.
                if (!replayItem.video_id.isNullOrEmpty()) {
                    findNavController(R.id.nav_host_fragment).navigate(
                            NewsHomeFragmentDirections.actionNewsHomeFragmentToVideoPlayerActivity(
                                    replayItem.video_id,
                                    replayItem.title,
                                    replayItem.contenu_texte,
                                    replayItem.duree,
                                    replayItem.dates_dispo,
                                    replayItem.id,
                                    replayItem.player_id
                            )
                    )
                }
            }
        }
    }

    /**
     * Same article-or-video split as the home case, using the replay list's actions.
     */
    override fun onReplaySelectedFromList(replayItem: ReplayItem, categId: String?) {
        val controller = findNavController(R.id.nav_host_fragment)
        if (replayItem.video_id.isNullOrBlank()) {
            controller.navigate(
                    ReplayListFragmentDirections.launchSingleNews(
                            replayItem.title,
                            replayItem.url,
                            replayItem.content,
                            replayItem.author_name,
                            replayItem.date,
                            replayItem.image_url
                    )
            )
        } else {
            controller.navigate(ReplayListFragmentDirections.launchVideoPlayer(
                    replayItem.video_id,
                    replayItem.title,
                    replayItem.contenu_texte,
                    replayItem.duree,
                    replayItem.dates_dispo,
                    replayItem.id,
                    replayItem.player_id
            ))
        }
    }

    /**
     * Identical routing to onReplaySelectedFromList without a category, so it too must be called
     * where the replay list's actions are reachable.
     */
    override fun onReplaySelected(replayItem: ReplayItem) {
        val controller = findNavController(R.id.nav_host_fragment)
        if (replayItem.video_id.isNullOrBlank()) {
            controller.navigate(
                ReplayListFragmentDirections.launchSingleNews(
                    replayItem.title,
                    replayItem.url,
                    replayItem.content,
                    replayItem.author_name,
                    replayItem.date,
                    replayItem.image_url
                )
            )
        } else {
            controller.navigate(ReplayListFragmentDirections.launchVideoPlayer(
                replayItem.video_id,
                replayItem.title,
                replayItem.contenu_texte,
                replayItem.duree,
                replayItem.dates_dispo,
                replayItem.id,
                replayItem.player_id
            ))
        }
    }

    override fun onLiveSelected(
        videoId: String?,
        title: String?,
        content: String?
    ) {
        // A null or empty id shows an "Erreur" snackbar on the container instead of opening the
        // player.
        if (videoId == null || videoId.isEmpty()) {
            Snackbar.make(findViewById(R.id.container), "Erreur", Snackbar.LENGTH_SHORT).show()
        } else {
            // A live stream has no duration, dates, item id or player id, so those four arguments
            // are null.
            findNavController(R.id.nav_host_fragment).navigate(
                HomeFragmentDirections.actionHomeNewsToVideoPlayer(
                    videoId,
                    title,
                    content,
                    null,
                    null,
                    null,
                    null
                )
            )
        }
    }

    override fun onAllNewsSelected() {
        findNavController(R.id.nav_host_fragment).navigate(HomeFragmentDirections.actionHomeNewsToNewsList())
    }

    override fun onAllReplaysSelected() {
        findNavController(R.id.nav_host_fragment).navigate(HomeFragmentDirections.actionHomeNewsToReplaysList())
    }

    /**
     * Routes an emission from the replays list or from settings to its replay list; other
     * destinations do nothing.
     */
    override fun onReplayEmissionSelected(emissionItem: EmissionItem) {
        val controller = findNavController(R.id.nav_host_fragment)
        Log.d("GEGE5", "onReplayEmissionSelected${controller.currentDestination?.label}")
        when(controller.currentDestination?.id){
            R.id.replaysList -> {
                // replay_category_id must be non-null here, since !! throws otherwise; a missing
                // banner url becomes an empty string.
                controller.navigate(ReplayHomeFragmentDirections.launchReplayList(
                    emissionItem.replay_category_id!!,
                    emissionItem.title,
                    emissionItem.banner_image_url ?: "",
                    emissionItem.description,
                    emissionItem.broadcasting
                ))
            }
            R.id.settingsFragment -> {
                Log.d("GEGE5", "favProgramsFragment")
                controller.navigate(SettingsFragmentDirections.favToReplays(
                    emissionItem.replay_category_id!!,
                    emissionItem.title,
                    emissionItem.banner_image_url ?: "",
                    emissionItem.description,
                    emissionItem.broadcasting
                ))
            }
        }
    }

    override fun onNewsEmissionSelectedFromHome() {
        val controller = findNavController(R.id.nav_host_fragment)
        // The emission comes from the shared model; when it or its category id is null, nothing
        // happens.
        val emissionItem = sharedModel.getJtVeaEmission()
        if(emissionItem?.replay_category_id!=null){
            when(controller.currentDestination?.id){
                R.id.home -> {
                    controller.navigate(HomeFragmentDirections.launchReplayList(
                        emissionItem.replay_category_id,
                        emissionItem.title,
                        emissionItem.banner_image_url ?: "",
                        emissionItem.description,
                        emissionItem.broadcasting
                    ))
                }
                R.id.newsHomeFragment -> {
                    controller.navigate(NewsHomeFragmentDirections.actionNewsHomeFragmentToReplayListFragment(
                            emissionItem.replay_category_id,
                            emissionItem.title,
                            emissionItem.banner_image_url ?: "",
                            emissionItem.description,
                            emissionItem.broadcasting
                    ))
                }
            }
        }
    }

    /**
     * Besides cancelling a pending splash, saves the current reader zoom for the next onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        // A splash still waiting must not animate the views of this destroyed activity
        job?.cancel()
        // commit writes synchronously, so the value is on disk before the activity is gone.
        with(getPreferences(Context.MODE_PRIVATE)) {
            val editor = edit()
            editor?.putInt("zoomValue", sharedModel.newsReaderZoomValue)
            editor?.commit()
        }
    }

    override fun onBackSelected() {
        onSupportNavigateUp()
    }

    /**
     * When the controller has nothing to pop, the default up handling of the activity runs
     * instead.
     */
    override fun onSupportNavigateUp(): Boolean {
        return findNavController(R.id.nav_host_fragment).navigateUp() || super.onSupportNavigateUp()
    }

    override fun onProgramsSelected() {
        findNavController(R.id.nav_host_fragment).navigate(HomeFragmentDirections.actionHomeToProgram())
    }

    /**
     * Maps the four known preference keys to web pages and opens them with ACTION_VIEW; it returns
     * true only when an activity was started.
     */
    override fun onPreferenceStartFragment(
        caller: PreferenceFragmentCompat,
        pref: Preference,
    ): Boolean {
        // url stays empty when the key matches none of the four cases, and then the method returns
        // false without starting anything.
        var url: String = ""
        when(pref.key){
            "usage" ->{
                url = "https://www.tv-channel.example/conditions-generales-dutilisation/"
            }
            "confidentiality" ->{
                url = "https://www.tv-channel.example/politique-de-confidentialite/"
            }
            "legal_mentions" ->{
                url = "https://www.tv-channel.example/mentions-legales/"
            }
            "games_rules" ->{
                url = "https://www.tv-channel.example/wp-content/uploads/jeux/REGLEMENT-GENERAL-JEUX-SMS-2020.pdf"
            }
        }
        if(url.isNotEmpty()) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

            // resolveActivity checks that some app can handle the link before starting it, so
            // startActivity is not called without a handler.
            if(intent.resolveActivity(packageManager) != null){
                startActivity(intent)
                return true
            }
            else
                Toast.makeText(this, "Aucune application trouvée pour ouvrir ce lien: $url", Toast.LENGTH_LONG).show()
        }
        return false
    }

    override fun onNewsLetterRegistration(email: String) {
        // Invalid addresses never reach Mailchimp; a valid one is added, and the thanks message is
        // shown right after the call is made.
        if(isValidEmail(email)){
            addContactToMailchimp(email)
            Toast.makeText(this, "Merci pour votre inscription!", Toast.LENGTH_LONG).show()
        }
        else
            Toast.makeText(this, "Adresse e-mail invalide", Toast.LENGTH_LONG).show()
    }

    /* FRAGMENT COMMUNICATION */
    override fun onFavClicked(id: String, isFav: Boolean) {
        // isFav true means subscribe to the topic named by id, false means unsubscribe; here both
        // cases are only logged before the shared step.
        if(isFav){
            Log.d("GEGE5", "Fav to add: $id")
        }
        else{
            Log.d("GEGE5", "Fav to delete: $id")
        }
        // The id is used as the messaging topic name as it is.
        subsribeToTopic(id, isFav)
    }

    /**
     * Subscribes or unsubscribes the topic depending on state, and both cases go through the same
     * completion listener.
     */
    private fun subsribeToTopic(topic: String, state: Boolean) {
        if (state) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(
                onSubcriptionCompleteListener(topic, state)
            )
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic).addOnCompleteListener(
                onSubcriptionCompleteListener(topic, state)
            )
        }
    }

    /**
     * The stored favourites change only after the messaging call succeeds; on failure a connection
     * error toast is shown and the preferences are left as they were.
     */
    private fun onSubcriptionCompleteListener(topic: String, state: Boolean) =
        OnCompleteListener<Void> { task ->
            if (task.isSuccessful) {
                Log.d("GEGE5", "onSubcriptionCompleteListener - Success")
                savePrefs(topic, state)
            } else {
                Log.d("GEGE5", "onSubcriptionCompleteListener - Failed")
                Toast.makeText(
                    baseContext,
                    "Erreur - Veuillez vérifier votre connexion Internet et réessayer", Toast.LENGTH_SHORT
                ).show()
            }
        }

    /**
     * Adds or removes the topic in the "favs" set of the named preference file, saves it, then
     * shows a dialog whose title and message depend on state.
     */
    private fun savePrefs(topic: String, state: Boolean) {
        val sharedPref = getSharedPreferences(
            getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        // A new empty HashSet is the default when "favs" was never saved.
        val favs: MutableSet<String>? = sharedPref?.getStringSet("favs", HashSet())
        //getStringSet return an immutable version of the set
        val interimFavs = favs?.toMutableSet() ?: mutableSetOf()
        val title: String
        val message: String
        // Adding a topic already present or removing one that is absent leaves the set unchanged,
        // but the dialog is still shown.
        if (state) {
            interimFavs.add(topic)
            title = "Notifications activées"
            message = "Vous recevrez une notification dès qu'un épisode est disponible en replay."
        } else {
            interimFavs.remove(topic)
            title = "Notifications désactivées"
            message = "Vous ne recevrez plus de notification lorsqu'un épisode est disponible en replay."
        }

        // The copied set is written with commit, which saves synchronously before the dialog
        // appears.
        with(sharedPref.edit()) {
            putStringSet("favs", interimFavs)
            commit()
        }
        //Alert
        AlertDialog.Builder(this)
            .setMessage(message)
            .setTitle(title)
            .setPositiveButton("OK") { _, _ ->
            }
            .show()
    }
}
