/*
 * Binds a SimpleTextItem's text into the simple_text_item layout for a RecyclerView that hands
 * each view type to its own delegate. The payload and position overloads both call the
 * two-argument bind, so payloads are ignored and every bind rewrites the whole row.
 */
package com.obvizo.tntv.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.obvizo.tntv.R
import com.obvizo.tntv.helpers.inflate
import com.obvizo.tntv.models.items.SimpleTextItem
import kotlinx.android.synthetic.main.simple_text_item.view.*

class SimpleTextDelegateAdapter : ViewTypeDelegateAdapter {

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
        // Smart-casts the holder; a holder or item of another view type throws a
        // ClassCastException here or on the next line.
        holder as TurnsViewHolder
        holder.bind(item as SimpleTextItem)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType, position: Int) {
        onBindViewHolder(holder, item)
    }

    class TurnsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        parent.inflate(
            R.layout.simple_text_item
        )
    ) {
        fun bind(item: SimpleTextItem) = with(itemView) {
            title.text = item.text
        }
    }
}
