/*
 * Binds a single headline day program into a row through the headline view ids, and reports any
 * tap on the row to the listener as a programs selection. All the bind overloads end in the
 * two-argument one, so payloads and position change nothing.
 */
package com.obvizo.tntv.adapters

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.tntv.R
import com.obvizo.tntv.helpers.inflate
import com.obvizo.tntv.helpers.loadImg
import com.obvizo.tntv.helpers.OnFragmentClickListener
import com.obvizo.tntv.models.firebase.DayProgramUne

class FeaturedUneDelegateAdapter(private val onNewsListener: OnFragmentClickListener) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent, onNewsListener)
    }

    /**
     * Casts without checking, so only DayProgramUne items may be routed to this delegate.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        (holder as TurnsViewHolder).bind(item as DayProgramUne)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType, payloads: List<Any>) {
        onBindViewHolder(holder, item)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType, position: Int) {
        onBindViewHolder(holder, item)
    }

    class TurnsViewHolder(parent: ViewGroup, private val onNewsListener: OnFragmentClickListener) : RecyclerView.ViewHolder(parent.inflate(R.layout.a_voir_item_une)) {
        fun bind(item: DayProgramUne) = with(itemView) {
            itemView.setOnClickListener { onNewsListener.onProgramsSelected() }

            val imageUrl = "https://cdn.example/wp-content/uploads/guidetv/"+item.progid+".jpg"
            val thumbnail = itemView.findViewById<ImageView>(R.id.thumbnail_actu_une)
            thumbnail.loadImg(imageUrl)

            // The time prefix needs start to hold at least five characters, and a null start
            // prints as null before the title.
            val text = itemView.findViewById<TextView>(R.id.titre_actu_une)
            text.text = "${item.start?.subSequence(0, 5)} ${item.title}"
        }
    }
}
