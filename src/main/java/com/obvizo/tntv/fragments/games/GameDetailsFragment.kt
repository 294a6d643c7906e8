package com.obvizo.tntv.fragments.games

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import com.obvizo.tntv.R
import com.obvizo.tntv.activities.MainActivity
import com.obvizo.tntv.helpers.fetchArticle
import com.obvizo.tntv.helpers.inflate
import com.obvizo.tntv.helpers.loadImg

/**
 * A game: its title, image and page (the post content while the page can't be loaded).
 */
class GameDetailsFragment : Fragment() {
    private val args: GameDetailsFragmentArgs by navArgs()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val myView = container?.inflate(R.layout.news_full_item)!!
        myView.findViewById<ImageView>(R.id.back_icon).setOnClickListener { (activity as MainActivity).onSupportNavigateUp() }
        myView.findViewById<TextView>(R.id.title).text = args.title
        myView.findViewById<ImageView>(R.id.toolbar_image).loadImg(args.imageUrl ?: "")
        myView.findViewById<View>(R.id.loading_article).visibility = View.GONE
        val page = myView.findViewById<WebView>(R.id.scrollableview)
        page.settings.javaScriptEnabled = true
        page.fetchArticle(args.url, args.content, null, null, null, null)
        return myView
    }
}
