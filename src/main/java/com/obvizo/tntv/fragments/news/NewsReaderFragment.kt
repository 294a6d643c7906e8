package com.obvizo.tntv.fragments.news

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.widget.ViewPager2
import com.obvizo.tntv.MyApplication
import com.obvizo.tntv.R
import com.obvizo.tntv.activities.MainActivity
import com.obvizo.tntv.activities.SharedViewModel
import com.obvizo.tntv.adapters.NewsAdapter
import com.obvizo.tntv.helpers.DataTypeConstants
import com.obvizo.tntv.helpers.inflate
import com.obvizo.tntv.helpers.InfiniteViewPagerScrollListener
import com.obvizo.tntv.helpers.ViewModelFactory
import com.obvizo.tntv.helpers.observeAgain
import com.obvizo.tntv.models.items.CategNewsItem
import com.obvizo.tntv.models.items.NewsItem
import com.obvizo.tntv.services.RestAPI
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd

/**
 * Affiche le détail d'un article.
 */
class NewsReaderFragment : Fragment() {

    private val args: NewsReaderFragmentArgs by navArgs()
    private lateinit var myView: View
    private lateinit var infiniteViewPagerScrollListener: InfiniteViewPagerScrollListener
    private var isPageCallbackSet = false
    private lateinit var mPublisherInterstitialAd: PublisherInterstitialAd

    private val mAdapter: NewsAdapter by lazy {
        NewsAdapter(requireActivity() as MainActivity, args.dataType)
    }

    private val newsList: ViewPager2 by lazy {
        // This is valid only after onCreateView has returned a view. The lazy value keeps the
        // first pager, which stays correct because myView is reused.
        view!!.findViewById(R.id.news_list)
    }

    private val viewModelFactory: ViewModelFactory by lazy {
        ViewModelFactory(RestAPI())
    }

    // Vue de l'ensemble de données
    private val model:SharedViewModel by activityViewModels { viewModelFactory }



    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View{
        // The view is inflated once and kept, so returning to this fragment reuses the same pager
        // and adapter. On first creation the container must be non-null.
        if(!::myView.isInitialized){
            myView = container!!.inflate(R.layout.fragment_news_reader)
        }
        return myView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.d("GEGE3", "NewsReaderFragment")
        // Associer la liste à son afficheur
        newsList.adapter = mAdapter
        // The kept view keeps the page callback of the first pass, so it is registered only once
        if (!isPageCallbackSet) setScrollListener()
        isPageCallbackSet = true
        loadAds()
    }

