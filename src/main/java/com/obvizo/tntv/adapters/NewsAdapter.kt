/*
 * Holds the news feed rows and sends each row to a delegate adapter chosen by its view type: 1
 * loading, 2 news, 4 title and 11 une. Type 2 uses FullNewsDelegateAdapter when a dataType is
 * given and NewsDelegateAdapter otherwise. clearAndAddNews rebuilds the list from the stored une
 * and title plus the incoming news. setUne inserts or replaces the une at the top. modifyZoom
 * pushes a new zoom into the full-news delegate.
 */
package com.obvizo.tntv.adapters

import android.view.ViewGroup

import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView

import com.obvizo.tntv.helpers.OnFragmentClickListener
import com.obvizo.tntv.models.items.CategNewsItem
import com.obvizo.tntv.models.items.NewsItem
import com.obvizo.tntv.models.items.TitleItem

class NewsAdapter(listener: OnFragmentClickListener, private val dataType: Int? = null): InfiniteScrollAdapter() {

    private var delegateAdapters = SparseArrayCompat<ViewTypeDelegateAdapter>()

    /**
     * A single shared instance reports type 1, so LoadingDelegateAdapter draws it as the trailing
     * loading row.
     */
    private val loadingItem = object: ViewType {
        override fun getViewType() = 1
    }

    private var items = ArrayList<ViewType>()
    private var titleItem: TitleItem? = null
    private var une: CategNewsItem? = null
    /**
     * Read only when the delegates are built; later zoom changes go straight to the delegate
     * through modifyZoom.
     */
    private var currentZoom = 4

    init {
        delegateAdapters.put(1, LoadingDelegateAdapter())
        delegateAdapters.put(4, TitleDelegateAdapter(listener))
        delegateAdapters.put(11, UneDelegateAdapter(listener))
        if (dataType != null) {
            delegateAdapters.put(2, FullNewsDelegateAdapter(currentZoom, listener, dataType))
        } else {
            delegateAdapters.put(2, NewsDelegateAdapter(listener))
        }
        // Until clearAndAddNews runs, the list holds only the loading row. setTitle stores the
        // title but does not add it to items.
        items.add(loadingItem)
        setTitle("SUR TNTV NEWS")
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The !! throws if a view type has no registered delegate.
        return delegateAdapters.get(viewType)!!.onCreateViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val delegateAdapter = delegateAdapters.get(getItemViewType(position))!!
        delegateAdapter.onBindViewHolder(holder, items[position])
    }

    /**
     * The payload overload passes payloads through, for example the zoom value sent by modifyZoom.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payload: MutableList<Any>) {
        val delegateAdapter = delegateAdapters.get(getItemViewType(position))!!
        delegateAdapter.onBindViewHolder(holder, items[position], payload)
    }

    override fun getItemViewType(position: Int) = items[position].getViewType()

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Only full-news holders are reset, each time one is attached to the window.
        if(holder is FullNewsDelegateAdapter.TurnsViewHolder) {
            holder.resetMotionLayout()
        }
    }

    /**
     * Works only with a dataType, because only then does slot 2 hold a FullNewsDelegateAdapter for
     * the cast. Every row gets the zoom as a payload; with 5 rows that is
     * notifyItemRangeChanged(0, 5, newZoom).
     */
    fun modifyZoom(newZoom: Int) {
        if(dataType != null) {
            (delegateAdapters.get(2) as FullNewsDelegateAdapter).zoom = newZoom
            notifyItemRangeChanged(0, itemCount, newZoom)
        }
    }

    /**
     * Rows are added in this order: une, then the title (list mode only), then only the type-2
     * news, then the loading row if more posts are expected in list mode. With an une, a title, 3
     * news and noMorePost false, that gives 6 rows.
     */
    fun clearAndAddNews(news: List<ViewType>, noMorePost: Boolean) {
        items.clear()

        une?.let { items.add(it) }

        if (titleItem != null && dataType == null) {
            items.add(titleItem!!)
        }
        items.addAll(
            news.filter { it.getViewType() == 2 })
        if (!noMorePost && dataType == null) {
            items.add(loadingItem)
        }

        // The list may shrink (a refresh), so the whole data set is reported changed.
        notifyDataSetChanged()
    }

    fun returnItemPosition(id: String): Int? {
        // Every type-2 item is cast to NewsItem. The returned index counts une and title rows;
        // null means no match.
        items.filter { it.getViewType() == 2 }.map {it as NewsItem}.firstOrNull {it.id == id}?.let {
            return items.indexOf(it)
        }
        return null
    }

    fun getItemAtPosition(position: Int) = items[position]

    /**
     * If the same news is already the une, the method returns early, with no scroll and no store.
     * Otherwise it replaces index 0, which holds the une because both this method and
     * clearAndAddNews put it first. Storing the une lets later rebuilds keep it.
     */
    fun setUne(une: CategNewsItem, recyclerView: RecyclerView?) {
        if(this.une != null) {
            this.une?.let{u ->
                if(u.news == une.news) {
                    return
                }
                items.removeAt(0)
                items.add(0, une)
                notifyItemChanged(0)
            }
        } else {
            items.add(0, une)
            notifyItemInserted(0)
        }
        recyclerView?.smoothScrollToPosition(0)
        this.une = une
    }

    /**
     * The title takes effect at the next clearAndAddNews, and no change is notified.
     */
    fun setTitle(title: String, id: String? = null) {
        titleItem = TitleItem(title, id)
    }
}
