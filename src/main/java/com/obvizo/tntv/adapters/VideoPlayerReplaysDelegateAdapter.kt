/*
 * Creates and binds rows for replay items: each row shows a thumbnail and an HTML-parsed title,
 * and a tap passes the item and category ID to the listener.
 */
package com.obvizo.tntv.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.tntv.R
import com.obvizo.tntv.helpers.inflate
import com.obvizo.tntv.helpers.loadImg
import com.obvizo.tntv.helpers.OnVideoPlayerFragmentClickListener
import com.obvizo.tntv.helpers.parseHtml
import com.obvizo.tntv.models.items.ReplayItem
import kotlinx.android.synthetic.main.replay_item.view.*

class VideoPlayerReplaysDelegateAdapter(
    private val onReplayListener: OnVideoPlayerFragmentClickListener,
    private val categId: String?
) :
    ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        TurnsViewHolder(parent, onReplayListener)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        (holder as TurnsViewHolder).bind(item as ReplayItem, categId)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType, position: Int) {
        // The position and payload overloads ignore their extra argument and do a full rebind.
        onBindViewHolder(holder, item)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType, payloads: List<Any>) {
        onBindViewHolder(holder, item)
    }

    class TurnsViewHolder(parent: ViewGroup, private val onReplayListener: OnVideoPlayerFragmentClickListener) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.replay_item)) {
        fun bind(item: ReplayItem, categId: String?) {
            // A missing image URL is passed as an empty string.
            itemView.thumbnail.loadImg(item.image_url ?: "")
            itemView.item_title.text = item.title?.parseHtml()
            // The listener is replaced on every bind, so a recycled row reports the item it now
            // shows.
            itemView.setOnClickListener {
                onReplayListener.onReplaySelected(item, categId)
            }
        }
    }
}