    private fun setScrollListener() {
        // Only NEWS is paginated. The other sources deliver complete lists and only report
        // the displayed article.
        if (args.dataType == DataTypeConstants.NEWS) { // News classiques
            infiniteViewPagerScrollListener =
                InfiniteViewPagerScrollListener(
                    { positionChanged() },
                    { requestNewPage() },
                    newsList.adapter as NewsAdapter
                )
            newsList.registerOnPageChangeCallback(infiniteViewPagerScrollListener)
        } else  {
            newsList.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    positionChanged()
                    super.onPageSelected(position)
                }
            })
        }
    }

    private fun positionChanged() {
        // Indiquer au modèle l'article actuellement affiché
        val item = mAdapter.getItemAtPosition(newsList.currentItem) as NewsItem?
        model.currentNewsItemDisplayed = item
        Log.d("GEGE3", "positionChanged -> item: " + item?.title)
    }

    private fun requestNewPage() {
        model.addNewsPage()
    }


    /**
     * Méthode modifiant la liste des articles lors du lancement du module depuis une rubrique news
     */
    private var isInitialized = false
    private fun manageNews(news: List<NewsItem>) {
        // For example, 40 loaded against 40 total gives true, and the adapter is told no further
        // page exists.
        val hasReachedMax = news.size >= model.paginationNewsList.totalPosts
        mAdapter.clearAndAddNews(news, hasReachedMax)
        // Mettre à jour l'afficheur à la position sélectionnée
        if (!isInitialized)  {
            mAdapter.returnItemPosition(args.id)?.let { newsList.setCurrentItem(it, false) }
            isInitialized = true
        }
        // Informer l'InfiniteScrollListener que les nouvelles données ont bien été récupérées
        if(::infiniteViewPagerScrollListener.isInitialized) {
            // Clearing the flag lets the listener request the next page. Once every post is
            // loaded it stays set, so no further page is requested, while swipes are still
            // reported.
            infiniteViewPagerScrollListener.loading = hasReachedMax
        }
        positionChanged()
    }

    /**
     * Méthode modifiant la liste des articles lors du lancement du module depuis la une
     */
    private fun manageUne(une: CategNewsItem) {
        val news = une.news as List<NewsItem>
        mAdapter.clearAndAddNews(news, true)
        // Mettre à jour l'afficheur à la position sélectionnée
        if (!isInitialized)  {
            mAdapter.returnItemPosition(args.id)?.let { newsList.setCurrentItem(it, false) }
            isInitialized = true
        }        
    }

    /**
     * Méthode modifiant la liste des articles lors du lancement du module depuis l'accueil
     */
    private fun manageHome(home: List<CategNewsItem>) {
        // This requires at least one category in the home feed.
        val news = home[0].news as List<NewsItem>
        mAdapter.clearAndAddNews(news, true)
        // Mettre à jour l'afficheur à la position sélectionnée
        if (!isInitialized)  {
            mAdapter.returnItemPosition(args.id)?.let { newsList.setCurrentItem(it, false) }
            isInitialized = true
        }
    }

    /**
     * Méthode modifiant la liste des articles lors du lancement du module depuis la rubrique news de l'accueil
     */
    private fun manageNewsHome(categs: List<CategNewsItem>) {
        val news: MutableList<NewsItem> = mutableListOf()
        // Articles are concatenated in category order, so positions follow that order.
        categs.forEach { news.addAll(it.news as List<NewsItem>) }
        mAdapter.clearAndAddNews(news, true)
        // Mettre à jour l'afficheur à la position sélectionnée
        if (!isInitialized)  {
            mAdapter.returnItemPosition(args.id)?.let { newsList.setCurrentItem(it, false) }
            isInitialized = true
        }
    }

    /**
     * Méthode modifiant la liste des articles lors du lancement du module depuis la à la une
     */
    private fun manageHighlights(home: List<CategNewsItem>) {
        // This requires at least three categories in the home feed and reads the third.
        val news = home[2].news as List<NewsItem>
        mAdapter.clearAndAddNews(news, true)
        // Mettre à jour l'afficheur à la position sélectionnée
        if (!isInitialized)  {
            mAdapter.returnItemPosition(args.id)?.let { newsList.setCurrentItem(it, false) }
            isInitialized = true
        }
    }

    /**
     * Méthode pour modifier le zoom du texte de tous les articles
     */
    private fun manageZoom(zoom: Int) {
        mAdapter.modifyZoom(zoom)
    }

    private fun loadAds(){
        val myApp = requireActivity().applicationContext as MyApplication
        // The flag lives on the Application, so the interstitial is shown at most once per
        // process. It is set when the ad loads, before it is shown.
        if(myApp.isArticleInterstitialShown){
            return
        }
        mPublisherInterstitialAd = PublisherInterstitialAd(requireActivity())
        mPublisherInterstitialAd.adUnitId = getString(R.string.ad_interstitial_id)
        val adRequest = PublisherAdRequest.Builder().build()
        mPublisherInterstitialAd.loadAd(adRequest)
        mPublisherInterstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {
                myApp.isArticleInterstitialShown = true
                mPublisherInterstitialAd.show()
            }

        }
    }


    override fun onResume() {
        super.onResume()
        // Observer la liste des news
        when (args.dataType) {
            DataTypeConstants.NEWS -> { // Depuis une rubrique news
                    model.getNewsListFeed(model.currentNewsListId).observeAgain(this)
                        { manageNews(it) }
            }
            DataTypeConstants.UNE -> { // Depuis une rubrique une
                model.getUneFeed().observeAgain(this)
                    { manageUne(it) }
            }
            DataTypeConstants.HOME -> { // Depuis l'accueil
                model.getHomeNewsFeed().observeAgain(this)
                    { manageHome(it) }
            }
            DataTypeConstants.NEWS_HOME -> { // Depuis la rubrique news de l'accueil
                model.getNewsHomeFeed().observeAgain(this)
                    { manageNewsHome(it) }
            }
            // This uses the same home feed as HOME but a different category index.
            DataTypeConstants.HIGHLIGHTS -> { // Depuis la rubrique a la une
                model.getHomeNewsFeed().observeAgain(this)
                    { manageHighlights(it) }
            }
        }

        // Observer le zoom
        model.getNewsReaderZoom().observeAgain(this)
            { manageZoom(it) }
    }
}
