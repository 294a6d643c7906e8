/*
 * Feeds a vertical replay list: an optional text row built from the description and broadcasting
 * strings, then an Episodes header, then replay rows, then a loading row while more may come. Rows
 * are dispatched by view type to delegate adapters kept in a SparseArrayCompat. The list lives in
 * an AsyncListDiffer, so every change goes through submitList and the diff callback. The
 * constructor shows the prefix plus the loading row; clearAndAddReplays then replaces the whole
 * list with the same prefix followed by the given replays.
 */
package com.obvizo.tntv.adapters

import android.util.Log
import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.tntv.helpers.OnFragmentClickListener
import com.obvizo.tntv.models.items.GroupHeaderItem
import com.obvizo.tntv.models.items.ReplayItem
import com.obvizo.tntv.models.items.SimpleTextItem

class ReplaysAdapter(
    onReplayListener: OnFragmentClickListener,
    private val categId: String?,
    private val description: String?,
    private val broadcasting: String?
): RecyclerView.Adapter<RecyclerView.ViewHolder>()  {

    private var delegateAdapters = SparseArrayCompat<ViewTypeDelegateAdapter>()
    /**
     * Every submission uses this one loading object, and rows of type 1 always match one another
     * in the diff.
     */
    private val loadingItem = object : ViewType {
        override fun getViewType() = 1
    }

    // View types: 1 loading, 3 replay, 10 group header, 12 text
    private val callback = object: DiffUtil.ItemCallback<ViewType>() {
        override fun areItemsTheSame(oldViewType: ViewType, newViewType: ViewType): Boolean {
            if (newViewType.getViewType() != oldViewType.getViewType()) {
                return false
            }

            return when(newViewType.getViewType()) {
                3 -> (oldViewType as ReplayItem).id == (newViewType as ReplayItem).id
                1 -> true
                10 -> (oldViewType as GroupHeaderItem).id == (newViewType as GroupHeaderItem).id
                // Text rows match when their text is equal ignoring case. Any view type not listed
                // here never matches, so such rows are removed and inserted again.
                12 -> (oldViewType as SimpleTextItem).text.equals((newViewType as SimpleTextItem).text, true)
                else -> false
            }
        }

        // Matched rows are unchanged when equal, so a replay whose fields change but whose id
        // stays the same is rebound.
        override fun areContentsTheSame(oldViewType: ViewType, newViewType: ViewType): Boolean = oldViewType == newViewType

    }

    private var items = AsyncListDiffer(this, callback)

    init {
        delegateAdapters.put(10, GroupHeaderDelegateAdapter(null, true))
        delegateAdapters.put(12, SimpleTextDelegateAdapter())
        delegateAdapters.put(1, LoadingDelegateAdapter())
        delegateAdapters.put(3, ReplaysDelegateAdapter(onReplayListener, categId))
        val postsList = mutableListOf<ViewType>()

        // Builds the intro text. With description A and broadcasting B, the text is A, a newline,
        // then Diffusion: B. With only B set, it is just Diffusion: B. With neither set, no text
        // row is added and the header comes first.
        var firstText = ""
        if (!description.isNullOrEmpty()) firstText = description

        if (!broadcasting.isNullOrEmpty()) {
            firstText = if (firstText.isBlank()) "Diffusion: $broadcasting" else "$firstText\nDiffusion: $broadcasting"
        }

        if (firstText.isNotBlank()) postsList.add(SimpleTextItem(firstText))
        postsList.add(GroupHeaderItem("", "Episodes"))
        postsList.add(loadingItem)

        items.submitList(postsList)
    }

    /**
     * Count, view type and binding all read the differ's currentList, which holds the last list
     * the differ has applied, not one still being diffed.
     */
    override fun getItemCount(): Int {
        return items.currentList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A view type with no registered delegate makes the non-null assertion throw.
        return delegateAdapters[viewType]!!.onCreateViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegateAdapters[getItemViewType(position)]!!.onBindViewHolder(holder, items.currentList[position])
    }

    override fun getItemViewType(position: Int): Int {
        return items.currentList[position].getViewType()
    }

    fun clearAndAddReplays(news: List<ReplayItem>, noMorePost: Boolean) {
        Log.d("GEGE", "Replays: ${news.size}")
        val postsList = mutableListOf<ViewType>()

        var firstText = ""
        if (!description.isNullOrEmpty()) firstText = description

        if (!broadcasting.isNullOrEmpty()) {
            firstText = if (firstText.isBlank()) "Diffusion: $broadcasting" else "$firstText\nDiffusion: $broadcasting"
        }

        if (firstText.isNotBlank()) postsList.add(SimpleTextItem(firstText))
        postsList.add(GroupHeaderItem("", "Episodes"))
        postsList.addAll(news)
        // When noMorePost is true the loading row is left out, so the diff removes it from the
        // screen.
        if (!noMorePost) postsList.add(loadingItem)

        items.submitList(postsList)
    }
}
