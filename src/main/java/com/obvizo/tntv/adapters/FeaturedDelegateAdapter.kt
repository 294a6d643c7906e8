/*
 * Binds a single day program into a row with one thumbnail and a caption, and sends any tap on the
 * row to the listener as a programs selection. The image URL comes from the program's progid. The
 * caption joins the first five characters of start with the title.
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
import com.obvizo.tntv.models.firebase.DayProgram

class FeaturedDelegateAdapter(private val onNewsListener: OnFragmentClickListener) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent, onNewsListener)
    }

    /**
     * Casts without checking, so only DayProgram items may be routed to this delegate.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        (holder as TurnsViewHolder).bind(item as DayProgram)
    }

    /**
     * Payloads and position are ignored, and every update redraws the full row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType, payloads: List<Any>) {
        onBindViewHolder(holder, item)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType, position: Int) {
        onBindViewHolder(holder, item)
    }

    class TurnsViewHolder(parent: ViewGroup, private val onNewsListener: OnFragmentClickListener) : RecyclerView.ViewHolder(parent.inflate(R.layout.a_voir_item)) {
        fun bind(item: DayProgram) = with(itemView) {
            itemView.setOnClickListener { onNewsListener.onProgramsSelected() }

            val imageUrl = "https://cdn.example/wp-content/uploads/guidetv/"+item.progid+".jpg"
            val thumbnail = itemView.findViewById<ImageView>(R.id.thumnail_actu_1)
            thumbnail.loadImg(imageUrl)

            // The image and the caption are both set on every bind and neither is hidden, so a
            // recycled row's caption never keeps its earlier program.
            val text = itemView.findViewById<TextView>(R.id.titre_actu_1)
            text.text = "${item.start?.subSequence(0, 5)} ${item.title}"
        }
    }
}
