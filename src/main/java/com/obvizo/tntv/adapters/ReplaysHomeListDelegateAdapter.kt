/*
 * Backs the inner horizontal grid of the home replays section and shows one card per ReplayItem,
 * with thumbnail, title and friendly date. The width and click listener come from
 * ReplaysHomeDelegateAdapter, so every card uses the width computed there.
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
import kotlinx.android.synthetic.main.replay_home_item.view.*

/**
 * ReplaysHomeListDelegateAdapter class is the adapter pattern that inflates the list of replays.
 */
class ReplaysHomeListDelegateAdapter(private val replays: List<ReplayItem>,private val newWidth: Int,
                                     private  val onReplayListener: OnFragmentClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun getItemCount(): Int {
        return replays.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent,
                newWidth, onReplayListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as TurnsViewHolder
        // Positions index directly into replays, so the list's size must match what getItemCount
        // last reported.
        holder.bind(replays[position])
    }



    override fun getItemViewType(position: Int): Int {
        // This is always 3 because there is only one kind of row, and viewType is ignored in
        // onCreateViewHolder.
        return 3 // replay
    }


    class TurnsViewHolder(parent: ViewGroup,private val newWidth: Int,
                          private val onReplayListener: OnFragmentClickListener,
    ) : RecyclerView.ViewHolder(parent.inflate(R.layout.replay_home_item)) {

        fun bind(item: ReplayItem) = with(itemView) {
            // The width is set on every bind because holders are recycled.
            layoutParams.width = newWidth

            // A null image URL passes an empty string to loadImg.
            thumbnail.loadImg(item.image_url ?: "")
            item_title.text = item.title?.parseHtml()
            item_date.text = item.date.getFriendlyTime()

            setOnClickListener{
                onReplayListener.onReplaySelectedFromList(item, null)
            }
        }
    }

}
