/*
 * Plays one catalog video with a list of related replays below it, and switches between a
 * fullscreen landscape layout and a portrait layout that shows the bars. onCreate builds the view,
 * applies the current orientation, and sets up the list, cast, the text fields and an interstitial
 * ad. onResume subscribes to the shared view model. The policy observer calls initVideo, which
 * builds a Catalog with that policy and loads the video by its ID. Picking a replay starts a new
 * instance of this activity with the replay's fields and finishes the current one.
 */
package com.obvizo.tntv.activities

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.navigation.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brightcove.cast.GoogleCastComponent
import com.brightcove.player.appcompat.BrightcovePlayerActivity
import com.brightcove.player.edge.Catalog
import com.brightcove.player.edge.CatalogError
import com.brightcove.player.edge.VideoListener
import com.brightcove.player.event.Event
import com.brightcove.player.event.EventListener
import com.brightcove.player.model.Video
import com.brightcove.player.view.BrightcoveExoPlayerVideoView
import com.obvizo.tntv.MyApplication
import com.obvizo.tntv.R
import com.obvizo.tntv.adapters.VideoPlayerReplaysAdapter
import com.obvizo.tntv.helpers.OnVideoPlayerFragmentClickListener
import com.obvizo.tntv.helpers.ViewModelFactory
import com.obvizo.tntv.helpers.parseHtml
import com.obvizo.tntv.models.items.ReplayItem
import com.obvizo.tntv.services.RestAPI
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class VideoPlayerActivity : BrightcovePlayerActivity(), OnVideoPlayerFragmentClickListener {

    /**
     * Assigned only in loadAds, and only when no video interstitial has been shown yet in this
     * application object.
     */
    private lateinit var mPublisherInterstitialAd: PublisherInterstitialAd

    /**
     * Delay in milliseconds between toolbar updates and
     * a change of the status and navigation bar.
     */
    private val UI_ANIMATION_DELAY = 300
    /**
     * Runs both delayed runnables. hide and show each cancel the other's pending runnable first,
     * so a quick rotation cannot leave the wrong bar state applied last.
     */
    private val mHideHandler = Handler()
    /**
     * Second step of hide: after the delay, puts the content view into sticky immersive mode with
     * the status and navigation bars hidden.
     */
    private val mHidePart2Runnable = Runnable { // Delayed removal of status and navigation bar
        val mContentView = findViewById<ConstraintLayout>(R.id.fullscreen_content)
        mContentView.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }
    /**
     * Second step of show: brings the toolbar back once the system bars are visible again.
     */
    private val mShowPart2Runnable = Runnable { // Delayed display of UI elements
        supportActionBar?.show()
    }
    /**
     * Set to true on creation and in show, and to false in hide.
     */
    private var mVisible: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Set the status bar color
        window.statusBarColor = ContextCompat.getColor(this, R.color.replayHeaderBackground)

        setContentView(R.layout.activity_video_player)
        // Must be assigned before initCast and initVideo run, because both read its event emitter.
        baseVideoView = findViewById(R.id.video_view)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // Enable the Up button
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // args comes from the intent extras through navArgs. onReplaySelected fills those extras
        // under the same keys.
        supportActionBar?.title = args.title

        mVisible = true

        // The initial configuration does not trigger onConfigurationChanged, so it is applied here
        // by hand. An activity that starts in landscape therefore hides its bars and emits
        // enterFullScreen straight away.
        with(resources.configuration){
            onConfigurationChanged(this)
        }

        initRecycler()
        initCast()
        initUi()
        loadAds()
    }


    private fun loadAds() {
        val myApp = applicationContext as MyApplication
        // The flag lives on the application object, so once any player has loaded an interstitial,
        // later players skip the ad for as long as that object keeps the flag.
        if (myApp.isVideoInterstitialShown){
            return
        }
        mPublisherInterstitialAd = PublisherInterstitialAd(this)
        mPublisherInterstitialAd.adUnitId = getString(R.string.ad_interstitial_id)


        val publisherAdRequest = PublisherAdRequest.Builder().build()
        mPublisherInterstitialAd.loadAd(publisherAdRequest)
        mPublisherInterstitialAd.adListener = object : AdListener() {

            override fun onAdLoaded() {
                // The flag is set when the ad loads, not when it closes. Playback is paused behind
                // the ad and restarted in onAdClosed.
                myApp.isVideoInterstitialShown = true
                mPublisherInterstitialAd.show()
                if (baseVideoView != null) {
                    if (baseVideoView.canPause()) {
                        baseVideoView.pause()
                    }
                }
            }

            override fun onAdClosed() {
                super.onAdClosed()
                if (baseVideoView != null) {
                    baseVideoView.start()
                }
            }

        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Any orientation other than landscape or portrait leaves the UI as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            hide()
             val videoView = findViewById<BrightcoveExoPlayerVideoView>(R.id.video_view)
             videoView.eventEmitter.emit("enterFullScreen")
        }else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            show()
                val videoView = findViewById<BrightcoveExoPlayerVideoView>(R.id.video_view)
                videoView.eventEmitter.emit("exitFullScreen")
        }
    }

    /**
     * Runs each time the policy observer receives a value.
     */
    private fun initVideo(){
        val eventEmitter = baseVideoView.eventEmitter
        eventEmitter.on(
            "didPlay",
            object : EventListener {
                override fun processEvent(event: Event) {
                    // On every didPlay event, the view is resized to the measured video size.
                    // player_root is then pinned left and right to the constraint view and its top
                    // to the toolbar's bottom.
                    val videoWidth = baseVideoView.measuredVideoWidth
                    val videoHeight = baseVideoView.measuredVideoHeight
                    val params = ConstraintLayout.LayoutParams(videoWidth, videoHeight)
                    val videoView = findViewById<BrightcoveExoPlayerVideoView>(R.id.video_view)
                    videoView.layoutParams = params

                    val constraintSet = ConstraintSet()
                    val cl = findViewById<ConstraintLayout>(R.id.fullscreen_content)
                    constraintSet.clone(cl)
                    constraintSet.connect(
                        R.id.player_root,
                        ConstraintSet.LEFT,
                        R.id.constraint,
                        ConstraintSet.LEFT,
                        0
                    )
                    constraintSet.connect(
                        R.id.player_root,
                        ConstraintSet.RIGHT,
                        R.id.constraint,
                        ConstraintSet.RIGHT,
                        0
                    )
                    constraintSet.connect(
                        R.id.player_root,
                        ConstraintSet.TOP,
                        com.brightcove.cast.R.id.toolbar,
                        ConstraintSet.BOTTOM,
                        0
                    )
                    constraintSet.applyTo(findViewById(R.id.fullscreen_content))

                }
            }
        )

        Log.d("GEGE4", "Using Policy")
        // policy holds the string resource set in onResume, or the view model's value if that
        // value was non-empty.
        val catalog = Catalog.Builder(eventEmitter, getString(R.string.account)).setPolicy(policy).build()
        catalog.findVideoByID(args.videoId, object: VideoListener() {
            override fun onVideo(video: Video) {
                baseVideoView.add(video)
                baseVideoView.start()
            }

            override fun onError(errors: List<CatalogError>) {
                for (error in errors) {
                    // Shows one toast for each error with the CLIENT_GEO subcode. The base handler
                    // still receives the whole list afterwards.
                    if (error.catalogErrorSubcode == "CLIENT_GEO"){
                        Toast.makeText(this@VideoPlayerActivity, "Cette vidéo est Géobloquée dans votre région", Toast.LENGTH_LONG).show()
                    }
                }
                super.onError(errors)
            }
        })
    }

    private fun initCast(){
        // Any exception during cast setup is logged and swallowed, so the player keeps working
        // without cast.
        try {
            val eventEmitter = baseVideoView.eventEmitter
            eventEmitter.on("castSessionStarted") { Log.d("GEGE", "Started casting") }
            eventEmitter.on("castSessionEnded") { Log.d("GEGE", "Stopped casting") }
            val cast = GoogleCastComponent(eventEmitter, this)
            cast.isSessionAvailable
        } catch (e: Exception){
            Log.e("GEGE", "Error during initCast")
            e.printStackTrace()
        }
    }

    private fun initUi(){
        // A null or empty value hides the view. A value that parses in either format of
        // formatStrings is shown as dd/MM/yyyy. Any other value also hides the view.
        if (args.datesDispo.isNullOrEmpty()){
            findViewById<TextView>(R.id.dates_dispo).visibility = View.GONE
        } else {
            val date = tryParse(args.datesDispo!!)
            if (date != null) {
                findViewById<TextView>(R.id.dates_dispo).visibility = View.VISIBLE
                val dateFormatter = SimpleDateFormat("dd/MM/yyyy", Locale.FRENCH)
                findViewById<TextView>(R.id.dates_dispo).text =
                    "Disponible jusqu'au: " + dateFormatter.format(date)
            } else {
                findViewById<TextView>(R.id.dates_dispo).visibility = View.GONE
            }
        }
        // The duration is shown as given, with no parsing.
        if (args.duree.isNullOrEmpty()){
            findViewById<TextView>(R.id.duree).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.duree).visibility = View.VISIBLE
            findViewById<TextView>(R.id.duree).text = args.duree
        }

    }

    /**
     * Lazy, so the RestAPI is created only when viewModels first asks the factory for a model.
     */
    private val viewModelFactory by lazy {ViewModelFactory(RestAPI())}
    val sharedModel: SharedViewModel by viewModels { viewModelFactory }

    /**
     * Overwritten on every resume with the resource value, before the policy observer can replace
     * it.
     */
    private var policy = ""

    private val args: VideoPlayerActivityArgs by navArgs()

    private val mAdapter: VideoPlayerReplaysAdapter by lazy {
        // The content HTML is turned into plain text through parseHtml and toString. Null content
        // passes null to the adapter.
        VideoPlayerReplaysAdapter(this, args.categoryId,  args.content?.parseHtml()?.toString(), args.title)
    }

    private fun initRecycler(){
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.replays_list).apply {
            setHasFixedSize(true)
            this.layoutManager = layoutManager
            // mAdapter is created here on first access, so args must already be readable, which
            // they are by onCreate.
            adapter = mAdapter
        }
    }

    private fun replaysObserver():Observer<List<ReplayItem>>{
        // Each emission replaces the whole list rather than appending to it.
        return Observer<List<ReplayItem>> { replays ->
            mAdapter.clearAndAddReplays(replays)
        }
    }

    private fun policyObserver():Observer<String>{
        return Observer<String> { pol ->
            if (!pol.isNullOrEmpty()){
                Log.d("GEGE4", "Player Policy updated")
                policy = pol
            }
            initVideo()
        }
    }

    private fun hide() {
        // Hide UI first
        supportActionBar?.hide()
        mVisible = false

        // Schedule a runnable to remove the status and navigation bar after a delay
        mHideHandler.removeCallbacks(mShowPart2Runnable)
        // The immersive flags are applied 300 ms after the toolbar is hidden.
        mHideHandler.postDelayed(mHidePart2Runnable, UI_ANIMATION_DELAY.toLong())
    }

    private fun show() {
        // Show the system bar
        val mContentView = findViewById<ConstraintLayout>(R.id.fullscreen_content)
        // Clears the immersive flags but keeps the layout flags, so content still lays out behind
        // the system bars.
        mContentView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

        mVisible = true

        // Schedule a runnable to display UI elements after a delay
        mHideHandler.removeCallbacks(mHidePart2Runnable)
        // The toolbar reappears 300 ms after the system bars.
        mHideHandler.postDelayed(mShowPart2Runnable, UI_ANIMATION_DELAY.toLong())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Add the cast button to the menu
        GoogleCastComponent.setUpMediaRouteButton(this, menu)
        return true
    }

    /**
     * Up finishes this activity instead of navigating to a parent.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * Formats are tried in order, and the first successful parse wins.
     */
    private val formatStrings = listOf("yyyy-MM-dd HH:mm", "yyyyMMdd")

    private fun tryParse(dateString: String): Date? {
        for (formatString in formatStrings) {
            try {
                // A new formatter is built on each attempt. A ParseException moves on to the next
                // format, and null means no format matched.
                return SimpleDateFormat(formatString, Locale.FRENCH).parse(dateString)
            } catch (e: ParseException) {
                // try the next format
            }
        }

        return null
    }

    override fun onResume() {
        super.onResume()
        policy = getString(R.string.policy)
        // The observers stay attached through pause and resume, so they are added on the first
        // resume only; a later one would run initVideo again and add the video anew.
        if (!args.categoryId.isNullOrEmpty()) {
            sharedModel.getRelatedPosts(args.categoryId!!).run { if (!hasObservers()) observe(this@VideoPlayerActivity, replaysObserver()) }
        }

        // initVideo is reached only through the policy observer, so the video loads only when
        // playerId is non-empty.
        if (!args.playerId.isNullOrEmpty()) {
            sharedModel.getPlayerPolicy(args.playerId!!).run { if (!hasObservers()) observe(this@VideoPlayerActivity, policyObserver()) }
        }
    }

    override fun onReplaySelected(replayItem: ReplayItem, categId: String?) {

        // The new player starts in a fresh task flagged to return home. finish then removes the
        // current player, so only one remains.
        val intent = Intent(this, VideoPlayerActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_TASK_ON_HOME
        }
        val bundle = Bundle().apply {
            // These keys match the argument names that args reads in the new instance.
            putString("videoId", replayItem.video_id)
            putString("title", replayItem.title)
            putString("content", replayItem.contenu_texte)
            putString("duree", replayItem.duree)
            putString("datesDispo", replayItem.dates_dispo)
            putString("categoryId", replayItem.id)
            putString("playerId", replayItem.player_id)
        }
        intent.putExtras(bundle)
        startActivity(intent)
        finish()
    }
}
