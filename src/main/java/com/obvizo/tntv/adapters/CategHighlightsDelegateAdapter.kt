/*
 * Binds a category highlights row in a RecyclerView. The delegate creates a TurnsViewHolder that
 * inflates home_highlights_item, and on every bind it casts the item to CategNewsItem and passes
 * it to the holder. The holder fills up to four article slots, one lead slot and three smaller
 * ones, from the first four entries of the item's news list. It shows or hides each slot according
 * to the list size. In each shown slot, the thumbnail, title and content views all report that
 * slot's article id to the OnFragmentClickListener, which the adapter hands to every holder it
 * creates.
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
import com.obvizo.tntv.helpers.parseHtml
import com.obvizo.tntv.helpers.OnFragmentClickListener
import com.obvizo.tntv.models.items.CategNewsItem
import com.obvizo.tntv.models.items.NewsItem

/**
 * The listener is held for the adapter's lifetime and given to each holder it creates, so clicks
 * from all rows go to the same receiver.
 */
class CategHighlightsDelegateAdapter(private val onNewsListener: OnFragmentClickListener) : ViewTypeDelegateAdapter{
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            return TurnsViewHolder(parent,onNewsListener)
    }

        /**
         * Both arguments are cast without checks, so only a CategNewsItem bound to a
         * TurnsViewHolder may reach this method. Any other pairing throws ClassCastException.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
            val vh : TurnsViewHolder = holder as TurnsViewHolder
            vh.bind(item as CategNewsItem)
        }

        /**
         * Payloads are ignored, so a partial update rebinds the whole row, and the position
         * overload below does the same.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType, payloads: List<Any>) {
            onBindViewHolder(holder, item)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType, position: Int) {
            onBindViewHolder(holder, item)
        }

    /**
     * Inflates home_highlights_item into parent; every findViewById in bind relies on ids in that
     * layout.
     */
    class TurnsViewHolder(parent: ViewGroup,onNewsListener: OnFragmentClickListener) : RecyclerView.ViewHolder(parent.inflate(R.layout.home_highlights_item)) {
        val onNewsListener = onNewsListener
        /**
         * Holders are recycled, so each bind sets every slot to VISIBLE or GONE; without that, a
         * row could keep an earlier row's articles or hidden state.
         */
        fun bind(item: CategNewsItem) = with(itemView){

            val titre = itemView.findViewById<TextView>(R.id.titre_actus)

            titre.text = resources.getString(R.string.title_home_highlights)

            // With an empty list the whole row is hidden. The size checks below then also fail, so
            // slots 1 to 3 are set to GONE as well.
            if (item.news.isNotEmpty()){


                itemView.visibility = View.VISIBLE
                // Each entry is cast to NewsItem, and an entry of any other type throws here.
                val news = item.news[0] as NewsItem
                val idArticle = news.id


                // A missing image URL is passed to loadImg as an empty string. A missing title or
                // content sets the text to null, which clears the view.
                itemView.findViewById<ImageView>(R.id.thumbnail_actu_une).loadImg(news.image_url ?: "")
                itemView.findViewById<TextView>(R.id.titre_actu_une).text = news.title?.parseHtml()
                itemView.findViewById<TextView>(R.id.date_actu_une).text = news.content?.parseHtml()?.toString()


                // idArticle is captured per slot, so each listener set here replaces the one from
                // an earlier bind and reports this article's id.
                itemView.findViewById<ImageView>(R.id.thumbnail_actu_une).setOnClickListener { onNewsListener.onNewsSelectedFromHomeHighlights(idArticle) }
                itemView.findViewById<TextView>(R.id.titre_actu_une).setOnClickListener { onNewsListener.onNewsSelectedFromHomeHighlights(idArticle) }
                itemView.findViewById<TextView>(R.id.date_actu_une).setOnClickListener { onNewsListener.onNewsSelectedFromHomeHighlights(idArticle) }



            } else {

                itemView.visibility = View.GONE

            }

            // Example: with three news entries, the checks for two and three entries pass but the
            // check for four fails, so only the fourth slot is hidden.
            if (item.news.size >= 2){

                itemView.findViewById<TextView>(R.id.titre_actu_1).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.date_actu_1).visibility = View.VISIBLE
                itemView.findViewById<CardView>(R.id.thumbnail_container1).visibility = View.VISIBLE




                val news = item.news[1] as NewsItem
                val idArticle = news.id

                itemView.findViewById<ImageView>(R.id.thumnail_actu_1).loadImg(news.image_url ?: "")
                itemView.findViewById<TextView>(R.id.titre_actu_1).text = news.title?.parseHtml()
                itemView.findViewById<TextView>(R.id.date_actu_1).text = news.content?.parseHtml()?.toString()


                itemView.findViewById<ImageView>(R.id.thumnail_actu_1).setOnClickListener { onNewsListener.onNewsSelectedFromHomeHighlights(idArticle) }
                itemView.findViewById<TextView>(R.id.titre_actu_1).setOnClickListener { onNewsListener.onNewsSelectedFromHomeHighlights(idArticle) }
                itemView.findViewById<TextView>(R.id.date_actu_1).setOnClickListener { onNewsListener.onNewsSelectedFromHomeHighlights(idArticle) }

            } else {

                itemView.findViewById<TextView>(R.id.titre_actu_1).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.date_actu_1).visibility = View.GONE
                itemView.findViewById<CardView>(R.id.thumbnail_container1).visibility = View.GONE

            }

            if (item.news.size >= 3){

                itemView.findViewById<CardView>(R.id.thumbnail_container2).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.titre_actu_2).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.date_actu_2).visibility = View.VISIBLE



                val news = item.news[2] as NewsItem
                val idArticle = news.id

                itemView.findViewById<ImageView>(R.id.thumnail_actu_2).loadImg(news.image_url ?: "")
                itemView.findViewById<TextView>(R.id.titre_actu_2).text = news.title?.parseHtml()
                itemView.findViewById<TextView>(R.id.date_actu_2).text = news.content?.parseHtml()?.toString()


                itemView.findViewById<ImageView>(R.id.thumnail_actu_2).setOnClickListener { onNewsListener.onNewsSelectedFromHomeHighlights(idArticle) }
                itemView.findViewById<TextView>(R.id.titre_actu_2).setOnClickListener { onNewsListener.onNewsSelectedFromHomeHighlights(idArticle) }
                itemView.findViewById<TextView>(R.id.date_actu_2).setOnClickListener { onNewsListener.onNewsSelectedFromHomeHighlights(idArticle) }


            } else {

                itemView.findViewById<CardView>(R.id.thumbnail_container2).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.titre_actu_2).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.date_actu_2).visibility = View.GONE

            }

            if (item.news.size >= 4){

                itemView.findViewById<CardView>(R.id.thumbnail_container3).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.titre_actu_3).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.date_actu_3).visibility = View.VISIBLE


                // Index 3 is the last slot filled, so entries after the fourth are never shown.
                val news = item.news[3] as NewsItem
                val idArticle = news.id

                itemView.findViewById<ImageView>(R.id.thumnail_actu_3).loadImg(news.image_url ?: "")
                itemView.findViewById<TextView>(R.id.titre_actu_3).text = news.title?.parseHtml()
                itemView.findViewById<TextView>(R.id.date_actu_3).text = news.content?.parseHtml()?.toString()

                itemView.findViewById<ImageView>(R.id.thumnail_actu_3).setOnClickListener { onNewsListener.onNewsSelectedFromHomeHighlights(idArticle) }
                itemView.findViewById<TextView>(R.id.titre_actu_3).setOnClickListener { onNewsListener.onNewsSelectedFromHomeHighlights(idArticle) }
                itemView.findViewById<TextView>(R.id.date_actu_3).setOnClickListener { onNewsListener.onNewsSelectedFromHomeHighlights(idArticle) }


            } else {

                itemView.findViewById<CardView>(R.id.thumbnail_container3).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.titre_actu_3).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.date_actu_3).visibility = View.GONE

            }
    }
}
}
