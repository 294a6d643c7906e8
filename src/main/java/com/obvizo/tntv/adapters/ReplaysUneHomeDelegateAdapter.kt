/*
 * Renders a headline block in a RecyclerView: the outer adapter asks this delegate for a holder,
 * which inflates replays_une_item, and each ReplaysUneItem then goes to the holder's bind. Bind
 * fills an optional heading and the first two entries of item.journal.news, each inside its own
 * constraint Group. Taps on either entry's thumbnail or title go to the shared
 * OnFragmentClickListener. Every onBindViewHolder overload ends in the same full bind.
 */
package com.obvizo.tntv.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.tntv.R
import com.obvizo.tntv.helpers.OnFragmentClickListener
import com.obvizo.tntv.helpers.inflate
import com.obvizo.tntv.helpers.loadImg
import com.obvizo.tntv.helpers.parseHtml
import com.obvizo.tntv.models.items.ReplayItem
import com.obvizo.tntv.models.items.ReplaysUneItem

class ReplaysUneHomeDelegateAdapter(
        private val onReplayListener: OnFragmentClickListener
) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ReplaysUneHomeDelegateAdapter.TurnsViewHolder(parent, onReplayListener)
    }

    /**
     * The casts assume only ReplaysUneItem values and holders built by this delegate arrive here;
     * anything else throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        (holder as ReplaysUneHomeDelegateAdapter.TurnsViewHolder).bind(item as ReplaysUneItem)
    }

    /**
     * Position and payloads are ignored, so a payload-only update still redoes the whole bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType, position: Int) {
        onBindViewHolder(holder, item)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType, payloads: List<Any>) {
        onBindViewHolder(holder, item)
    }

    class TurnsViewHolder(
            parent: ViewGroup,
            private val onReplayListener: OnFragmentClickListener
    ) : RecyclerView.ViewHolder(parent.inflate(R.layout.replays_une_item)) {
        /**
         * Each branch sets visibility both ways because holders are recycled: binding an item with
         * one replay into a holder last used for two would leave group2 showing unless it is set
         * to GONE here.
         */
        fun bind(item: ReplaysUneItem) {
            if (item.title != null) {
                itemView.findViewById<TextView>(R.id.titre_actus).text =
                        item.title.parseHtml()
                itemView.findViewById<TextView>(R.id.titre_actus).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.titre_actus).visibility = View.GONE
            }
            itemView.visibility = View.VISIBLE
            if (item.journal.news.isNotEmpty()) {
                itemView.findViewById<Group>(R.id.group1).visibility = View.VISIBLE
                // The entry is cast to ReplayItem, so the first two news entries must be replays;
                // entries past index 1 are never shown.
                val replay = item.journal.news[0] as ReplayItem
                // A null image_url is passed on as an empty string rather than skipping loadImg.
                itemView.findViewById<ImageView>(R.id.thumbnail_actu_une).loadImg(
                        replay.image_url ?: ""
                )
                itemView.findViewById<TextView>(R.id.titre_actu_une).text = replay.title?.parseHtml()
                // Listeners are replaced on every bind, so they capture the current item's replay
                // rather than one from an earlier bind; the second argument is always null from
                // this view.
                itemView.findViewById<ImageView>(R.id.thumbnail_actu_une).setOnClickListener {
                    onReplayListener.onReplaySelectedFromList(replay, null)
                }
                itemView.findViewById<TextView>(R.id.titre_actu_une).setOnClickListener {
                    onReplayListener.onReplaySelectedFromList(replay, null)
                }
            } else {
                itemView.findViewById<Group>(R.id.group1).visibility = View.GONE
            }
            if (item.journal.news.size > 1) {
                itemView.findViewById<Group>(R.id.group2).visibility = View.VISIBLE
                val replay = item.journal.news[1] as ReplayItem
                itemView.findViewById<ImageView>(R.id.thumbnail_actu_une2).loadImg(
                        replay.image_url ?: ""
                )
                itemView.findViewById<TextView>(R.id.titre_actu_une2).text = replay.title?.parseHtml()
                itemView.findViewById<ImageView>(R.id.thumbnail_actu_une2).setOnClickListener {
                    onReplayListener.onReplaySelectedFromList(replay, null)
                }
                itemView.findViewById<TextView>(R.id.titre_actu_une2).setOnClickListener {
                    onReplayListener.onReplaySelectedFromList(replay, null)
                }
            } else {
                itemView.findViewById<Group>(R.id.group2).visibility = View.GONE
            }
        }
    }
}
