/*
 * Binds one news row: a thumbnail, a title parsed from HTML, a friendly date, and a tap that
 * reports the item's id to the listener. All three bind overloads end in the same full bind, so
 * payloads and position never change what is drawn.
 */
package com.obvizo.tntv.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.obvizo.tntv.R
import com.obvizo.tntv.helpers.OnFragmentClickListener
import com.obvizo.tntv.helpers.getFriendlyTime
import com.obvizo.tntv.helpers.inflate
import com.obvizo.tntv.helpers.loadImg
import com.obvizo.tntv.helpers.parseHtml
import com.obvizo.tntv.models.items.NewsItem

import kotlinx.android.synthetic.main.news_item.view.*

class NewsDelegateAdapter(private val onNewsListener: OnFragmentClickListener) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent, onNewsListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        (holder as NewsDelegateAdapter.TurnsViewHolder).bind(item as NewsItem)
    }

    // Payloads are ignored, so every partial update redoes the whole bind.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType, payloads: List<Any>) {
        onBindViewHolder(holder, item)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType, position: Int) {
        onBindViewHolder(holder, item)
    }

    class TurnsViewHolder(parent: ViewGroup,private val onNewsListener: OnFragmentClickListener) : RecyclerView.ViewHolder(
        parent.inflate(R.layout.news_item)) {

        fun bind(item: NewsItem) {
            // A null image URL is replaced by an empty string before loadImg.
            itemView.thumbnail.loadImg(item.image_url ?: "")
            itemView.item_title.text = item.title?.parseHtml()
            itemView.item_date.text = item.date.getFriendlyTime()
            // The listener is set again on each bind, so a recycled view reports the id of the
            // item it now shows.
            itemView.setOnClickListener { onNewsListener.onNewsSelectedFromList(item.id) }
        }
    }
}
