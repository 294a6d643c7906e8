/*
 * Binds a TitleItem into a header row whose voir_plus view and click action depend on the item.
 * The listener is given once to the adapter and passed to each holder it creates. Every bind
 * overload ends in the two-argument one, which casts the holder and item and calls the holder's
 * bind. Each bind picks which listener callback a click reaches.
 */
package com.obvizo.tntv.adapters

import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.obvizo.tntv.R
import com.obvizo.tntv.helpers.inflate
import com.obvizo.tntv.helpers.OnFragmentClickListener
import com.obvizo.tntv.models.items.TitleItem
import kotlinx.android.synthetic.main.title_item.view.*

class TitleDelegateAdapter(private val onClickListener: OnFragmentClickListener?) : ViewTypeDelegateAdapter {

    // Returns the concrete holder type, which narrows the interface's RecyclerView.ViewHolder
    // return type.
    override fun onCreateViewHolder(parent: ViewGroup): TurnsViewHolder =
            TurnsViewHolder(parent, onClickListener)

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        item: ViewType,
        payloads: List<Any>
    ) {
        onBindViewHolder(holder, item)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        holder as TurnsViewHolder
        holder.bind(item as TitleItem)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType, position: Int) {
        onBindViewHolder(holder, item)
    }

    class TurnsViewHolder(parent: ViewGroup, private val onClickListener: OnFragmentClickListener?) : RecyclerView.ViewHolder(parent.inflate(R.layout.title_item)) {
        fun bind(item: TitleItem) = with(itemView) {
            tv_title.text = item.title
            // An item with a null id and isProgram false hides voir_plus and has no click action.
            // An item with an empty id and isProgram true still shows voir_plus through the else
            // branch.
            if (item.id.isNullOrEmpty() && !item.isProgram) {
                voir_plus.visibility = View.GONE
                // Nor does a recycled holder keep the click handler of its earlier title
                itemView.setOnClickListener(null)
            } else {
                voir_plus.visibility = View.VISIBLE
            }

            if (!item.id.isNullOrEmpty())
            {
                voir_plus.visibility = View.VISIBLE
                // With a null listener the click does nothing and does not fail.
                itemView.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(view: View?) {
                        onClickListener?.onCategSelected(item.id, item.title)
                    }
                })
            }
            // A program title overrides the category click handler
            if (item.isProgram)
            {
                itemView.setOnClickListener(object: View.OnClickListener{
                    override fun onClick(view: View?) {
                        onClickListener?.onProgramsSelected()
                    }
                })
            }
            // Dark theme takes the title colour and the row background from colour resources.
            if (item.isDarkTheme)
            {
                tv_title.setTextColor(ContextCompat.getColor(itemView.context, R.color.titreBleu))
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.colorBackgroundDark))
            }
        }
    }
}
