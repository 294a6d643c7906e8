/*
 * Feeds a home screen RecyclerView that holds at most one row per section: live, news, featured,
 * highlights, journal, jeux, and a trailing newsletter row. Each add method stores its section in
 * a nullable field. It then calls reAdjustItems, which rebuilds the whole row list in a fixed
 * order and records where each section landed. The method then notifies an insert or a change at
 * that index. Delegates, looked up by view type, create and bind the rows. Video in live holders
 * starts and stops as those holders attach and detach.
 */
package com.obvizo.tntv.adapters

import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView

import com.obvizo.tntv.helpers.OnFragmentClickListener
import com.obvizo.tntv.helpers.toUne
import com.obvizo.tntv.models.firebase.DayProgram
import com.obvizo.tntv.models.firebase.LiveItem
import com.obvizo.tntv.models.items.CategNewsItem
import com.obvizo.tntv.models.items.FeaturedItem
import com.obvizo.tntv.models.items.Newsletter
import com.obvizo.tntv.models.items.TitleItem

class HomeNewsAdapter(listener: OnFragmentClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Maps each view type to the delegate that creates and binds its holders. It is filled once in
     * init, and the shown code never puts into it again.
     */
    private var delegateAdapters = SparseArrayCompat<ViewTypeDelegateAdapter>()
    /**
     * Flat row list that is rebuilt from the section fields on every change. Each entry's
     * getViewType selects its delegate.
     */
    private lateinit var items: ArrayList<ViewType>
    /**
     * Row index of each section as of the last reAdjustItems. A value only means something while
     * its section field is non-null, because an absent section leaves its index untouched.
     */
    private var liveItemsStartIndex: Int = 0
    private var featuredItemsStartIndex: Int = 0
    private var newsItemsStartIndex: Int = 0
    private var journalItemsStartIndex: Int = 0
    private var jeuxItemsStartIndex: Int = 0
    private var highlightsItemsStartIndex: Int = 0


    /**
     * Null means the section has no row yet. The first non-null assignment leads to an insert
     * notification, and later assignments lead to a change notification.
     */
    private var liveItems: LiveItem? = null
    private var highlightsItems: CategNewsItem? = null
    private var featuredItems: FeaturedItem? = null
    private var journalItems: CategNewsItem? = null
    private var jeuxItems: CategNewsItem? = null
    private var newsItems: CategNewsItem? = null
    private var newsletter: Newsletter? = null

    /**
     * Day programs passed to the live delegates at bind time. The same list instance is cleared
     * and refilled, never replaced.
     */
    private lateinit var programs: ArrayList<DayProgram>

    init {
        // Delegates keyed by the view type of the items they render
        delegateAdapters.put(4, TitleDelegateAdapter(listener))
        delegateAdapters.put(5, LiveDelegateAdapter(listener))

        delegateAdapters.put(6, CategNewsDelegateAdapter(listener))
        delegateAdapters.put(8, CategJournauxDelegateAdapter(listener))
        delegateAdapters.put(9, CategJeuxDelegateAdapter(listener))
        delegateAdapters.put(13, CategHighlightsDelegateAdapter(listener))
        delegateAdapters.put(14, FeaturedAllDelegateAdapter(listener))
        delegateAdapters.put(17, NewsletterDelegateAdapter(listener))

        delegateAdapters.put(20, LiveYoutubeDelegateAdapter())

        this.items = ArrayList()
        programs = arrayListOf()

        // Non-null from construction, so the newsletter row always exists and is always the last
        // row. The list is built now, so the first section added is its only insert.
        this.newsletter = Newsletter()
        reAdjustItems()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Throws a NullPointerException if an item reports a view type that has no delegate registered
     * in init.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return delegateAdapters.get(viewType)!!.onCreateViewHolder(parent)
    }

    /**
     * The delegate and the row come from the same position, so the row passed is always of the
     * type that delegate was registered under.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Live delegates also need the day's programs
        if (getItemViewType(position) == 5 || getItemViewType(position) == 20) {
            delegateAdapters.get(getItemViewType(position))!!.onBindViewHolder(holder, items[position], programs)
        } else {
            delegateAdapters.get(getItemViewType(position))!!.onBindViewHolder(holder, items[position])
        }
    }

    /**
     * Restarts playback only when the video view is visible, so a hidden video is not started when
     * its row scrolls back in.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is LiveDelegateAdapter.TurnsViewHolder) {
            if (holder.videoView?.visibility == View.VISIBLE) {
                holder.videoView.start()
            }
        }
    }

    /**
     * Stops playback whenever a live holder leaves the window, pairing with the start on attach.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is LiveDelegateAdapter.TurnsViewHolder) {
            holder.videoView?.stopPlayback()
        }
    }

    /**
     * When the adapter is removed, stops playback for live holders found at adapter positions from
     * 0 up to, but not including, the current child count.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        for (i in 0 until recyclerView.childCount) {
            val holder = recyclerView.findViewHolderForAdapterPosition(i)
            if (holder != null) {
                if (holder is LiveDelegateAdapter.TurnsViewHolder) {
                    holder.videoView?.stopPlayback()
                }
            }
        }
    }

    /**
     * The view type comes from the item itself, and that is how each row is paired with its
     * delegate.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].getViewType()
    }

    /**
     * Each feed entry is routed by its view type: 6 for news, 13 for highlights, 8 for journal, 9
     * for jeux, and any other type is skipped. If a feed holds two entries of one type, the first
     * is inserted and then changed to the second.
     */
    fun addFeed(feed: List<CategNewsItem>) {
        Log.d("GEGE", "addFeed()")
        for(categFeed in feed) {
            when(categFeed.getViewType()) {
                6 -> {
                    if (newsItems == null) {
                        newsItems = categFeed
                        reAdjustItems()
                        // Example: with only the newsletter present, news lands at 0. The insert
                        // is therefore at 0, and the newsletter moves to 1.
                        notifyItemInserted(newsItemsStartIndex)
                    } else {
                        newsItems = categFeed
                        reAdjustItems()
                        notifyItemChanged(newsItemsStartIndex)
                    }
                }
                13 -> {
                    if (highlightsItems == null) {
                        highlightsItems = categFeed
                        reAdjustItems()
                        notifyItemInserted(highlightsItemsStartIndex)
                    } else {
                        highlightsItems = categFeed
                        reAdjustItems()
                        notifyItemChanged(highlightsItemsStartIndex)
                    }
                }
                8 -> {
                    if (journalItems == null) {
                        journalItems = categFeed
                        reAdjustItems()
                        notifyItemInserted(journalItemsStartIndex)
                    } else {
                        journalItems = categFeed
                        reAdjustItems()
                        notifyItemChanged(journalItemsStartIndex)
                    }
                }
                9 -> {
                    if (jeuxItems == null) {
                        jeuxItems = categFeed
                        reAdjustItems()
                        notifyItemInserted(jeuxItemsStartIndex)
                    } else {
                        jeuxItems = categFeed
                        reAdjustItems()
                        notifyItemChanged(jeuxItemsStartIndex)
                    }
                }
                else -> {}
            }
        }

    }

    /**
     * Live is placed first in reAdjustItems, so a first live item is always inserted at position 0
     * and every other row shifts down by one.
     */
    fun addLive(live: LiveItem) {
        Log.d("GEGE", "addLive()")
        if (liveItems == null) {
            liveItems = live
            reAdjustItems()
            notifyItemInserted(liveItemsStartIndex)
        } else {
            liveItems = live
            reAdjustItems()
            notifyItemChanged(liveItemsStartIndex)
        }
    }


    /**
     * The cast holds because key 5 is registered with a LiveDelegateAdapter in init.
     */
    fun addPolicies(policies: Map<String, String>) {
        (delegateAdapters.get(5) as LiveDelegateAdapter).initPolicies(policies)
    }


    /**
     * Position 0 holds the live row whenever a live item has been added, because live is placed
     * first. The refresh rebinds that row with the new programs.
     */
    fun addLiveInfos(programs: List<DayProgram>) {
        Log.d("GEGE", "addLiveInfos()")
        this.programs.clear()
        this.programs.addAll(programs)
        notifyItemChanged(0)
    }

    /**
     * Featured sits after news. Its index is 1 when news is present and 0 otherwise, plus one more
     * when a live row exists.
     */
    fun addFeatured(featured: FeaturedItem) {
        Log.d("GEGE", "addFeatured()")
        if (featuredItems == null) {
            featuredItems = featured
            reAdjustItems()
            notifyItemInserted(featuredItemsStartIndex)
        } else {
            featuredItems = featured
            reAdjustItems()
            notifyItemChanged(featuredItemsStartIndex)
        }
    }

    private fun extractFeaturedItems(container: FeaturedItem) {
        val list = ArrayList<ViewType>()
        list.add(TitleItem("a la télé aujourd'hui", null, true, true))

        val programsSize = container.programs.size

        if (programsSize % 2 == 0) {
            list.addAll(container.programs)
        } else {
            if (!list.isNullOrEmpty()) {
                list.add(container.programs[0].toUne())
                list.addAll(container.programs.subList(1, programsSize))
            }
        }
        items.addAll(list)
    }

    /**
     * Rebuilds from scratch rather than inserting, so row order always follows the order of the
     * checks below, whatever order the sections arrived in. Each start index is read before its
     * add, so it equals that row's position.
     */
    private fun reAdjustItems() {
        this.items.clear()
        if (liveItems != null) {
            liveItemsStartIndex = items.size
            this.items.add(liveItems!!)
        }
        if (newsItems != null) {
            newsItemsStartIndex = items.size
            this.items.add(newsItems!!)
        }
        if (featuredItems != null) {
            featuredItemsStartIndex = items.size
            this.items.add(featuredItems!!)
        }
        if (highlightsItems != null) {
            highlightsItemsStartIndex = items.size
            this.items.add(highlightsItems!!)
        }
        if (journalItems != null) {
            journalItemsStartIndex = items.size
            this.items.add(journalItems!!)
        }
        if (jeuxItems != null) {
            jeuxItemsStartIndex = items.size
            this.items.add(jeuxItems!!)
        }

        // No start index is kept for the newsletter, because it is never notified on its own.
        if (newsletter != null) {
            this.items.add(newsletter!!)
        }
    }


}
