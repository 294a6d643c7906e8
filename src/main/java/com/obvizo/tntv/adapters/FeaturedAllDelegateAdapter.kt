/*
 * Binds one featured row that lays out up to five day programs: an optional headline slot and four
 * numbered slots, each a card with a thumbnail and a time-plus-title caption. The parity of the
 * program count picks the offset i that maps list indexes to slots. Every slot is then either
 * filled through assignToView or hidden through hideViews. A tap anywhere on the row reports a
 * programs selection to the listener, whatever programs are shown.
 */
package com.obvizo.tntv.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.tntv.R
import com.obvizo.tntv.helpers.inflate
import com.obvizo.tntv.helpers.loadImg
import com.obvizo.tntv.helpers.OnFragmentClickListener
import com.obvizo.tntv.models.firebase.DayProgram
import com.obvizo.tntv.models.items.FeaturedItem

class FeaturedAllDelegateAdapter(private val onNewsListener: OnFragmentClickListener) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent, onNewsListener)
    }

    /**
     * Casts without checking, so only FeaturedItem values may be routed here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        (holder as TurnsViewHolder).bind(item as FeaturedItem)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType, payloads: List<Any>) {
        onBindViewHolder(holder, item)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType, position: Int) {
        onBindViewHolder(holder, item)
    }

    class TurnsViewHolder(parent: ViewGroup, private val onNewsListener: OnFragmentClickListener) : RecyclerView.ViewHolder(parent.inflate(R.layout.a_voir_item_all)) {

        fun bind(item: FeaturedItem) = with(itemView) {
            itemView.setOnClickListener { onNewsListener.onProgramsSelected() }

            // With an odd count the first program fills the headline slot and the others shift by one
            val hasUne: Boolean
            val i: Int
            // Example: 5 programs give i = 0, so the headline shows index 0 and slots 0 to 3 show
            // indexes 1 to 4. 4 programs give i = -1, so the headline is hidden and slots 0 to 3
            // show indexes 0 to 3. 6 programs also give i = -1, so indexes 4 and 5 are not shown.
            // 0 programs hide every slot.
            if(item.programs.size%2==0) {
                hasUne = false
                i = -1
            }
            else {
                hasUne = true
                i = 0
            }

            // When hasUne holds, the count is odd and so at least one, so the size test always
            // passes in that branch.
            if(hasUne && item.programs.size>i+0) {
                val prog = item.programs[0]
                val thumbnail = itemView.findViewById<ImageView>(R.id.thumbnail_actu_une)
                val thumbnailContainer = itemView.findViewById<CardView>(R.id.thumbnail_container_une)
                val text = itemView.findViewById<TextView>(R.id.titre_actu_une)

                assignToView(prog, thumbnail, thumbnailContainer, text)
            }
            else {
                // The slot is hidden explicitly because a recycled row may still show a program
                // from its previous binding.
                val thumbnailContainer = itemView.findViewById<CardView>(R.id.thumbnail_container_une)
                val text = itemView.findViewById<TextView>(R.id.titre_actu_une)
                hideViews(thumbnailContainer, text)
            }

            // Slot 0 takes index i+1, so it starts the list when there is no headline and follows
            // the headline when there is one.
            if(item.programs.size>i+1) {
                val prog = item.programs[i+1]
                val thumbnail = itemView.findViewById<ImageView>(R.id.thumbnail_actu_0)
                val thumbnailContainer = itemView.findViewById<CardView>(R.id.thumbnail_container0)
                val text = itemView.findViewById<TextView>(R.id.titre_actu_0)

                assignToView(prog, thumbnail, thumbnailContainer, text)
            }
            else {
                val thumbnailContainer = itemView.findViewById<CardView>(R.id.thumbnail_container0)
                val text = itemView.findViewById<TextView>(R.id.titre_actu_0)
                hideViews(thumbnailContainer, text)
            }

            if(item.programs.size>i+2) {
                val prog = item.programs[i+2]
                val thumbnail = itemView.findViewById<ImageView>(R.id.thumnail_actu_1)
                val thumbnailContainer = itemView.findViewById<CardView>(R.id.thumbnail_container1)
                val text = itemView.findViewById<TextView>(R.id.titre_actu_1)

                assignToView(prog, thumbnail, thumbnailContainer, text)
            }
            else {
                val thumbnailContainer = itemView.findViewById<CardView>(R.id.thumbnail_container1)
                val text = itemView.findViewById<TextView>(R.id.titre_actu_1)
                hideViews(thumbnailContainer, text)
            }

            if(item.programs.size>i+3) {
                val prog = item.programs[i+3]
                val thumbnail = itemView.findViewById<ImageView>(R.id.thumnail_actu_2)
                val thumbnailContainer = itemView.findViewById<CardView>(R.id.thumbnail_container2)
                val text = itemView.findViewById<TextView>(R.id.titre_actu_2)

                assignToView(prog, thumbnail, thumbnailContainer, text)
            }
            else {
                val thumbnailContainer = itemView.findViewById<CardView>(R.id.thumbnail_container2)
                val text = itemView.findViewById<TextView>(R.id.titre_actu_2)
                hideViews(thumbnailContainer, text)
            }

            if(item.programs.size>i+4) {
                val prog = item.programs[i+4]
                val thumbnail = itemView.findViewById<ImageView>(R.id.thumnail_actu_3)
                val thumbnailContainer = itemView.findViewById<CardView>(R.id.thumbnail_container3)
                val text = itemView.findViewById<TextView>(R.id.titre_actu_3)

                assignToView(prog, thumbnail, thumbnailContainer, text)
            }
            else {
                val thumbnailContainer = itemView.findViewById<CardView>(R.id.thumbnail_container3)
                val text = itemView.findViewById<TextView>(R.id.titre_actu_3)
                hideViews(thumbnailContainer, text)
            }
        }

        /**
         * First makes the slot visible again, since an earlier bind of the same recycled row may
         * have hidden it. Then loads the image whose URL is the guide upload path plus progid and
         * .jpg. The caption is the first five characters of start followed by the title, so start
         * must hold at least five characters. A start of 20:45:00 gives 20:45 before the title,
         * and a null start prints as null.
         */
        private fun assignToView(prog: DayProgram, thumbnail: ImageView, thumbnailContainer: CardView, text : TextView) {
            val imageUrl = "https://cdn.example/wp-content/uploads/guidetv/"+prog.progid+".jpg"
            thumbnailContainer.visibility = View.VISIBLE
            text.visibility = View.VISIBLE
            thumbnail.loadImg(imageUrl)
            text.text = "${prog.start?.subSequence(0, 5)} ${prog.title}"
        }

        /**
         * GONE rather than INVISIBLE, so an empty slot takes no space in the layout.
         */
        private fun hideViews(thumbnailContainer: CardView, text : TextView) {
            thumbnailContainer.visibility = View.GONE
            text.visibility = View.GONE
        }
    }
}
