/*
 * Drives a search result list of loading rows, news rows, replay rows and group headers, picking a
 * delegate adapter per view type. The mode is fixed by itemId: with an id, only news rows are
 * kept, zoom can be changed, and the first result list scrolls to the row with that id. Without
 * one, results get a header, replay rows and a trailing loading row while more remain. Lists go
 * through an AsyncListDiffer: startSearch shows a spinner, clearAndAddResult replaces everything.
 */
package com.obvizo.tntv.adapters

import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.tntv.helpers.DataTypeConstants
import com.obvizo.tntv.helpers.OnFragmentClickListener
import com.obvizo.tntv.models.items.GroupHeaderItem
import com.obvizo.tntv.models.items.NewsItem
import com.obvizo.tntv.models.items.ReplayItem

// View types: 1 = loading, 2 = news, 3 = replay, 10 = group header
class SearchAdapter(
        listener: OnFragmentClickListener,
        private var itemId: String? = null
) : InfiniteScrollAdapter() {
    /**
     * Maps a view type to the delegate that creates and binds its holders; filled once in init,
     * and a type with no entry makes the !! lookups below throw.
     */
    private var delegateAdapters = SparseArrayCompat<ViewTypeDelegateAdapter>()

    private val loadingItem = object : ViewType {
        override fun getViewType(): Int {
            return 1
        }
    }

    /**
     * Starts false only in id mode and turns true after the first commit; while false,
     * clearAndAddResult attaches the scroll runnable.
     */
    private var isInitialized = false
    private var currentZoom = 4

    private val callback = object : DiffUtil.ItemCallback<ViewType>() {
        // Rows match when they share a view type and that type's key: id for news and replays,
        // title ignoring case for headers. Loading rows never match, so the differ treats the
        // loading row as removed and inserted on each submit.
        override fun areItemsTheSame(oldViewType: ViewType, newViewType: ViewType): Boolean {
            return if (newViewType.getViewType() == oldViewType.getViewType()) {
                when (newViewType.getViewType()) {
                    2 -> {
                        (oldViewType as NewsItem).id == (newViewType as NewsItem).id
                    }
                    3 -> {
                        (oldViewType as ReplayItem).id == (newViewType as ReplayItem).id
                    }
                    10 -> {
                        (oldViewType as GroupHeaderItem).title.equals(
                                (newViewType as GroupHeaderItem).title, true)

                    }
                    else -> {
                        false
                    }
                }
            } else {
                false
            }
        }

        // Returning true means a matched row is never rebound for a content change; a news row
        // keeping its id but with a new title keeps its old view.
        override fun areContentsTheSame(oldViewType: ViewType, newViewType: ViewType): Boolean = true

    }

    private var items = AsyncListDiffer<ViewType>(this, callback)
    override fun getItemCount(): Int = items.currentList.size

    fun getItemAtPosition(position: Int) = items.currentList[position]


    init {
        delegateAdapters.put(
            10,
            GroupHeaderDelegateAdapter(listener, false)
        )
        delegateAdapters.put(1, LoadingDelegateAdapter())
        if (itemId != null) {
            delegateAdapters.put(2, FullNewsDelegateAdapter(
                    currentZoom,
                    listener,
                    DataTypeConstants.SEARCH
            ))
        } else {
            delegateAdapters.put(
                2, NewsDelegateAdapter(
                    listener
                )
            )
            delegateAdapters.put(
                3, ReplaysForSearchDelegateAdapter(
                    listener
                )
            )
            isInitialized = true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            delegateAdapters.get(viewType)!!.onCreateViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val delegateViewType = delegateAdapters.get(getItemViewType(position))
        delegateViewType!!.onBindViewHolder(holder, items.currentList[position])
    }

    override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
            payload: MutableList<Any>
    ) {
        val delegateViewType = delegateAdapters.get(getItemViewType(position))
        delegateViewType!!.onBindViewHolder(holder, items.currentList[position], payload)
    }

    override fun getItemViewType(position: Int) = items.currentList[position].getViewType()

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Runs on every attach, including holders scrolled back into view, and only for full news
        // holders.
        if (holder is FullNewsDelegateAdapter.TurnsViewHolder) {
            holder.resetMotionLayout()
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
    }

    private lateinit var mRecyclerView: RecyclerView


    /**
     * Does nothing without itemId; otherwise the type-2 delegate is cast to
     * FullNewsDelegateAdapter, its zoom replaced, and every row notified with newZoom as payload.
     */
    fun modifyZoom(newZoom: Int) {
        if (itemId != null) {
            (delegateAdapters.get(2) as FullNewsDelegateAdapter).zoom = newZoom
            notifyItemRangeChanged(0, itemCount, newZoom)
        }
    }


    fun startSearch() {
        val newItems = mutableListOf<ViewType>()
        newItems.add(loadingItem)
        items.submitList(newItems)
    }

    fun clearAndAddResult(
            newItems: List<ViewType>,
            noMorePost: Boolean,
    ) {
        // Without an id, three results with noMorePost false give header, three rows and a loading
        // row; no results give only the "Aucun article trouvé" header. With an id, non-news rows
        // are dropped and no header or loading row is added.
        val array = mutableListOf<ViewType>()
        if (itemId != null) {
            if (newItems.isNotEmpty()) {
                array.addAll(newItems.filter { it.getViewType() == 2 })
            }
        } else {
            if (newItems.isNotEmpty()) {
                array.add(GroupHeaderItem("", "Résultats de la recherche"))
                array.addAll(newItems)
                if (!noMorePost) {
                    array.add(loadingItem)
                }
            } else {
                array.add(GroupHeaderItem("", "Aucun article trouvé"))
            }
        }
        // Passing the runnable as the commit callback makes the scroll run after currentList holds
        // the new rows, and only once.
        if (isInitialized) items.submitList(array) else items.submitList(array, runnable)
    }

    // Scrolls to the requested item once the first result list has been applied
    private val runnable = Runnable {
        // itemId is non-null here because isInitialized starts false only when an id was given.
        val position = returnItemPosition(itemId!!)
        if (position != null) {
            mRecyclerView.scrollToPosition(
                    position
            )
        }
        isInitialized = true
    }

    fun returnItemPosition(id: String): Int? {
        // The index counts every row in currentList, not just news rows; in [news a, news b] the
        // id of b gives 1, and an unknown id gives null.
        val newsItem = this.items.currentList.filter {
            it.getViewType() == 2
        }.map { it as NewsItem }.firstOrNull {
            it.id == id
        }
        return newsItem?.let { this.items.currentList.indexOf(it) }
    }

}
