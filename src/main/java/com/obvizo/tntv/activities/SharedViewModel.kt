/*
 * Holds the data shared by the app's screens as LiveData, filled from three sources: Firebase
 * Realtime Database value listeners (live config, player policies, featured and live programs,
 * emission categories), a Retrofit REST API for paginated posts, and Firestore for per-day TV
 * programs. A screen calls a get method, which starts a fetch only when its LiveData has no value
 * yet or when the requested key changes, and then returns the same LiveData to observe. The init
 * block calls most of these getters at once, so data starts loading before any screen subscribes.
 * Paginated lists share one pattern: a WpPagination tracker, a backing ArrayList that replies are
 * appended to, and a process method that accepts only a first page into an empty list or a page
 * later than the recorded one. Reload methods clear the list and reset the page to 1, while add
 * page methods send a copy of the tracker.
 */
package com.obvizo.tntv.activities

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.obvizo.tntv.adapters.ViewType
import com.obvizo.tntv.helpers.toDayProgramFirestore
import com.obvizo.tntv.helpers.toItem
import com.obvizo.tntv.helpers.toNews
import com.obvizo.tntv.helpers.toReplayItem
import com.obvizo.tntv.helpers.toReplays
import com.obvizo.tntv.helpers.toViewItems
import com.obvizo.tntv.models.firebase.CategReplaysItem
import com.obvizo.tntv.models.firebase.DayProgram
import com.obvizo.tntv.models.firebase.DayProgramRealTime
import com.obvizo.tntv.models.firebase.EmissionItem
import com.obvizo.tntv.models.firebase.LiveItem
import com.obvizo.tntv.models.firebase.PlayerPolicy
import com.obvizo.tntv.models.items.CategNewsItem
import com.obvizo.tntv.models.items.FeaturedItem
import com.obvizo.tntv.models.items.NewsItem
import com.obvizo.tntv.models.items.ReplayItem
import com.obvizo.tntv.models.wordpress.HomePageNews
import com.obvizo.tntv.models.wordpress.NewsHome
import com.obvizo.tntv.models.wordpress.PaginatedPost
import com.obvizo.tntv.models.wordpress.WpPagination
import com.obvizo.tntv.services.RestAPI
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.await

/**
 * The REST API is the only dependency passed in. Firebase, Firestore and FirebaseAuth are taken
 * from their getInstance singletons each time they are used.
 */
class SharedViewModel(private val api: RestAPI) : ViewModel() {

    // PATHS
    private val firebaseCollectionPath = "mobile"
    /**
     * Parent node of both the live entry and the emission categories. The players node is read
     * from the database root instead.
     */
    private val firebaseConfigPath = "config"
    private val firebaseLivePath = "direct_live"
    private val firebaseEmissionCatPath = "emission_categories"
    private val firebasePlayersPath = "players_brightcove"

    // GOT DATA
    var isInitialized = false
    /**
     * Only ever set to true inside this class, by requestSearchFromMainActivity. Screens that act
     * on it have to reset it themselves.
     */
    var isRequestSearch = false

    // NEWS
    var currentNewsListId: String? = null
    /**
     * Backing list for newsListFeed. The same ArrayList instance is posted after every accepted
     * page, so observers receive the grown list and not a copy.
     */
    private val newsList = arrayListOf<NewsItem>()
    /**
     * Created lazily. Its page is reset to 1 by reloadNewsList and changes otherwise only when
     * processListNews accepts a reply.
     */
    val paginationNewsList: WpPagination by lazy {
        WpPagination(1,10)
    }

    var currentNewsItemDisplayed: NewsItem? = null

    // SEARCH
    var currentSearch = ""
    /**
     * Accumulates every accepted search page. requestSearch empties it before asking for page 1 of
     * a new query.
     */
    private val searchResult = arrayListOf<ViewType>()
    val paginationSearch: WpPagination by lazy {
        WpPagination(1,10)
    }

    // AUTH
    private lateinit var auth: FirebaseAuth

