/*
 * Shows one live-stream row in a RecyclerView. The holder loads a YouTube embed page for the
 * item's custom_video_id into the player web view. It then sets the heading and the first expand
 * button from the item's active flag, and shows a title that getNextLiveTitle builds from the day
 * programs. The payload-less bind goes through the payload bind with an empty program list.
 * Tapping the clickable area calls toggle, which shows or hides the player and animates the second
 * arrow.
 */
package com.obvizo.tntv.adapters

import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.recyclerview.widget.RecyclerView

import com.obvizo.tntv.R
import com.obvizo.tntv.helpers.inflate
import com.obvizo.tntv.models.firebase.DayProgram
import com.obvizo.tntv.models.firebase.LiveItem

import kotlinx.android.synthetic.main.live_yt_item_expandable.view.*

class LiveYoutubeDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): TurnsViewHolder {
        return TurnsViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        // No payloads means no programs, so getNextLiveTitle receives an empty list here.
        onBindViewHolder(holder, item, arrayListOf<DayProgram>())
    }

    // The payloads are expected to be the day programs and are handed to bind unchanged.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType, payloads: List<Any>) {
        (holder as LiveYoutubeDelegateAdapter.TurnsViewHolder).bind(item as LiveItem, payloads as ArrayList<DayProgram>)
    }

    class TurnsViewHolder(parent: ViewGroup) : LiveRecyclerViewHolderHelper(parent.inflate(R.layout.live_yt_item_expandable)) {
        // The video id goes between these two parts of a YouTube embed page
        private val prefix = "<body style=\"margin:0\"><iframe style=\"width: 100%; height:100%\" width=\"480\" height=\"270\" src=\"https://www.youtube.com/embed/"
        private val suffix = "?feature=oembed\" frameborder=\"0\" allow=\"accelerometer; autoplay; encrypted-media; gyroscope; picture-in-picture\" allowfullscreen></iframe></body>"

        fun bind(item: LiveItem, programs:ArrayList<DayProgram>) {
            // Every bind starts collapsed, arrow included, because toggle treats a GONE player as
            // the collapsed state and a recycled holder may still show an earlier player.
            itemView.player.visibility = View.GONE
            itemView.bt_expand2.rotation = 0f
            itemView.player.settings.javaScriptEnabled = true
            // The page is built by joining prefix, video id and suffix, so an id of "abc" ends up
            // as embed/abc?feature=oembed inside the iframe src.
            itemView.player.loadData(prefix + item.custom_video_id + suffix, "text/html", null)

            if (item.active) {
                itemView.tv_title.text = itemView.context.getString(R.string.actuellement_direct)
                itemView.bt_expand.visibility = View.VISIBLE

            } else {
                itemView.tv_title.text = itemView.context.getString(R.string.prochains_directs)
                // INVISIBLE rather than GONE keeps the button's space, so the row keeps the same
                // layout whether or not the item is live.
                itemView.bt_expand.visibility = View.INVISIBLE
            }

            itemView.titre_live.text = getNextLiveTitle(item, programs)

            // The listener captures this item's active flag, and each bind replaces the previous
            // listener.
            itemView.live_clickable_area.setOnClickListener { toggle(item.active) }
        }


        /**
         * From the collapsed state the arrow always turns to 180 degrees, but the player appears
         * only when isLive is true. For a non-live item the player stays GONE, so every later tap
         * takes this same branch again and the arrow stays at 180. From the expanded state the
         * arrow returns to 0 and the player is hidden.
         */
        private fun toggle(isLive: Boolean) {
            val rotation: Float
            if (itemView.player.visibility == View.GONE) {
                rotation = 180f
                if(isLive) {
                    itemView.player.visibility = View.VISIBLE
                } else {
                    itemView.player.visibility = View.GONE
                }
            } else {
                rotation = 0f
                itemView.player.visibility = View.GONE
            }
            itemView.bt_expand2.animate().rotation(rotation).interpolator = AccelerateDecelerateInterpolator()
        }
    }
}
