/*
 * Fills one RecyclerView row with a category section: a section title, an optional "see more"
 * link, and up to three news entries. The adapter's bind overloads all end in
 * TurnsViewHolder.bind, so every bind redraws the whole row. Clicks on the title or link pass the
 * section id and title to onCategSelected. Clicks on an entry's image, title or date pass that
 * entry's id to onNewsSelectedFromUne. Holders are recycled, so each visibility is set in both
 * branches of its condition.
 */
package com.obvizo.tntv.adapters

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.obvizo.tntv.R
import com.obvizo.tntv.helpers.getFriendlyTime
import com.obvizo.tntv.helpers.inflate
import com.obvizo.tntv.helpers.loadImg
import com.obvizo.tntv.helpers.parseHtml
import com.obvizo.tntv.helpers.OnFragmentClickListener
import com.obvizo.tntv.models.items.CategNewsItem
import com.obvizo.tntv.models.items.NewsItem

import kotlinx.android.synthetic.main.une_item.view.*

class UneDelegateAdapter(
    private val onNewsListener: OnFragmentClickListener
) :
    ViewTypeDelegateAdapter {

    // Each holder keeps the adapter's listener so the click lambdas built in bind can reach it.
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        TurnsViewHolder(parent,onNewsListener)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        // This cast and the CategNewsItem cast throw ClassCastException if the delegate gets a
        // holder or item of another view type.
        holder as TurnsViewHolder
        holder.bind(item as CategNewsItem)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder, item: ViewType, payloads: List<Any>
    ) {
        // Payloads are ignored, so a partial update redraws the full row the same way a full bind
        // does.
        onBindViewHolder(holder,item)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder, item: ViewType, position: Int
    ) {
        // The position is not used; binding depends only on the item.
        onBindViewHolder(holder,item)
    }

    class TurnsViewHolder(
        parent: ViewGroup,
        private val onNewsListener: OnFragmentClickListener
    ) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.une_item)) {

        fun bind(item: CategNewsItem) {
            itemView.titre_actus.text = item.title

            // No category link for an empty id or category "24"
            if(item.id.isNullOrEmpty() || (item.id == "24")){
                itemView.voir_plus.visibility = View.GONE
                // nor a title click kept from an earlier section of a recycled holder
                itemView.titre_actus.setOnClickListener(null)
            }else{
                itemView.titre_actus.setOnClickListener{ onNewsListener.onCategSelected(item.id,item.title) }
                itemView.voir_plus.setOnClickListener{onNewsListener.onCategSelected(item.id,item.title)}
                itemView.voir_plus.visibility = View.VISIBLE
            }
           // An empty news list hides the whole row, but the title and link state set above is
           // still applied.
           if(item.news.isNotEmpty()){
                itemView.visibility = View.VISIBLE
               // Entries are cast to NewsItem, so any other element type throws here. The id is
               // copied into a local so each lambda keeps the value from this bind.
               val newsItem = (item.news[0] as NewsItem)
               val newsID = newsItem.id
               // A null image URL is passed to loadImg as an empty string.
               itemView.thumbnail_actu_une.loadImg(newsItem.image_url ?: "")
               // A null title or date sets the text to null, which a TextView shows as empty.
               itemView.titre_actu_une.text = newsItem.title?.parseHtml()
               itemView.date_actu_une.text = newsItem.date?.getFriendlyTime()
               itemView.thumbnail_actu_une.setOnClickListener { onNewsListener.onNewsSelectedFromUne(newsID)}
               itemView.titre_actu_une.setOnClickListener { onNewsListener.onNewsSelectedFromUne(newsID)}
               itemView.date_actu_une.setOnClickListener { onNewsListener.onNewsSelectedFromUne(newsID)}
            } else {
                itemView.visibility = View.GONE
            }

            // Each slot appears only when the list reaches its index. With two entries, the
            // headline and slot 1 show and slot 2 is hidden. Entries after the third are never
            // shown.
            if(item.news.size >= 2){
                itemView.thumbnail_container1.visibility = View.VISIBLE
                itemView.titre_actu_1.visibility = View.VISIBLE
                itemView.date_actu_1.visibility = View.VISIBLE
                val newsItem = (item.news[1] as NewsItem)
                val id = newsItem.id
                itemView.thumnail_actu_1.loadImg(newsItem.image_url ?: "")
                itemView.titre_actu_1.text = newsItem.title?.parseHtml()
                itemView.date_actu_1.text = newsItem.date?.getFriendlyTime()
                itemView.thumnail_actu_1.setOnClickListener { onNewsListener.onNewsSelectedFromUne(id)}
                itemView.titre_actu_1.setOnClickListener { onNewsListener.onNewsSelectedFromUne(id)}
                itemView.date_actu_1.setOnClickListener { onNewsListener.onNewsSelectedFromUne(id)}
            } else {
                itemView.thumbnail_container1.visibility = View.GONE
                itemView.titre_actu_1.visibility = View.GONE
                itemView.date_actu_1.visibility = View.GONE
            }
            // This block handles the third entry the same way as the second, using the views for
            // slot 2.
            if(item.news.size >= 3){
                itemView.thumbnail_container2.visibility = View.VISIBLE
                itemView.titre_actu_2.visibility = View.VISIBLE
                itemView.date_actu_2.visibility = View.VISIBLE
                val newsItem = (item.news[2] as NewsItem)
                val id = newsItem.id
                itemView.thumnail_actu_2.loadImg(newsItem.image_url ?: "")
                itemView.titre_actu_2.text = newsItem.title?.parseHtml()
                itemView.date_actu_2.text = newsItem.date?.getFriendlyTime()
                itemView.thumnail_actu_2.setOnClickListener { onNewsListener.onNewsSelectedFromUne(id)}
                itemView.titre_actu_2.setOnClickListener { onNewsListener.onNewsSelectedFromUne(id)}
                itemView.date_actu_2.setOnClickListener { onNewsListener.onNewsSelectedFromUne(id)}
            } else {
                itemView.thumbnail_container2.visibility = View.GONE
                itemView.titre_actu_2.visibility = View.GONE
                itemView.date_actu_2.visibility = View.GONE
            }

        }

    }
}