    // FIREBASE FETCHING
    // Paths with a value listener: it stays registered and gets every later change, so a path is
    // listened to once, and again only after a cancel.
    private val listenedPaths = hashSetOf<String>()
    /**
     * Written only by the config listener in getConfig, which re-posts on every change to the live
     * node.
     */
    private var live = MutableLiveData<LiveItem>()
    private var playerPolicy = MutableLiveData<String>()
    /**
     * The player id last passed to getPlayerPolicy. A different id causes a fresh LiveData and a
     * new query.
     */
    private var playerPolicyId: String? = null
    /**
     * Maps player_id to policy_key and is rebuilt from scratch on each snapshot. Null is posted
     * when the listener is cancelled, which lets getPlayerPolicies query again.
     */
    private var playerPolicies = MutableLiveData<Map<String, String>>()
    /**
     * Today's live programs sorted by realStart. Entries without a realStart are left out.
     */
    private var liveInfos = MutableLiveData<List<DayProgram>>()
    private var featured = MutableLiveData<FeaturedItem>()

    // WP FETCHING
    private var homeNewsFeed = MutableLiveData<List<CategNewsItem>>()
    private var newsListFeed = MutableLiveData<List<NewsItem>>()
    private var uneFeed = MutableLiveData<CategNewsItem>()
    private var searchFeed = MutableLiveData<List<ViewType>>()
    /**
     * Carries the search request raised by requestSearchFromMainActivity to whichever screen
     * observes it.
     */
    private var requestSearchFeed = MutableLiveData<Boolean>()

    // FIRESTORE
    private var programTv = MutableLiveData<HashMap<String, List<DayProgram>>>()

    // NEWS READER
    private val newsReaderZoomState = MutableLiveData<Int>()
    /**
     * Mirrors the zoom synchronously, because postValue reaches newsReaderZoomState only later. It
     * starts at 4 until setNewsReaderZoom is called.
     */
    var newsReaderZoomValue = 4
    var newsReaderPosition = 0

    // JTVEA
    private val newsCategId = "jtvea"
    /**
     * The category whose posts fill the replays home list, loaded 36 per tracker setup.
     */
    private val replaysAllCategId = "17"

    // REPLAYS HOME
    private val replaysHomeList = arrayListOf<ReplayItem>()
    private val paginationReplaysHomeList: WpPagination by lazy {
        WpPagination(1,36)
    }
    private var replaysCatList = MutableLiveData<List<CategReplaysItem>>()
    private val replaysHomeFeed = MutableLiveData<List<ReplayItem>>()

    // REPLAYS LIST
    private var replaysCategId = "-1"
    private val replaysList = arrayListOf<ReplayItem>()
    /**
     * Replaced with a fresh WpPagination on every category change, unlike the lazy trackers above,
     * which are reset in place.
     */
    var paginationReplaysList = WpPagination()
    private val replaysFeed = MutableLiveData<List<ReplayItem>>()

    // RELATED REPLAYS
    private val videoPlayerReplaysFeed = MutableLiveData<List<ReplayItem>>()
    /**
     * The post whose related replays were last requested. Replies for any other post are dropped.
     */
    private var relatedPostId: String? = null

    // NEWS HOME
    private val newsHomeFeed = MutableLiveData<List<CategNewsItem>>()

    /**
     * Runs once per ViewModel. initAuth runs first, but its sign-in completes asynchronously, and
     * the Firebase reads below start without waiting for it.
     */
    init {
        Log.d("GEGE3", "ViewModel Init")
        initAuth()
        // Firebase
        getPlayerPolicies()
        getLive()
        getLiveInfos()
        getFeatured()
        // API WP
        getHomeNewsFeed()
        getNewsHomeFeed()
        getReplaysHome()
        getReplaysCatList()
    }

    //////////////////////////////////////////// INIT / AUTH /////////////////////////////////////////

    fun initAuth() {
        // Initialize Firebase Auth
        auth = FirebaseAuth.getInstance()

        // A user persisted by FirebaseAuth from an earlier session is reused. Only when there is
        // none does a sign-in start.
        if (auth.currentUser == null) {
            signIn()
        } else {
            Log.d("GEGE", "User already signed in")
        }
    }

