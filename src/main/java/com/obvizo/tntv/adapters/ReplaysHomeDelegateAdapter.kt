/*
 * Draws the latest replays section of the home list: a header title above a horizontal, three-row
 * grid of replay cards. Each bind builds a new ReplaysHomeListDelegateAdapter over the item's
 * replays and passes it the card width and the click listener. Taps on the inner cards reach
 * OnFragmentClickListener this way.
 */
package com.obvizo.tntv.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.tntv.R
import com.obvizo.tntv.helpers.OnFragmentClickListener
import com.obvizo.tntv.helpers.inflate
import com.obvizo.tntv.helpers.parseHtml
import com.obvizo.tntv.models.items.ReplaysForHomeItem
import kotlinx.android.synthetic.main.replay_home_list.view.*

/**
 * ReplaysHomeDelegateAdapter class is the adapter pattern that inflates the list of replays.
 */
class ReplaysHomeDelegateAdapter(private val onReplayListener: OnFragmentClickListener) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent,onReplayListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        holder as TurnsViewHolder
        holder.bind(item as ReplaysForHomeItem)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType, position: Int) {
        onBindViewHolder(holder, item)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType, payloads: List<Any>) {
        onBindViewHolder(holder, item)
    }

    class TurnsViewHolder(
            parent: ViewGroup,
            private val onReplayListener: OnFragmentClickListener
    ) : RecyclerView.ViewHolder(parent.inflate(R.layout.replay_home_list)) {

        fun bind(item: ReplaysForHomeItem) = with(itemView) {

            val dm = itemView.context.resources.displayMetrics
            // Cards are 80 percent of the screen width, so a display 1080 px wide gives 864 px.
            // The inner adapter applies this width to each card.
            val newWidth = (dm.widthPixels * 0.8).toInt()

            val recyclerAdapter = ReplaysHomeListDelegateAdapter(
                    item.replays, newWidth,onReplayListener)
            // The grid has three rows and scrolls horizontally, so replays fill columns of three;
            // 7 replays take 3 columns.
            val horizontalLayoutManager = GridLayoutManager(itemView.context, 3, GridLayoutManager.HORIZONTAL, false)

            // A null title hides the header, so no stale text from an earlier bind stays visible.
            item.title?.let {
                title.text = it.parseHtml()
                title.visibility = View.VISIBLE
            }?: run{
                title.visibility = View.GONE
            }


            rvEmissions.apply {
                setHasFixedSize(true)
                layoutManager = horizontalLayoutManager
                // This removes any scroll listeners left on this reused list before the new
                // adapter is set.
                clearOnScrollListeners()
                adapter = recyclerAdapter
            }
        }
    }
}
