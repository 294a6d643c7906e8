/*
 * Keeps a replaceable list of emission items for a RecyclerView and hands view creation and
 * binding to delegates looked up by each item's view type. The constructor registers one delegate,
 * under key 7. onCreateViewHolder and onBindViewHolder both fetch the delegate from the sparse
 * array and force it non-null, so every item must report view type 7.
 */
package com.obvizo.tntv.adapters

import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.tntv.helpers.OnFragmentClickListener
import com.obvizo.tntv.models.firebase.EmissionItem

class FavProgAdapter(fragmentClickListener: OnFragmentClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private lateinit var delegateAdapters: SparseArrayCompat<ViewTypeDelegateAdapter>
    private val items: ArrayList<EmissionItem>

    init {
        delegateAdapters = SparseArrayCompat()
        items = ArrayList()
        delegateAdapters.put(7, FavProgDelegateAdapter(fragmentClickListener))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return delegateAdapters.get(viewType)!!.onCreateViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val delegateAdapter = delegateAdapters.get(getItemViewType(position))!!
        delegateAdapter.onBindViewHolder(holder, items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].getViewType()
    }

    /**
     * A null list is ignored and keeps the current rows; otherwise the whole list is replaced and
     * every row is rebound.
     */
    fun addFavs(favs: List<EmissionItem>?) {
        if(favs != null) {
            items.clear()
            items.addAll(favs)
            this.notifyDataSetChanged()
        }
    }
}
