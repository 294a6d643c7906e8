/*
 * Delegate that renders one ReplayItem row with its image and HTML-parsed title, and reports
 * clicks together with the category id given to the delegate.
 */
package com.obvizo.tntv.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.tntv.R
import com.obvizo.tntv.helpers.OnFragmentClickListener
import com.obvizo.tntv.helpers.inflate
import com.obvizo.tntv.helpers.loadImg
import com.obvizo.tntv.helpers.parseHtml
import com.obvizo.tntv.models.items.ReplayItem
import kotlinx.android.synthetic.main.replay_item.view.*

class ReplaysDelegateAdapter(
    private val onReplayListener: OnFragmentClickListener,
    private val categId: String?
): ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent, onReplayListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        holder as TurnsViewHolder
        // The category id comes from the delegate, not from the item, so every row bound by one
        // delegate reports the same id.
        holder.bind(item as ReplayItem, categId)
    }

    class TurnsViewHolder(
        parent: ViewGroup,
        private val onReplayListener: OnFragmentClickListener
    ): RecyclerView.ViewHolder(parent.inflate(R.layout.replay_item)) {

        fun bind(item: ReplayItem, categId: String?) = with(this.itemView) {

            thumbnail.loadImg(item.image_url ?: "")
            item_title.text = item.title?.parseHtml()
            // The listener is replaced on each bind, so a recycled row reports the item it
            // currently shows.
            setOnClickListener { onReplayListener.onReplaySelectedFromList(item, categId) }
        }
    }

}
