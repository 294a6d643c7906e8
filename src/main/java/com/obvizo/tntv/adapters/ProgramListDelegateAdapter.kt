/*
 * Binds the plain schedule row, showing only a program's start time and title.
 */
package com.obvizo.tntv.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.tntv.R
import com.obvizo.tntv.helpers.inflate
import com.obvizo.tntv.models.firebase.DayProgram
import kotlinx.android.synthetic.main.program_item.view.*

class ProgramListDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        holder as TurnsViewHolder
        holder.bind(item as DayProgram)
    }

    class TurnsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.program_item)) {

        fun bind(item: DayProgram) = with(itemView) {
            // Like the featured row, this needs a non-null start of at least five characters and
            // keeps only hours and minutes, so "20:45:00" becomes "20:45".
            item_time.text = item.start!!.substring(0, 5)
            item_title.text = item.title
        }
    }

}
