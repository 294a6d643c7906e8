/*
 * Binds category header rows in a RecyclerView. The delegate creates each holder with the optional
 * click listener and theme flag, and every bind variant ends up in the holder's bind. That method
 * shows the HTML-parsed title and sets its alignment. It shows the expand arrow and makes the row
 * clickable only when the item has a non-empty id, and a click passes the item's target type and
 * id to the listener.
 */
package com.obvizo.tntv.adapters

import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.obvizo.tntv.R
import com.obvizo.tntv.helpers.inflate
import com.obvizo.tntv.helpers.parseHtml
import com.obvizo.tntv.helpers.OnFragmentClickListener
import com.obvizo.tntv.models.items.GroupHeaderItem

import kotlinx.android.synthetic.main.group_header_item.view.*

/**
 * GroupHeaderDelegateAdapter: used when you need to display a category
 */
class GroupHeaderDelegateAdapter(
    private val onGroupHeaderClickListener: OnFragmentClickListener?,
    private val isDarkTheme: Boolean?
): ViewTypeDelegateAdapter {

    // The listener and theme flag are set when the holder is created, so all holders from this
    // delegate share them.
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        TurnsViewHolder(parent, onGroupHeaderClickListener, isDarkTheme)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        holder as TurnsViewHolder
        holder.bind(item as GroupHeaderItem)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType, position: Int) {
        onBindViewHolder(holder, item)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType,
        payloads: List<Any>
    ) {
        // Payloads are ignored here, so a partial update still does a full rebind.
        onBindViewHolder(holder, item)
    }

    /**
     * TurnsViewHolder : RecyclerView.ViewHolder used to display
     * groupheader items in the list
     *
     * @param parent The RecyclerView
     */
    class TurnsViewHolder(
        parent: ViewGroup,
        private val onGroupHeaderClickListener: OnFragmentClickListener?,
        private val isDarkTheme: Boolean?
    ): RecyclerView.ViewHolder(parent.inflate(R.layout.group_header_item)) {

        /**
         * bind : set the header for the feeds
         *
         * @param item: groupHeaderItem
         */
        fun bind(item: GroupHeaderItem) {

            // Display title
            itemView.title.text = item.title?.parseHtml()

            // Center title
            if (item.center)
                itemView.title.gravity = Gravity.CENTER
            // Align title left
            else
                itemView.title.gravity = Gravity.CENTER_VERTICAL

            // Display arrow and set click listener
            if (item.id.isNullOrEmpty()) {

                itemView.icon_expand.visibility = View.GONE

                // Holders are recycled, so clearing the listener stops a row without an id from
                // keeping a click handler from an earlier item.
                itemView.setOnClickListener(null)

            } else {

                itemView.icon_expand.visibility = View.VISIBLE

                itemView.setOnClickListener {

                    // With a null listener the click does nothing, though the row still reacts as
                    // clickable.
                    onGroupHeaderClickListener?.onGroupHeaderClick(item.targetType, item.id)
                }
            }

            // Force dark theme
            if (isDarkTheme == true) {
                // A null or false flag leaves the layout's text color as it is. The flag is fixed
                // per holder, so nothing needs resetting on rebind.
                itemView.title.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
            }
        }
    }
}
