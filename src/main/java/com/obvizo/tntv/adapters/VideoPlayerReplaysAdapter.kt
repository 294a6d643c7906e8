/*
 * Builds the list shown under the video player: an optional title header, an optional description,
 * then a loading row or an extra header followed by replays. Each item's view type selects a
 * registered delegate adapter that creates and binds its row, and clearAndAddReplays rebuilds the
 * whole list.
 */
package com.obvizo.tntv.adapters

import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.tntv.helpers.OnVideoPlayerFragmentClickListener
import com.obvizo.tntv.models.items.GroupHeaderItem
import com.obvizo.tntv.models.items.ReplayItem
import com.obvizo.tntv.models.items.SimpleTextItem

class VideoPlayerReplaysAdapter(
    onReplayListener: OnVideoPlayerFragmentClickListener,
    private val categId: String?,
    private val videoContent: String?,
    private val videoTitle: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Keys 10, 12, 1 and 3 are registered in init; every item's getViewType must return one of
     * them, or the !! lookups below throw.
     */
    private var delegateAdapters = SparseArrayCompat<ViewTypeDelegateAdapter>()
    private val loadingItem = object : ViewType {
        override fun getViewType() = 1
    }
    private var items: ArrayList<ViewType>

    init {
        items = ArrayList()
        delegateAdapters.put(10, GroupHeaderDelegateAdapter(null, true))
        delegateAdapters.put(12, SimpleTextNoPaddingDelegateAdapter(true))
        delegateAdapters.put(1, LoadingDelegateAdapter())
        delegateAdapters.put(3, VideoPlayerReplaysDelegateAdapter(onReplayListener, categId))
        setTitleAndContent(false)
        // Added after the title and text only when categId is set, as a placeholder that
        // clearAndAddReplays removes.
        if(this.categId != null) items.add(loadingItem)
    }

    override fun getItemCount(): Int =
        items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        delegateAdapters.get(viewType)!!.onCreateViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val delegateAdapter = delegateAdapters.get(getItemViewType(position))!!
        return delegateAdapter.onBindViewHolder(holder, items[position])
    }

    override fun getItemViewType(position: Int): Int = items[position].getViewType()

    fun clearAndAddReplays(news: List<ReplayItem>) {
        items.clear()
        // With a title, a description and three replays, the list becomes six rows: title, text,
        // the extra header, then the replays. An empty list leaves only the title and text.
        setTitleAndContent(news.isNotEmpty())
        items.addAll(news)
        notifyDataSetChanged()
    }

    private fun setTitleAndContent(moreEpisode: Boolean) {
        if(!this.videoTitle.isNullOrEmpty()) items.add(GroupHeaderItem("",this.videoTitle))
        if(!this.videoContent.isNullOrEmpty()) items.add(SimpleTextItem(this.videoContent))
        if(moreEpisode) items.add(GroupHeaderItem("","Autres épisodes"))
    }

}
