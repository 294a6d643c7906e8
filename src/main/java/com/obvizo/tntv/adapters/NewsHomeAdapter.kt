/*
 * Feeds the news home RecyclerView by handing each row to a delegate adapter chosen by the row's
 * view type. The constructor registers one delegate per type key and seeds the list with a single
 * loading row. addCategs later replaces the whole list with category rows and a trailing
 * newsletter row. Both creation and binding look the delegate up through getItemViewType, so every
 * item must report a type registered here.
 */
package com.obvizo.tntv.adapters

import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.tntv.helpers.OnFragmentClickListener
import com.obvizo.tntv.models.items.CategNewsItem
import com.obvizo.tntv.models.items.Newsletter
import com.obvizo.tntv.models.items.TitleItem

class NewsHomeAdapter(listener: OnFragmentClickListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var delegateAdapters = SparseArrayCompat<ViewTypeDelegateAdapter>()
    private var items: ArrayList<ViewType>
    /**
     * Its type 1 is the key under which LoadingDelegateAdapter is registered below.
     */
    private val loadingItem = object : ViewType {
        override fun getViewType() = 1
    }

    init {
        delegateAdapters.put(1, LoadingDelegateAdapter())
        delegateAdapters.put(4, TitleDelegateAdapter(listener))
        delegateAdapters.put(11, UneDelegateAdapter(listener))
        delegateAdapters.put(2, NewsDelegateAdapter(listener))
        delegateAdapters.put(8, CategJournauxDelegateAdapter(listener))
        delegateAdapters.put(19, CategSportsDelegateAdapter(listener))
        delegateAdapters.put(17, NewsletterDelegateAdapter(listener))

        items = ArrayList()
        items.add(loadingItem)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): RecyclerView.ViewHolder {
        // A view type with no registered delegate makes !! throw a NullPointerException.
        return delegateAdapters.get(viewType)!!.onCreateViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        delegateAdapters.get(type)!!.onBindViewHolder(holder, items[position])
    }

    override fun getItemViewType(position: Int): Int {
        return items.get(position).getViewType()
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is FullNewsDelegateAdapter.TurnsViewHolder) {
            holder.resetMotionLayout()
        }
    }

    fun addCategs(categs: List<CategNewsItem>) {
        // Clearing also drops the loading row; with an empty categs list the adapter ends up
        // holding only the newsletter row.
        items.clear()
        categs.forEach {
            addCateg(it)
        }
        items.add(Newsletter())
        notifyDataSetChanged()
    }

    private fun addCateg(categ: CategNewsItem) {
        // A category without news adds nothing, not even its title.
        if (categ.news.isEmpty()) return
        var pos = items.size
        // Types 11, 8 and 19, which are also keys registered above, add the category as one row.
        // Any other type becomes a TitleItem followed by each news item as its own row; with 3
        // rows already present, the title lands at index 3 and the news starts at index 4.
        when (categ.type) {
            11 -> {
                items.add(categ)
            }
            8 -> {
                items.add(categ)
            }
            19 -> {
                items.add(categ)
            }
            else -> {
                items.add(pos, TitleItem(categ.title, categ.id))
                items.addAll(++pos, categ.news)
            }
        }
    }

}
