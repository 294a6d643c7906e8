/*
 * Binds a SimpleTextItem into the simple_text_no_padding_item layout. The theme flag is fixed when
 * the adapter is built and is passed into each bind. As in the other delegates, the payload and
 * position overloads just call the two-argument bind, which casts the holder and item before it
 * fills the row.
 */
package com.obvizo.tntv.adapters

import android.graphics.Color
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.obvizo.tntv.R
import com.obvizo.tntv.helpers.inflate
import com.obvizo.tntv.models.items.SimpleTextItem
import kotlinx.android.synthetic.main.simple_text_no_padding_item.view.*

class SimpleTextNoPaddingDelegateAdapter(private val isDarkTheme: Boolean) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        TurnsViewHolder(parent)

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        item: ViewType,
        payloads: List<Any>
    ) {
        onBindViewHolder(holder, item)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        holder as TurnsViewHolder
        holder.bind(item as SimpleTextItem, isDarkTheme)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType, position: Int) {
        onBindViewHolder(holder, item)
    }

    class TurnsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.simple_text_no_padding_item)) {
        fun bind(item: SimpleTextItem, isDarkTheme: Boolean) = with(itemView) {
            title.text = item.text
            // With the flag false, the layout keeps its own text and background colours; with it
            // true, the text colour comes from a resource and the whole row gets a fixed
            // background colour.
            if (isDarkTheme) {
                title.setTextColor(ContextCompat.getColor(itemView.context, R.color.textColorLight))
                setBackgroundColor(Color.parseColor("#1B1B1B"))
            }
        }
    }
}
