/*
 * Binds the expandable live row. It looks up the live video in the Brightcove catalog with a
 * policy key chosen per player id, and fills the header and title from the item and the day
 * programs. A tap then shows and plays the player, or hides and pauses it. initPolicies must run
 * before rows bind, or every row uses the default policy resource.
 */
package com.obvizo.tntv.adapters

import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.recyclerview.widget.RecyclerView

import com.brightcove.player.edge.Catalog
import com.brightcove.player.edge.VideoListener
import com.brightcove.player.model.Video
import com.brightcove.player.view.BrightcoveExoPlayerVideoView
import com.obvizo.tntv.R
import com.obvizo.tntv.helpers.OnFragmentClickListener
import com.obvizo.tntv.helpers.inflate
import com.obvizo.tntv.models.firebase.DayProgram
import com.obvizo.tntv.models.firebase.LiveItem

import kotlinx.android.synthetic.main.live_item_expandable.view.*

/**
 * Live row played inline by the Brightcove player (LiveItem.mode other than "youtube").
 */
class LiveDelegateAdapter(listener: OnFragmentClickListener) : ViewTypeDelegateAdapter {

    // Policy key of each Brightcove player id
    private var policies: Map<String, String> = mapOf()

    // Replaces the whole map. Rows bound afterwards use it, and rows already bound keep the
    // catalog request they made.
    fun initPolicies(policies: Map<String, String>) {
        this.policies = policies
    }

    override fun onCreateViewHolder(parent: ViewGroup): TurnsViewHolder {
        return TurnsViewHolder(parent)
    }

    // Without payloads the title comes from an empty program list, so getNextLiveTitle returns the
    // item's own title.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        onBindViewHolder(holder, item, arrayListOf<DayProgram>())
    }

    // As for the YouTube live, the payloads are the day programs used to pick the live title.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType, payloads: List<Any>) {
        (holder as TurnsViewHolder).bind(item as LiveItem, payloads as ArrayList<DayProgram>, policies)
    }

    class TurnsViewHolder(parent: ViewGroup) : LiveRecyclerViewHolderHelper(parent.inflate(R.layout.live_item_expandable)) {
        val videoView: BrightcoveExoPlayerVideoView? = itemView.video_view

        fun bind(item: LiveItem, programs: ArrayList<DayProgram>, policies: Map<String, String>) {
            // Every bind starts collapsed, as a recycled holder may still show an earlier player.
            itemView.video_view.visibility = View.GONE
            val context = itemView.context
            // A player id missing from the map uses the default policy string resource.
            val policy = policies[item.brightcove_player_id] ?: context.getString(R.string.policy)
            // The lookup answers through the listener, so the video is added to the player only
            // when onVideo fires, and it stays hidden until the row is expanded.
            Catalog.Builder(itemView.video_view.eventEmitter, context.getString(R.string.account)).setPolicy(policy).build()
                .findVideoByID(item.brightcove_video_id ?: "", object : VideoListener() {
                    override fun onVideo(video: Video) {
                        itemView.video_view.add(video)
                    }
                })

            // Only an active live shows the expand button; INVISIBLE rather than GONE keeps its
            // space in the layout.
            if (item.active) {
                itemView.tv_title.text = context.getString(R.string.actuellement_direct)
                itemView.bt_expand.visibility = View.VISIBLE
            } else {
                itemView.tv_title.text = context.getString(R.string.prochains_directs)
                itemView.bt_expand.visibility = View.INVISIBLE
            }

            itemView.titre_live.text = getNextLiveTitle(item, programs)

            // The listener captures this item's active flag, so a recycled holder toggles by the
            // state of its latest bind.
            itemView.live_clickable_area.setOnClickListener { toggle(item.active) }
        }

        /**
         * Only a live item ever shows the player; it plays while expanded.
         */
        private fun toggle(isLive: Boolean) {
            val rotation: Float
            // Example: a collapsed live row expands, starts and turns the arrow to 180. Any other
            // tap, including every tap on a non-live row, hides and pauses the player and turns
            // the arrow back to 0.
            if (itemView.video_view.visibility == View.GONE && isLive) {
                rotation = 180f
                itemView.video_view.visibility = View.VISIBLE
                itemView.video_view.start()
            } else {
                rotation = 0f
                itemView.video_view.visibility = View.GONE
                itemView.video_view.pause()
            }
            itemView.bt_expand2.animate().rotation(rotation).interpolator = AccelerateDecelerateInterpolator()
        }
    }
}