    fun signIn() {
        // The result is only logged. On failure nothing retries, and the user stays signed out
        // until initAuth or signIn is called again.
        auth.signInWithEmailAndPassword("public@mail.example", "PASSWORD_PLACEHOLDER")
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Log.d("GEGE", "signInWithEmail:success")
                } else {
                    Log.w("GEGE", "signInWithEmail:failure", task.exception)
                }
            }
    }

    /////////////////////////////////////// GETTERS FOR MAIN ACTIVITY ////////////////////////////////

    fun getDefaultReplayCategory(): String {
        // Returns "-1" until getReplays has been called with a category.
        return replaysCategId
    }

    /////////////////////////////////// LIVE OBSERVER ///////////////////////////////////////////////

    fun getPlayerPolicies(): LiveData<Map<String, String>> {
        // queryPlayerPolicies(null) is also guarded by listenedPaths. Repeated calls made before
        // the first snapshot therefore add no second listener.
        if (playerPolicies.value == null)
            queryPlayerPolicies(null)
        return playerPolicies
    }

    fun getLive(): LiveData<LiveItem> {
        // Get config if not fetched yet
        if (live.value == null)
            // getConfig is guarded by listenedPaths. Calls made while live is still null, for
            // example before the node exists, add no extra listeners.
            getConfig()
        return live
    }

    /////////////////////////////////// NEWS ///////////////////////////////////////////////

    fun getPlayerPolicy(playerId: String) : LiveData<String> {
        // Queries once per player id. Another id gets a LiveData of its own, so it never receives
        // the previous player's key.
        if (playerId != playerPolicyId) {
            // The id is recorded before the query starts, so a second call with the same id
            // returns this LiveData without querying again.
            playerPolicyId = playerId
            // Observers of the previous id's LiveData keep it and receive no further values from
            // it.
            playerPolicy = MutableLiveData()
            queryPlayerPolicies(playerId)
        }
        return playerPolicy
    }

    fun getFeatured(): LiveData<FeaturedItem> {
        // Each of these Firebase getters is backed by a listenedPaths guard in its fetch. A call
        // made while the value is still null only returns the pending LiveData.
        if (featured.value == null)
            fetchFeatured()
        return featured
    }

    fun getLiveInfos(): LiveData<List<DayProgram>> {
        if (liveInfos.value == null)
            fetchLiveInfos()
        return liveInfos
    }

    fun getHomeNewsFeed(): LiveData<List<CategNewsItem>> {
        // Unlike the Firebase getters, nothing tracks a request in flight here, so each call made
        // before the first reply launches another request.
        if (homeNewsFeed.value == null)
            fetchHomeNews()
        return homeNewsFeed
    }

    fun getNewsHomeFeed(): LiveData<List<CategNewsItem>> {
        if (newsHomeFeed.value == null)
            fetchNewsHome()
        return newsHomeFeed
    }

    fun getReplaysCatList(): LiveData<List<CategReplaysItem>> {
        if (replaysCatList.value == null)
            fetchReplaysCat()
        return replaysCatList
    }

    /**
     * Both ids start null, so the first call with null takes the same-list branch and loads the
     * uncategorised feed. For example, if the current id is "12", a call with "12" returns the
     * loaded feed, while a call with "24" switches the id and reloads from page 1.
     */
    fun getNewsListFeed(categId: String?): LiveData<List<NewsItem>> {
        // Same list
        if (categId == currentNewsListId) {
            // Load if not fetched yet
            if (newsListFeed.value == null)
                fetchNewsList(paginationNewsList)
        }
        // New list
        else {
            // New categ
            currentNewsListId = categId
            // newsListFeed keeps its old value until the new reply is posted. That value is the
            // newsList instance that reloadNewsList has just cleared, so reading .value in between
            // gives an empty list.
            reloadNewsList()
        }
        return newsListFeed
    }

    fun getUneFeed(): LiveData<CategNewsItem> {
        return uneFeed
    }

    fun getNewsSearchFeed(): LiveData<List<ViewType>> {
        return searchFeed
    }

    fun getRequestSearchFeed(): LiveData<Boolean> {
        return requestSearchFeed
    }

    ////////////////////////////////// REPLAYS /////////////////////////////////////////////////////

    fun getReplaysHome(): LiveData<List<ReplayItem>> {
        if (replaysHomeFeed.value == null)
            fetchReplaysHome(paginationReplaysHomeList)
        return replaysHomeFeed
    }

    fun getJtVeaEmission(): EmissionItem? {
        // Returns null in three cases: the categories are not loaded, no category is titled
        // "infos" in any letter case, or that category has no emission with the jtvea id.
        val replaysCat: List<CategReplaysItem> = replaysCatList.value ?: return null
        val infos: CategReplaysItem = replaysCat.firstOrNull { it.title.equals("infos", ignoreCase = true) }
                ?: return null
        val infosEmission = infos.emissions
        return infosEmission.firstOrNull { it.replay_category_id == newsCategId }
    }

    fun getFavs(ids: List<String>): List<EmissionItem> {
        val favs = arrayListOf<EmissionItem>()
        val replaysCat = replaysCatList.value
        // Returns an empty list while the categories are not loaded. Otherwise the result follows
        // category order, then emission order within each category.
        if (replaysCat.isNullOrEmpty()) return favs
        for (categories in replaysCat) {
            // An id matching in several categories adds one entry per category.
            val favInCategs = categories.emissions.filter { it.replay_category_id in ids }
            favs.addAll(favInCategs)
        }
        return favs
    }

    fun getRelatedPosts(postId: String): LiveData<List<ReplayItem>> {
        // Fetches while the feed is empty, or for another post than the one it holds.
        if (videoPlayerReplaysFeed.value == null || postId != relatedPostId) {
            // The id is recorded before the request starts, so a reply for a post asked earlier
            // fails the check in fetchVideoPlayerReplays.
            relatedPostId = postId
            fetchVideoPlayerReplays(postId)
        }
        return videoPlayerReplaysFeed
    }

    ///////////////////////////// REPLAYS ///////////////////////////////////////////////////

    fun getReplays(categId: String): LiveData<List<ReplayItem>> {
        // New categ, or same list not fetched yet: restart from the first page
        if (replaysCategId != categId || replaysFeed.value == null) {
            // For example, moving from "-1" to "5" resets the tracker and the list and then
            // fetches page 1. Asking for "5" again once the feed has a value returns it unchanged.
            replaysCategId = categId
            paginationReplaysList = WpPagination()
            replaysList.clear()
            fetchReplays(paginationReplaysList)
        }
        return replaysFeed
    }

    //////////////////////////// PROGRAM TV //////////////////////////////////////////////////

    fun getProgramForDay(day: String): LiveData<HashMap<String, List<DayProgram>>> {
        // A day is fetched when the map does not exist yet or lacks that key. Two calls made
        // before the reply each start a Firestore read, and the later result replaces the earlier
        // one for that day.
        if (programTv.value == null || !programTv.value!!.containsKey(day)) {
            fetchProgramForDay(day)
        }
        return programTv
    }

    //////////////////////////// NEWS READER //////////////////////////////////////////////////

    fun setNewsReaderZoom(newZoom: Int) {
        newsReaderZoomValue = newZoom
        // postValue delivers on the main thread later. The synchronous newsReaderZoomValue is
        // already updated by then.
        newsReaderZoomState.postValue(newZoom)
    }

    fun getNewsReaderZoom(): LiveData<Int> {
        return newsReaderZoomState
    }

    ////////////////////////// PAGINATION ////////////////////////////////////////

    fun addNewsPage() {
        // Only a copy is advanced and sent. The shared tracker keeps its page until
        // processListNews accepts the reply and takes the reply's page and total.
        paginationNewsList.copy().apply {
            addPage()
            fetchNewsList(this)
        }
    }

    fun addSearchPage() {
        // Same copy-then-fetch pattern as addNewsPage, checked later by processSearch against
        // paginationSearch.
        paginationSearch.copy().apply {
            addPage()
            fetchSearch(this)
        }
    }

    fun addReplaysHomePage() {
        // The accepted reply is appended to replaysHomeList by fetchReplaysHome.
        paginationReplaysHomeList.copy().apply {
            addPage()
            fetchReplaysHome(this)
        }
    }

    fun addReplaysPage() {
        // Applies to whichever category is current when the request completes. A reply for a
        // category left meanwhile is dropped by fetchReplays.
        paginationReplaysList.copy().apply {
            addPage()
            fetchReplays(this)
        }
    }

    ///////////////////////////// FETCH FIREBASE ///////////////////////////////////

    private fun getConfig() {
        // HashSet.add returns false when the path is already present, meaning a listener is
        // already registered, so nothing more is done.
        if (!listenedPaths.add(firebaseLivePath)) return
        val database = FirebaseDatabase.getInstance().reference
        val config = database.child(firebaseConfigPath).child(firebaseLivePath)

        config.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // A missing node posts nothing. live stays null until the node is written, which
                // this listener then posts.
                if (dataSnapshot.exists()) {
                    live.postValue(dataSnapshot.getValue(LiveItem::class.java))
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
                // Removing the path lets the next getLive call that finds live still null register
                // a new listener.
                listenedPaths.remove(firebaseLivePath)
                Log.w("GEGE", "getConfig - Error getting documents: ", databaseError.toException())
            }
        })
    }

    private fun queryPlayerPolicies(playerId: String?) {
        // Each player id gets its own listener (see getPlayerPolicy); the map has one.
        if (playerId == null && !listenedPaths.add(firebasePlayersPath)) return
        val database = FirebaseDatabase.getInstance().reference
        val policies = database.child(firebasePlayersPath)
        // The current LiveData is captured here. After getPlayerPolicy swaps playerPolicy for a
        // new id, this listener keeps posting to the LiveData of its own id.
        val policy = playerPolicy

        policies.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val result = LinkedHashMap<String, String>()
                for (documentSnapshot in dataSnapshot.children) {
                    val player = documentSnapshot.getValue(PlayerPolicy::class.java)
                    if (player != null) {
                        if (playerId != null && playerId == player.player_id)
                            policy.postValue(player.policy_key)
                        // Entries whose id or key is null are left out of the map. The per-player
                        // post above happens before that check.
                        if (player.player_id != null && player.policy_key != null) result[player.player_id] = player.policy_key
                    }
                }
                // Posted even when the node is missing, which gives an empty map. The value is
                // then non-null, so getPlayerPolicies does not query again.
                playerPolicies.postValue(result)
            }

            override fun onCancelled(databaseError: DatabaseError) {
                if (playerId == null) listenedPaths.remove(firebasePlayersPath)
                // Clearing the value together with the listenedPaths entry lets a later
                // getPlayerPolicies call register again.
                playerPolicies.postValue(null)
                Log.w(
                    "GEGE",
                    "queryPlayerPolicies - Error getting documents: ",
                    databaseError.toException()
                )
            }
        })
    }

    private fun fetchFeatured() {
        // This string is only the key in listenedPaths. It matches the programsToday/featured
        // child path queried below.
        if (!listenedPaths.add("programsToday/featured")) return
        val database = FirebaseDatabase.getInstance().reference
        val featuredCollection = database.child("programsToday").child("featured")

        featuredCollection.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val programs = ArrayList<DayProgram>()

                for (documentSnapshot in dataSnapshot.children) {
                    val program = documentSnapshot.getValue(DayProgramRealTime::class.java)
                    if (program != null) {
                        programs.add(program.toDayProgramFirestore())
                    }
                }

                // A new FeaturedItem is built for each snapshot, with its programs in the order of
                // the database children.
                val feature = FeaturedItem().apply {
                    this.programs = programs
                }

                featured.postValue(feature)
            }

            override fun onCancelled(databaseError: DatabaseError) {
                listenedPaths.remove("programsToday/featured")
                Log.w(
                    "GEGE",
                    "fetchFeatured - Error getting documents: ",
                    databaseError.toException()
                )
            }
        })
    }

    private fun fetchLiveInfos() {
        if (!listenedPaths.add("programsToday/live")) return
        val database = FirebaseDatabase.getInstance().reference
        val liveCollection = database.child("programsToday").child("live")

        liveCollection.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val programs = ArrayList<DayProgram>()

                for (documentSnapshot in dataSnapshot.children) {
                    val program = documentSnapshot.getValue(DayProgramRealTime::class.java)
                    // Programs without realStart are dropped, because realStart is the sort key
                    // used below.
                    if (program?.realStart != null) {
                        programs.add(program.toDayProgramFirestore())
                    }
                }
                // Sorted ascending, so the list starts with the earliest realStart.
                programs.sortBy { it.realStart }

                liveInfos.postValue(programs)
            }

            override fun onCancelled(databaseError: DatabaseError) {
                listenedPaths.remove("programsToday/live")
                Log.w(
                    "GEGE",
                    "fetchFeatured - Error getting documents: ",
                    databaseError.toException()
                )
            }
        })
    }

    //////////////////////////////////// FETCH WP //////////////////////////////////////////////

    // News home in a list by item
    fun fetchHomeNews() {
        // Runs on the default dispatcher rather than the main thread, which is why the result goes
        // through postValue.
        GlobalScope.launch {
            try {
                // The four category ids are sent together. processHomeNews turns the single reply
                // into four sections in a fixed order.
                api.getPostsForHome(listOf("2", "jtvea", "115", "1107")).await().also {
                    homeNewsFeed.postValue(processHomeNews(it))
                    Log.d("GEGE3", "GOT NEWS FEED")
                }
            } catch (t: Throwable) {
                Log.e("GEGE", "fetchHomeNews failed: ${t.message}")
            }
        }
    }

    // News in item by category
    fun fetchNewsHome() {
        GlobalScope.launch {
            try {
                // One request serves all seven sections that processNewsHome builds from the named
                // fields of the reply.
                api.getPostsForNewsHome(listOf("24", "39", "jtvea", "45", "13", "23", "3")).await().also {
                    newsHomeFeed.postValue(processNewsHome(it))
                }
            } catch (t: Throwable) {
                Log.e("GEGE", "fetchNewsHome failed: ${t.message}")
            }
        }
    }

    private fun fetchReplaysCat() {
        if (!listenedPaths.add(firebaseEmissionCatPath)) return
        val database = FirebaseDatabase.getInstance().reference
        // Read from config/emission_categories. getJtVeaEmission and getFavs use whatever list
        // this listener last posted.
        val replaysCat = database.child(firebaseConfigPath).child(firebaseEmissionCatPath)

        replaysCat.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val catList = ArrayList<CategReplaysItem>()

                for (documentSnapshot in dataSnapshot.children) {
                    val categ = documentSnapshot.getValue(CategReplaysItem::class.java)
                    if (categ != null) {
                        catList.add(categ)
                    }
                }
                // Posted even when empty. Entries that fail to map to CategReplaysItem are
                // skipped.
                replaysCatList.postValue(catList)
            }

            override fun onCancelled(databaseError: DatabaseError) {
                listenedPaths.remove(firebaseEmissionCatPath)
                Log.w(
                    "GEGE",
                    "fetchReplaysCat - Error getting documents: ",
                    databaseError.toException()
                )
            }
        })
    }

    // News list paginated load
    fun reloadNewsList() {
        // The list is cleared first so that processListNews accepts the page 1 reply under its
        // rule of page 1 into an empty list.
        newsList.clear()
        paginationNewsList.page = 1
        fetchNewsList(paginationNewsList) // Reload first pages
    }

    // The reply is handled on the main thread, so the list is never changed while observers read it.
    private fun fetchNewsList(pagination: WpPagination)  = GlobalScope.launch(Dispatchers.Main) {
        try {
            // A null or empty category id means the uncategorised news endpoint. The id is read
            // when the coroutine runs, not when the fetch was requested, and a reply for a
            // category left meanwhile is dropped.
            val categId = currentNewsListId
            // The branch is chosen per request, so later pages of an uncategorised list also go to
            // the getNews endpoint.
            val call =
                if (categId.isNullOrEmpty()) api.getNews(pagination)
                else api.getPostsFromCateg(categId, pagination)

            call.await().also {
                // A null from processListNews, meaning a duplicate or stale page, appends and
                // posts nothing.
                if (categId == currentNewsListId) processListNews(it)?.let { list ->
                    newsList.addAll(list)
                    newsListFeed.postValue(newsList)
                }
            }
        } catch (t: Throwable) {
            Log.e("GEGE", "FetchNews failed: ${t.message}")
        }
    }

    fun requestSearchFromMainActivity() {
        // The flag is set synchronously, while the LiveData update reaches observers only on a
        // later main-thread pass.
        isRequestSearch = true
        requestSearchFeed.postValue(true)
    }

    fun requestSearch() {
        // An empty query does nothing. The previous results and their page stay in place.
        if (currentSearch.length > 0) {
            searchResult.clear()
            paginationSearch.page = 1
            fetchSearch(paginationSearch)
        }
    }

    private fun fetchSearch(pagination: WpPagination) = GlobalScope.launch(Dispatchers.Main) {
        try {
            // A reply for an earlier query is dropped
            val query = currentSearch
            api.search(query, pagination).await().also {
                if (query == currentSearch) processSearch(it)?.let { list ->
                    searchResult.addAll(list)
                    searchFeed.postValue(searchResult)
                }
            }
        } catch (t: Throwable) {
            Log.e("GEGE", "FetchNews failed: ${t.message}")
        }
    }

    /**
     * Clearing first lets processHomeReplays accept the page 1 reply. Because the category is
     * fixed, no category check is needed on the reply.
     */
    fun reloadHomeReplays() {
        replaysHomeList.clear()
        paginationReplaysHomeList.page = 1
        fetchReplaysHome(paginationReplaysHomeList) // Reload first pages
    }

    private fun fetchReplaysHome(pagination: WpPagination) = GlobalScope.launch(Dispatchers.Main) {
        try {
            api.getPostsFromCateg(replaysAllCategId, pagination).await().also {
                processHomeReplays(it)?.let { list ->
                    replaysHomeList.addAll(list)
                    // Posts the same backing list instance each time, with the new page appended.
                    replaysHomeFeed.postValue(replaysHomeList)
                }
            }
        } catch (t: Throwable) {
            Log.e("GEGE", "fetchReplaysHome failed: ${t.message}")
        }
    }

    fun reloadReplays() {
        // Keeps the current category and restarts it from page 1 with an empty list.
        replaysList.clear()
        paginationReplaysList.page = 1
        fetchReplays(paginationReplaysList) // Reload first pages
    }

    private fun fetchNewsUne(pagination: WpPagination) = GlobalScope.launch {
        try {
            api.getPostsFromCateg(replaysCategId, pagination).await().also {
                processReplays(it)?.let { list ->
                    replaysList.addAll(list)
                    replaysFeed.postValue(replaysList)
                }
            }
        } catch (t: Throwable) {
            Log.e("GEGE", "fetchReplays failed: ${t.message}")
        }
    }

    private fun fetchVideoPlayerReplays(postId: String) = GlobalScope.launch(Dispatchers.Main) {
        try {
            // No page gate applies here. Each accepted reply replaces the feed's contents.
            api.getRelatedPosts(postId).await().also {
                processVideoPlayerReplays(it).let { list ->
                    // A reply for a post asked before the current one is dropped
                    if (postId == relatedPostId) videoPlayerReplaysFeed.postValue(list)
                }
            }
        } catch (t: Throwable) {
            // On failure an empty list is posted, so observers receive a result rather than
            // waiting for nothing.
            videoPlayerReplaysFeed.postValue(ArrayList())
            Log.e("GEGE", "fetchReplays failed: ${t.message}")
        }
    }

    private fun fetchReplays(pagination: WpPagination) = GlobalScope.launch(Dispatchers.Main) {
        try {
            // A reply for a category left meanwhile is dropped
            val categId = replaysCategId
            // categId is compared again after the await, so a reply for a category left meanwhile
            // is dropped.
            api.getPostsFromCateg(categId, pagination).await().also {
                if (categId == replaysCategId) processReplays(it)?.let { list ->
                    replaysList.addAll(list)
                    replaysFeed.postValue(replaysList)
                }
            }
        } catch (t: Throwable) {
            Log.e("GEGE", "fetchReplays failed: ${t.message}")
        }
    }

    //////////////////////////// FETCH FIRESTORE /////////////////////////////////////////

    private fun fetchProgramForDay(day: String) {
        // Reads programs/{day}/dayPrograms once, ordered by realStart ascending. This is a
        // one-time get, not a listener.
        val firestore = FirebaseFirestore.getInstance()
        firestore.collection("programs")
            .document(day)
            .collection("dayPrograms")
            .orderBy("realStart", Query.Direction.ASCENDING)
            .get()
            .addOnSuccessListener { querySnapshot ->
                val dayList = arrayListOf<DayProgram>()
                // An empty or missing result posts nothing. The day then stays absent from the
                // map, so the next getProgramForDay call fetches it again.
                if (querySnapshot != null && !querySnapshot.isEmpty) {
                    for (docSnp in querySnapshot.documents) {
                        try {
                            // Each document is mapped inside its own try, so a document that fails
                            // to map is skipped and the rest are still kept.
                            docSnp.toObject(DayProgram::class.java)?.let {
                                dayList.add(it)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // The existing map is updated in place and set at once (listeners run on the main
                    // thread), so days fetched earlier, even just before, stay alongside this one.
                    val programData = programTv.value ?: hashMapOf<String, List<DayProgram>>()
                    programData[day] = dayList
                    programTv.value = programData
                }
            }
            .addOnFailureListener { exception ->
                Log.w("GEGE", "fetchProgramForDay - Error getting documents: ", exception)
            }
    }

    /**
     * Always fetches, even when the day is already in the map. An empty result leaves the earlier
     * list for that day as it was.
     */
    fun reloadProgramForDay(day: String) {
        fetchProgramForDay(day)
    }

    //////////////////////////////////// PROCESSING //////////////////////////////////////////////

    private fun processHomeNews(response: HomePageNews): List<CategNewsItem> {
        // The sections always come in this order. Each numeric argument is passed unchanged to the
        // mapping helper.
        return listOf(
                response.tntvnews.toItem(6),
                response.journal.toReplayItem(8),
                response.programmes_tv.toItem(13),
                response.jeux.toItem(9)
        )
    }

    private fun processNewsHome(response: NewsHome): List<CategNewsItem> {
        // The mapping helpers produce the items, and apply replaces each item's title with a fixed
        // display title.
        return listOf(
                response.tntv_news_une.toItem(11).apply { title = "à la une" },
                response.polynesie.toItem(6).apply { title = "actualité du fenua" },
                response.journal.toReplayItem(8).apply { title = "vos journaux tv" },
                response.monde.toItem(11).apply { title = "dans le monde" },
                response.sports.toItem(19).apply { title = "sport local" },
                response.infospratiques.toItem(6).apply { title = "infos pratiques" },
                response.buzz.toItem(11).apply { title = "buzz" }
        )
    }

    private fun processListNews(response: PaginatedPost): List<NewsItem>? {
        // On page 1 a response is accepted while nothing is loaded, so a second page 1 response is
        // not appended twice. After that, only a page greater than the recorded one is accepted. A
        // duplicate or stale page returns null and nothing is appended. The tracker takes the
        // response's page and total only on acceptance.
        return if (paginationNewsList.page == 1 && newsList.isEmpty() || (response.page > paginationNewsList.page)) {
            paginationNewsList.apply {
                page = response.page
                totalPosts = response.total
            }
            response.posts.toNews()
        } else null
    }

    private fun processUne(response: PaginatedPost): CategNewsItem {
        return CategNewsItem(null, "À LA UNE", response.featured!!.toNews(), 11)
    }

    private fun processSearch(response: PaginatedPost): List<ViewType>? {
        // Follows the same gate as processListNews, applied to paginationSearch and searchResult.
        // For example, with page 2 recorded, a reply for page 2 returns null and a reply for page
        // 3 is accepted.
        return if (paginationSearch.page == 1 && searchResult.isEmpty() || (response.page > paginationSearch.page)) {
            paginationSearch.apply {
                page = response.page
                totalPosts = response.total
            }
            response.posts.toViewItems()
        } else null
    }

    private fun processHomeReplays(response: PaginatedPost): List<ReplayItem>? {
        // Follows the same acceptance rule for the replays home list. After reloadHomeReplays, the
        // first page 1 reply is accepted and a second one is not.
        return if (paginationReplaysHomeList.page == 1 && replaysHomeList.isEmpty() || (response.page > paginationReplaysHomeList.page)) {
            paginationReplaysHomeList.apply {
                page = response.page
                totalPosts = response.total
            }
            response.posts.toReplays()
        } else null
    }

    private fun processReplays(response: PaginatedPost): List<ReplayItem>? {
        // Accepts page 1 only into an empty replaysList, which getReplays and reloadReplays both
        // ensure before fetching.
        return if (paginationReplaysList.page == 1 && replaysList.isEmpty() || (response.page > paginationReplaysList.page )) {
            paginationReplaysList.apply {
                page = response.page
                totalPosts = response.total
            }
            response.posts.toReplays()
        } else null
    }

    private fun processVideoPlayerReplays(response: PaginatedPost): List<ReplayItem> {
        // Replies are not checked against any tracker. Related posts are not paginated, and each
        // reply replaces the feed.
        return response.posts.toReplays()
    }
}
