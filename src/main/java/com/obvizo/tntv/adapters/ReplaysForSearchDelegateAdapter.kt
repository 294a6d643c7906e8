/*
 * Binds one row of replay search results. It inflates the replay_in_search_result_item layout,
 * fills the thumbnail, title and friendly date from a ReplayItem, and sends taps to the shared
 * OnFragmentClickListener. A parent adapter picks this delegate by view type and calls
 * onCreateViewHolder, then one of the onBindViewHolder overloads. Each overload ends in
 * TurnsViewHolder.bind.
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
import com.obvizo.tntv.models.items.ReplayItem
import kotlinx.android.synthetic.main.replay_in_search_result_item.view.*

class ReplaysForSearchDelegateAdapter(private val onReplayListener: OnFragmentClickListener) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent,onReplayListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        // These casts throw ClassCastException unless the holder came from this delegate and the
        // item is a ReplayItem.
        holder as TurnsViewHolder
        holder.bind(item as ReplayItem)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType, position: Int) {
        onBindViewHolder(holder, item)
    }

    // Payloads are ignored, so a partial update rebinds every field.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType, payloads: List<Any>) {
        onBindViewHolder(holder, item)
    }

    class TurnsViewHolder(
            parent: ViewGroup,
            private val onReplayListener: OnFragmentClickListener
    ) : RecyclerView.ViewHolder(parent.inflate(R.layout.replay_in_search_result_item)) {

        fun bind(item: ReplayItem) = with(itemView) {
            thumbnail.loadImg(item.image_url ?: "")
            item_title.text = item.title?.parseHtml()
            item_date.text = item.date.getFriendlyTime()
            setOnClickListener { onReplayListener.onReplaySelectedFromList(item, null) }
        }
    }
}
