/*
 * Shows one news article built from navigation arguments. onCreateView fills in the title,
 * friendly date and header image, hands the article URL and content to the web view, and starts
 * the interstitial ad logic. The activity-scoped SharedViewModel links this screen to the rest of
 * the activity: onResume publishes the shown item and subscribes to the reader zoom, which
 * modifyZoom applies to the web view text. The loading spinner stays visible until the web view
 * reports a finished page.
 */
package com.obvizo.tntv.fragments.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import com.obvizo.tntv.MyApplication
import com.obvizo.tntv.R
import com.obvizo.tntv.activities.MainActivity
import com.obvizo.tntv.activities.SharedViewModel
import com.obvizo.tntv.helpers.ViewModelFactory
import com.obvizo.tntv.helpers.fetchArticle
import com.obvizo.tntv.helpers.getFriendlyTime
import com.obvizo.tntv.helpers.inflate
import com.obvizo.tntv.helpers.loadImg
import com.obvizo.tntv.helpers.observeAgain
import com.obvizo.tntv.models.items.NewsItem
import com.obvizo.tntv.services.RestAPI
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd

class SingleNewsFragment : Fragment() {
    private lateinit var myView: View
    private lateinit var mPublisherInterstitialAd: PublisherInterstitialAd
    private val args: SingleNewsFragmentArgs by navArgs() // get item
    private lateinit var newTitle: TextView
    private lateinit var loading: ProgressBar
    private lateinit var date: TextView
    private lateinit var author: TextView
    private lateinit var toolbarImage: ImageView
    lateinit var scrollableview: WebView
    private lateinit var loadingArticle: ProgressBar
    private lateinit var backIcon: ImageView


    private val viewModelFactory by lazy {
        ViewModelFactory(RestAPI())
    }
    /**
     * activityViewModels scopes the model to the host activity, so other fragments of that
     * activity read the same currentNewsItemDisplayed and zoom.
     */
    private val model : SharedViewModel by activityViewModels { viewModelFactory }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        myView = container?.inflate(R.layout.news_full_item)!!

        backIcon = myView.findViewById(R.id.back_icon)
        backIcon.setOnClickListener { (activity as MainActivity).onSupportNavigateUp() }
        newTitle = myView.findViewById(R.id.title)
        newTitle.text = args.title

        date = myView.findViewById(R.id.date)
        date.text = args.date.getFriendlyTime()
        toolbarImage = myView.findViewById(R.id.toolbar_image)
        toolbarImage.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorBackground))
        // loadImg receives a non-null String, so a null imageUrl is passed as an empty string.
        toolbarImage.loadImg(args.imageUrl ?:"")

        loadingArticle = myView.findViewById(R.id.loading_article)
        // Only onPageFinished in the client set below hides this again.
        loadingArticle.visibility = View.VISIBLE

        scrollableview = myView.findViewById(R.id.scrollableview)
        scrollableview.settings.javaScriptEnabled = true
        scrollableview.isNestedScrollingEnabled=false

        scrollableview.fetchArticle(args.url, args.content, null, null, null, null)
        scrollableview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                loadingArticle.visibility = View.GONE
            }
        }

        loadAds()

        return myView
    }

    override fun onResume() {
        super.onResume()
        // The share button shares the article the model says is displayed
        model.currentNewsItemDisplayed = NewsItem("", args.date, null, args.title, args.content, null,
            args.imageUrl, args.url, args.author, null, null, null)

        // This runs on every resume with this fragment as owner, and each emitted zoom level goes
        // to modifyZoom.
        model.getNewsReaderZoom().observeAgain(this) {
            modifyZoom(it)
        }
    }

    private fun modifyZoom(zoom: Int) {
        // the zoom may arrive before the web view has been created
        if (this::scrollableview.isInitialized) {
            // textZoom is a percentage, so each zoom step adds 25 percent: a zoom of 4 gives 100,
            // which is normal size, and 6 gives 150.
            scrollableview.settings.textZoom = zoom*25
        }
    }


    private fun loadAds(){
        val myApp = requireActivity().applicationContext as MyApplication

        // The flag lives on the application object, so once an interstitial has loaded, later
        // article screens in the same process skip the ad entirely.
        if (myApp.isArticleInterstitialShown) {
            return
        } else {
            mPublisherInterstitialAd = PublisherInterstitialAd(requireActivity())
            mPublisherInterstitialAd.adUnitId = getString(R.string.ad_interstitial_id)
            mPublisherInterstitialAd.loadAd(PublisherAdRequest.Builder().build())

            mPublisherInterstitialAd.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    // The flag is set only once an ad has loaded, so a failed load leaves it false
                    // and the next article screen tries again.
                    myApp.isArticleInterstitialShown = true
                    mPublisherInterstitialAd.show()
                }
            }

        }
    }
}
