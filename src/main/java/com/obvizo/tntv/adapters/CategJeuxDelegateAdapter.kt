/*
 * Shows up to three game entries from a CategNewsItem as one row of a RecyclerView, acting as the
 * delegate for that item type. onCreateViewHolder builds a TurnsViewHolder that inflates
 * jeux_items and keeps the click listener, and onBindViewHolder casts the holder and item and then
 * calls bind. bind fills slots 0, 1 and 2 from the first three elements of item.news. Each filled
 * slot loads its thumbnail, shows its HTML-parsed title, and passes the same five fields to
 * onJeuSelected when either the image or the title is tapped.
 */
package com.obvizo.tntv.adapters

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.obvizo.tntv.R
import com.obvizo.tntv.helpers.OnFragmentClickListener
import com.obvizo.tntv.helpers.inflate
import com.obvizo.tntv.helpers.loadImg
import com.obvizo.tntv.helpers.parseHtml
import com.obvizo.tntv.models.items.CategNewsItem
import com.obvizo.tntv.models.items.NewsItem

class CategJeuxDelegateAdapter(private val onJeuxListener: OnFragmentClickListener) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup) = TurnsViewHolder(parent, onJeuxListener)

    /**
     * Both casts assume the outer adapter only sends CategNewsItem items to this delegate; any
     * other ViewType here throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        holder as TurnsViewHolder
        holder.bind(item as CategNewsItem)
    }

    /**
     * The holder caches no views, so every bind looks each one up again with findViewById on
     * itemView.
     */
    class TurnsViewHolder(parent: ViewGroup, val onJeuxListener: OnFragmentClickListener) : RecyclerView.ViewHolder(parent.inflate(R.layout.jeux_items)) {
        @SuppressLint("SetTextI18n")
        fun bind(item: CategNewsItem) = with(itemView) {

            val title = findViewById<TextView>(R.id.titre_jeux)
            // The header text comes from a fixed string resource, not from the item.
            title.text= resources.getString(R.string.title_home_jeux)


            // An empty news list hides the whole row, and slots 1 and 2 are still hidden by the
            // branches below.
            if(item.news.isNotEmpty()) {
                // The row is made visible again because a recycled holder may have been hidden by
                // an earlier bind of an empty list.
                itemView.visibility=View.VISIBLE
                // Each element is cast to NewsItem, so a list holding any other type throws here.
                val id = (item.news[0] as NewsItem).id
                val content = (item.news[0] as NewsItem).content
                val title = (item.news[0] as NewsItem).title
                val urlImage = (item.news[0] as NewsItem).image_url
                val url=(item.news[0] as NewsItem).url
                val imagejeu = findViewById<ImageView>(R.id.thumbnail_jeu_0)
                imagejeu.loadImg(urlImage ?: "")
                val titreNews = findViewById<TextView>(R.id.titre_jeu_0)
                titreNews.text = title?.parseHtml()


                // The lambdas capture the values read during this bind, and rebinding replaces
                // both listeners, so a recycled view reports its current item.
                imagejeu.setOnClickListener { onJeuxListener.onJeuSelected(id, content, title,urlImage, url) }
                titreNews.setOnClickListener { onJeuxListener.onJeuSelected(id, content, title,urlImage, url) }

            } else {
                itemView.visibility = View.GONE
            }

            // Slot 1 needs at least two elements. With a list of size 2, slots 0 and 1 are filled
            // and slot 2 is hidden. Each branch sets both the title and the card visibility, so a
            // recycled view does not keep a slot left over from a longer list.
            if(item.news.size>=2) {
                val titreNews1 = findViewById<TextView>(R.id.titre_jeu_1)
                titreNews1.visibility=View.VISIBLE
                val cardView1 = findViewById<CardView>(R.id.card_view_jeu_1)
                cardView1.visibility = View.VISIBLE


                val id1 = (item.news[1] as NewsItem).id
                val content1 = (item.news[1] as NewsItem).content
                val title1 = (item.news[1] as NewsItem).title
                val urlImage1 = (item.news[1] as NewsItem).image_url
                val url1=(item.news[1] as NewsItem).url
                val imagejeu1 = findViewById<ImageView>(R.id.thumbnail_jeu_1)
                imagejeu1.loadImg(urlImage1 ?: "")
                val titreNews1Text = findViewById<TextView>(R.id.titre_jeu_1)
                titreNews1Text.text = title1?.parseHtml()
                imagejeu1.setOnClickListener { onJeuxListener.onJeuSelected(id1, content1, title1, urlImage1, url1) }
                titreNews1Text.setOnClickListener { onJeuxListener.onJeuSelected(id1, content1, title1,urlImage1, url1) }
            } else {
                val titreNews1 = findViewById<TextView>(R.id.titre_jeu_1)
                titreNews1.visibility=View.GONE
                val cardView1 = findViewById<CardView>(R.id.card_view_jeu_1)
                cardView1.visibility = View.GONE
            }

            // Elements after index 2 are never read, so a list of five shows only the first three.
            if(item.news.size>=3) {
                val titreNews2 = findViewById<TextView>(R.id.titre_jeu_2)
                titreNews2.visibility=View.VISIBLE
                val cardView2 = findViewById<CardView>(R.id.card_view_jeu_2)
                cardView2.visibility = View.VISIBLE

                val id2 = (item.news[2] as NewsItem).id
                val content2 = (item.news[2] as NewsItem).content
                val title2 = (item.news[2] as NewsItem).title
                val urlImage2 = (item.news[2] as NewsItem).image_url
                val url2= (item.news[2] as NewsItem).url
                val imagejeu2 = findViewById<ImageView>(R.id.thumbnail_jeu_2)
                imagejeu2.loadImg(urlImage2 ?: "")
                val titreNews2Text = findViewById<TextView>(R.id.titre_jeu_2)
                titreNews2Text.text = title2?.parseHtml()


                imagejeu2.setOnClickListener { onJeuxListener.onJeuSelected(id2, content2, title2,urlImage2, url2) }
                titreNews2Text.setOnClickListener { onJeuxListener.onJeuSelected(id2, content2, title2,urlImage2, url2) }
            } else {
                val titreNews2 = findViewById<TextView>(R.id.titre_jeu_2)
                titreNews2.visibility=View.GONE
                val cardView2 = findViewById<CardView>(R.id.card_view_jeu_2)
                cardView2.visibility = View.GONE
            }

        }
    }
}
