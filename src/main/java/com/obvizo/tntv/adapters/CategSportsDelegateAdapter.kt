/*
 * Binds a sports CategNewsItem row inflated from sports_item, using the same delegate pattern as
 * the replay row but with NewsItem entries. Tapping the header title or the voir_plus4 icon passes
 * the category's id and title to onCategSelected. A tap on a thumbnail or title passes that
 * entry's id to onNewsSelectedFromList. The first entry decides whether the whole row is visible.
 * A second entry fills a second slot. Titles pass through parseHtml, and dates pass through
 * getFriendlyTime.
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
import com.obvizo.tntv.helpers.getFriendlyTime
import com.obvizo.tntv.helpers.OnFragmentClickListener
import com.obvizo.tntv.models.items.CategNewsItem
import com.obvizo.tntv.models.items.NewsItem

class CategSportsDelegateAdapter(private val onNewsListener: OnFragmentClickListener):ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent,onNewsListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        holder as TurnsViewHolder
        holder.bind(item as CategNewsItem)
    }

    class TurnsViewHolder(parent: ViewGroup,val onNewsListener: OnFragmentClickListener):RecyclerView.ViewHolder(parent.inflate(R.layout.sports_item)){
        fun bind(item:CategNewsItem){
            with(itemView){
                findViewById<TextView>(R.id.titre_actus).text=item.title
                findViewById<TextView>(R.id.titre_actus).setOnClickListener {
                    // item.id must be non-null when the header is tapped: the !! is evaluated at
                    // click time, not at bind time, and throws NullPointerException on null.
                    onNewsListener.onCategSelected(item.id!!,item.title)
                }
                findViewById<ImageView>(R.id.voir_plus4).setOnClickListener {
                    onNewsListener.onCategSelected(item.id!!,item.title)
                }


                if(item.news.isNotEmpty()){
                    // Inside with(itemView), this visibility belongs to the whole row, so an empty
                    // news list hides the header as well. Setting it back to VISIBLE is needed
                    // because a recycled holder may have been hidden earlier.
                    visibility=View.VISIBLE
                    val sportsNews1: ViewType =item.news.get(0)
                    sportsNews1 as NewsItem
                    // The id is read at bind time so each click lambda keeps the id of the entry
                    // it was bound with.
                    val newsId=sportsNews1.id
                    findViewById<ImageView>(R.id.thumbnail_actu_une).loadImg(sportsNews1.image_url ?: "")
                    // A null title leaves the text null, so the TextView shows nothing.
                    findViewById<TextView>(R.id.titre_actu_une).text=sportsNews1.title?.parseHtml()
                   findViewById<TextView>(R.id.date_actu_une).text=sportsNews1.date.getFriendlyTime()
                    findViewById<ImageView>(R.id.thumbnail_actu_une).setOnClickListener {
                        onNewsListener.onNewsSelectedFromList(newsId)
                    }
                    findViewById<TextView>(R.id.titre_actu_une).setOnClickListener {
                        onNewsListener.onNewsSelectedFromList(newsId)
                    }
                }else{
                    visibility=View.GONE
                }

                // With size 0, this else branch also runs, even though the whole row is already
                // hidden. Entries past index 1 are never shown.
                if(item.news.size>=2) {
                    findViewById<CardView>(R.id.thumbnail_container1).visibility=View.VISIBLE
                    findViewById<TextView>(R.id.titre_actu_1).visibility=View.VISIBLE
                    findViewById<TextView>(R.id.date_actu_1).visibility=View.VISIBLE
                    val sports1: ViewType =item.news.get(1)
                    sports1 as NewsItem
                    val newsId=sports1.id
                    findViewById<ImageView>(R.id.thumnail_actu_1).loadImg(sports1.image_url ?: "")
                    findViewById<TextView>(R.id.titre_actu_1).text=sports1.title?.parseHtml()
                    findViewById<TextView>(R.id.date_actu_1).text=sports1.date.getFriendlyTime()
                    findViewById<ImageView>(R.id.thumnail_actu_1).setOnClickListener {
                        onNewsListener.onNewsSelectedFromList(newsId)
                    }
                    findViewById<TextView>(R.id.titre_actu_1).setOnClickListener {
                        onNewsListener.onNewsSelectedFromList(newsId)
                    }
                }else{
                    findViewById<CardView>(R.id.thumbnail_container1).visibility=View.GONE
                    findViewById<TextView>(R.id.titre_actu_1).visibility=View.GONE
                    findViewById<TextView>(R.id.date_actu_1).visibility=View.GONE
                }

            }

        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType, payloads: List<Any>) {
        // Payloads are ignored, so every payload update redoes the full bind.
        onBindViewHolder(holder,item)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType, position: Int) {
        onBindViewHolder(holder,item)
    }


}
