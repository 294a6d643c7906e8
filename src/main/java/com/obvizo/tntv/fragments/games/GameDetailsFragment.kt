/*
 * Shows a game in the news-reader layout from its navigation arguments and makes it the item the
 * activity's news bar acts on. onCreateView fills the header and loads the page. onResume, which
 * always runs after it, sets the shared item and follows the shared zoom value, so page is already
 * assigned when the observer uses it.
 */
package com.obvizo.tntv.fragments.games

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import com.obvizo.tntv.R
import com.obvizo.tntv.activities.MainActivity
import com.obvizo.tntv.activities.SharedViewModel
import com.obvizo.tntv.helpers.ViewModelFactory
import com.obvizo.tntv.helpers.fetchArticle
import com.obvizo.tntv.helpers.inflate
import com.obvizo.tntv.helpers.loadImg
import com.obvizo.tntv.helpers.observeAgain
import com.obvizo.tntv.models.items.NewsItem
import com.obvizo.tntv.services.RestAPI

/**
 * A game: its title, image and page (the post content while the page can't be loaded).
 */
class GameDetailsFragment : Fragment() {
    private val args: GameDetailsFragmentArgs by navArgs()
    /**
     * Scoped to the activity, so the news bar and other fragments see this same model.
     */
    private val model: SharedViewModel by activityViewModels { ViewModelFactory(RestAPI()) }
    private lateinit var page: WebView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val myView = container?.inflate(R.layout.news_full_item)!!
        myView.findViewById<ImageView>(R.id.back_icon).setOnClickListener { (activity as MainActivity).onSupportNavigateUp() }
        myView.findViewById<TextView>(R.id.title).text = args.title
        myView.findViewById<ImageView>(R.id.toolbar_image).loadImg(args.imageUrl ?: "")
        // The spinner is hidden at once, since title and content come from the arguments.
        myView.findViewById<View>(R.id.loading_article).visibility = View.GONE
        page = myView.findViewById(R.id.scrollableview)
        // JavaScript is enabled before the load, so the fetched page runs its scripts.
        page.settings.javaScriptEnabled = true
        page.fetchArticle(args.url, args.content, null, null, null, null)
        return myView
    }

    /** The news bar shares this game's page and sets its text zoom, as for a single news. */
    override fun onResume() {
        super.onResume()
        model.currentNewsItemDisplayed = NewsItem(args.id, null, null, args.title, args.content, null,
            args.imageUrl, args.url, null, null, null, null)
        // Zoom steps are 25 percent, so a value of 6 gives a text zoom of 150.
        model.getNewsReaderZoom().observeAgain(this) { page.settings.textZoom = it * 25 }
    }
}
