/*
 * Builds the list for the replays home screen from three stored sources: a headline journal, the
 * latest replays and the replay categories. Each row is drawn by a delegate chosen by its view
 * type. Each clearAndAdd method clears the rows and updates one source, then arrangeItems rebuilds
 * all rows from every source, so the sections come out in the same order whichever source arrives
 * first. Until the first such call the list holds one loading row.
 */
package com.obvizo.tntv.adapters

import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.tntv.helpers.OnFragmentClickListener
import com.obvizo.tntv.models.firebase.CategReplaysItem
import com.obvizo.tntv.models.items.CategNewsItem
import com.obvizo.tntv.models.items.ReplayItem
import com.obvizo.tntv.models.items.ReplaysForHomeItem
import com.obvizo.tntv.models.items.ReplaysUneItem

class ReplaysHomeAdapter(onFragmentClickListener: OnFragmentClickListener): RecyclerView.Adapter<RecyclerView.ViewHolder>()  {
    /**
     * Keys are the view types returned by row items. A type with no entry makes onCreateViewHolder
     * and onBindViewHolder throw on the !!.
     */
    private var delegateAdapters = SparseArrayCompat<ViewTypeDelegateAdapter>()

    private val loadingItem = object : ViewType {
        override fun getViewType() = 1 // loading
    }

    private var journal : CategNewsItem? = null
    private var replays  = ArrayList<ReplayItem>()
    private var categories = ArrayList<CategReplaysItem>()

    private var items = ArrayList<ViewType>()

    init {
        delegateAdapters.put(18, ReplaysUneHomeDelegateAdapter(onFragmentClickListener))      //Cas héro
        delegateAdapters.put(3, ReplaysHomeDelegateAdapter(onFragmentClickListener))  //Cas replays
        delegateAdapters.put(7, ReplayCategoryDelegateAdapter(onFragmentClickListener))                               //Cas Cateogires replays
        delegateAdapters.put(1, LoadingDelegateAdapter())                               //Cas loading

        journal = null
        items.add(loadingItem)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return delegateAdapters.get(viewType)!!.onCreateViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val delegateAdapter = delegateAdapters.get(getItemViewType(position))!!
        delegateAdapter.onBindViewHolder(holder,items[position])
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].getViewType()
    }

    fun addJournal(feed: List<CategNewsItem>){
        // 8: headline journal
        val journal = feed.filter { it.getViewType()  == 8}
        // Only the first matching item is used, and an empty match leaves the list untouched.
        if(journal.isNotEmpty()){
            clearAndAddJournal(journal[0])
        }
    }

    fun clearAndAddJournal(j: CategNewsItem){

        items.clear()
        journal = j

        arrangeItems()

        notifyDataSetChanged()
    }

    fun clearAndAddReplays(changedReplays: List<ReplayItem>){
        // Clearing items first drops the loading row, so if every source is still empty afterwards
        // the list has no rows at all.
        items.clear()

        replays.clear()
        replays.addAll(changedReplays)

        arrangeItems()

        notifyDataSetChanged()
    }

    fun clearAndAddCategories(replaysCatList: List<CategReplaysItem>){
        items.clear()
        categories.clear()
        categories.addAll(replaysCatList)

        arrangeItems()


        notifyDataSetChanged()
    }

    /**
     * Rows go in this order: the journal row, then one row holding all replays, then one row per
     * category. For example, a journal, 5 replays and 2 categories give 4 rows.
     */
    private fun arrangeItems(){

        if(journal != null)
            items.add(ReplaysUneItem("Journaux TV", journal!!))

        if(replays.isNotEmpty()){
            items.add(ReplaysForHomeItem("Derniers Replays", replays))
        }

        if(categories.isNotEmpty()){
            items.addAll(categories)
        }
    }
}
