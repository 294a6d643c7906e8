/*
 * Binds one CategNewsItem row for a RecyclerView that hands each ViewType to a delegate adapter.
 * onCreateViewHolder builds a TurnsViewHolder from journaux_item, and bind fills a fixed header
 * and up to two replay cards from the first two entries of item.news. Every tap in the row goes to
 * the OnFragmentClickListener given at construction: the header and the voir_plus2 icon call
 * onNewsEmissionSelectedFromHome, and each card thumbnail passes its own ReplayItem to
 * onReplaySelectedFromHome. Both extra onBindViewHolder overloads ignore their payloads or
 * position and rebind fully.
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
import com.obvizo.tntv.models.items.CategNewsItem
import com.obvizo.tntv.models.items.ReplayItem

class CategJournauxDelegateAdapter(private val onReplayListener:OnFragmentClickListener):ViewTypeDelegateAdapter{
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent,onReplayListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        // These casts throw ClassCastException unless the holder came from onCreateViewHolder here
        // and the item is a CategNewsItem, so the caller must route rows by ViewType.
        holder as TurnsViewHolder
        holder.bind(item as CategNewsItem)
    }

    class TurnsViewHolder(parent: ViewGroup,val onReplayListener:OnFragmentClickListener):RecyclerView.ViewHolder(parent.inflate(R.layout.journaux_item)){
        fun bind(item:CategNewsItem){
            with(itemView){

                // The header text is a fixed string resource and does not come from the item.
                findViewById<TextView>(R.id.titre_journaux).text=itemView.resources.getString(R.string.title_home_jounaux)
                findViewById<TextView>(R.id.titre_journaux).setOnClickListener {
                   onReplayListener.onNewsEmissionSelectedFromHome()
                }
                findViewById<ImageView>(R.id.voir_plus2).setOnClickListener {
                    onReplayListener.onNewsEmissionSelectedFromHome()
                }


                // Both branches set visibility because holders are recycled: a holder last bound
                // to a filled list must hide this card again when it is reused for an empty one.
                if(item.news.isNotEmpty()){
                    findViewById<CardView>(R.id.card_view).visibility=View.VISIBLE
                    findViewById<TextView>(R.id.title_jt).visibility=View.VISIBLE
                    val news_mn: ViewType =item.news.get(0)
                    // Entries in news are typed only as ViewType, so any entry that is not a
                    // ReplayItem throws here.
                    news_mn as ReplayItem
                    val title=news_mn.title
                    findViewById<TextView>(R.id.title_jt).text=title
                    // A null image_url is passed to loadImg as an empty string.
                    findViewById<ImageView>(R.id.thumbnail_jt).loadImg(news_mn.image_url ?: "")
                    findViewById<ImageView>(R.id.thumbnail_jt).setOnClickListener {
                        onReplayListener.onReplaySelectedFromHome(news_mn)
                    }
                }else{
                    findViewById<CardView>(R.id.card_view).visibility=View.GONE
                    findViewById<TextView>(R.id.title_jt).visibility=View.GONE
                }

                // The second card needs at least two entries. With size 1, the first card shows
                // and this one is hidden, and entries past index 1 are never shown.
                if(item.news.size>=2) {
                    findViewById<CardView>(R.id.card_view2).visibility=View.VISIBLE
                    findViewById<TextView>(R.id.title_vea).visibility=View.VISIBLE

                    val news_vea: ViewType =item.news.get(1)
                    news_vea as ReplayItem
                    val title_vea=news_vea.title
                    findViewById<TextView>(R.id.title_vea).text=title_vea
                    findViewById<ImageView>(R.id.thumbnail_vea).loadImg(news_vea.image_url ?: "")
                    findViewById<ImageView>(R.id.thumbnail_vea).setOnClickListener {
                        onReplayListener.onReplaySelectedFromHome(news_vea)
                    }
                }else{
                    findViewById<CardView>(R.id.card_view2).visibility=View.GONE
                    findViewById<TextView>(R.id.title_vea).visibility=View.GONE
                }
            }

        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType, payloads: List<Any>) {
        // Payloads are ignored, so a partial update rebinds the whole row.
        onBindViewHolder(holder,item)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType, position: Int) {
        onBindViewHolder(holder,item)
    }


}
