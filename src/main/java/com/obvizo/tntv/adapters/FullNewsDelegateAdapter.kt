package com.obvizo.tntv.adapters

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.obvizo.tntv.R
import com.obvizo.tntv.helpers.DataTypeConstants
import com.obvizo.tntv.helpers.fetchArticle
import com.obvizo.tntv.helpers.getFriendlyTime
import com.obvizo.tntv.helpers.inflate
import com.obvizo.tntv.helpers.loadImgNoFit
import com.obvizo.tntv.helpers.OnFragmentClickListener
import com.obvizo.tntv.models.items.NewsItem

import kotlinx.android.synthetic.main.news_full_item.view.*

/**
 * FullNewsDelegateAdapter: used to display a single news item in full
 */
class FullNewsDelegateAdapter(
    var zoom: Int, private val onNewsListener: OnFragmentClickListener,
    private val dataType: Int
) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = TurnsViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        // Throws ClassCastException if a holder from another delegate is passed in.
        holder as TurnsViewHolder
        holder.bind(item as NewsItem, zoom, onNewsListener, dataType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType, position: Int) {
        onBindViewHolder(holder, item)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType, payloads: List<Any>) {
        when {
            payloads.isEmpty() -> onBindViewHolder(holder, item)
            // An Int payload only changes the text zoom, so the article is not reloaded. Any other
            // non-empty payload leaves the holder as it is.
            payloads[0] is Int -> (holder as TurnsViewHolder).modifyZoom(payloads[0] as Int)
        }
    }

    /**
     * TurnsViewHolder : RecyclerView.ViewHolder used to display a full newsItem
     *
     * @param parent The RecyclerView
     */
    class TurnsViewHolder(parent: ViewGroup): RecyclerView.ViewHolder(parent.inflate(R.layout.news_full_item)) {

        /**
         * @param item: the newsItem coming from the RecyclerView
         * @param zoom: the zoom level defined in the settings by the user
         * @param onNewsListener: interface between the feed and main, notified when the
         *                        back button is clicked
         */
        fun bind(item: NewsItem, zoom: Int, onNewsListener: OnFragmentClickListener, dataType: Int) {

            // Back icon listener
            itemView.back_icon.setOnClickListener {
                onNewsListener.onBackSelected()
            }

            // Set title
            itemView.title.text = item.title

            // Set time
            itemView.date.text = item.date.getFriendlyTime()

            // Set image in header depending on target type
            when (dataType) {
                // Values outside 0 to 5 set no background here, so a reused holder keeps its
                // previous header.
                DataTypeConstants.NEWS, DataTypeConstants.UNE -> itemView.toolbar_image.setBackgroundResource(R.drawable.header_news)
                DataTypeConstants.HOME, DataTypeConstants.HIGHLIGHTS -> itemView.toolbar_image.setBackgroundResource(R.drawable.header_home)
                DataTypeConstants.SEARCH -> itemView.toolbar_image.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.colorBackground))
                DataTypeConstants.NEWS_HOME -> itemView.toolbar_image.setBackgroundResource(R.drawable.header_news)
            }

            // Set image
            itemView.toolbar_image.loadImgNoFit(item.image_url ?: "")

            // Shown again on every bind because holders are reused. It is hidden only when the
            // WebView reports the page finished.
            itemView.loading_article.visibility = View.VISIBLE

            // Scroll to top of news
            itemView.nestedScrollView.scrollTo(0, 0)

            // Set motion layout progress to 0
            itemView.motionLayout.progress = 0f

            // Enable JS
            itemView.scrollableview.settings.javaScriptEnabled = true

            // Set zoom
            itemView.scrollableview.settings.textZoom = zoom * 25

            // NestedScrollView handle the scrolling
            itemView.scrollableview.isNestedScrollingEnabled = false

            // Load article
            itemView.scrollableview.fetchArticle(item.url,
                item.content, item.author_name, item.author_via, item.author_source,
                item.last_edit)

            // Hide the loading indicator once the page is loaded
            itemView.scrollableview.webViewClient = object : WebViewClient() {
                // Fires for every page the WebView finishes, including reloads, and only hides the
                // indicator.
                override fun onPageFinished(view: WebView, url: String) {
                    itemView.loading_article.visibility = View.GONE
                }
            }
        }

        /**
         * modifyZoom
         * Set the new Zoom when the user change the settings dialog
         *
         * @param zoom: the zoom level defined in the settings by the user
         */
        fun modifyZoom(zoom: Int) {
            // textZoom is a percentage, so zoom 4 gives 100 (normal size) and zoom 6 gives 150.
            // This must match the scaling in bind.
            itemView.scrollableview.settings.textZoom = zoom * 25
        }

        fun resetMotionLayout() {

            // The transition is replaced only when the start state is not expandedFullNews.
            // Otherwise the current transition is kept.
            if (itemView.motionLayout.startState != R.id.expandedFullNews)
                itemView.motionLayout.setTransition(R.id.transitionFullNews)
        }
    }
}
