/*
 * Binds one category news row in a RecyclerView list and routes its clicks to an
 * OnFragmentClickListener. The delegate adapter creates TurnsViewHolder instances and casts each
 * item to CategNewsItem before binding. The holder fills a lead story plus up to three smaller
 * slots from the item's news list and hides the slots that have no data. It also requests an ad on
 * each non-empty bind. Every click is forwarded to the listener given to the adapter.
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
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import kotlinx.android.synthetic.main.actus_item.view.*

class CategNewsDelegateAdapter (
        private val onNewsListener: OnFragmentClickListener
) : ViewTypeDelegateAdapter
  {
    // Each new holder gets the adapter's own listener, so all rows report to the same
    // OnFragmentClickListener.
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
      TurnsViewHolder(parent ,onNewsListener)

    // The casts throw ClassCastException if this delegate is handed a holder or item of another
    // type.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) =
      (holder as TurnsViewHolder).bind(item as CategNewsItem)

    // Payloads are ignored, so a partial update repeats the full bind.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType, payloads: List<Any>) {
      onBindViewHolder(holder, item)
    }

    // The position is not used, because a row's content comes only from the item.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType, position: Int) {
      onBindViewHolder(holder, item)
    }


    // Inflates actus_item for the given parent and keeps the listener so each bind can attach
    // click handlers.
    class TurnsViewHolder (
            parent : ViewGroup,
            val onNewsListener: OnFragmentClickListener
    ) : RecyclerView.ViewHolder ( parent.inflate(R.layout.actus_item))
    {
      /**
       * Holders are recycled, so every branch below sets visibility both ways; otherwise a slot
       * could keep an earlier row's state.
       */
      fun bind(item: CategNewsItem)
      {
        itemView.apply {
          // The header and the "see more" view both call onAllNewsSelected, and each bind replaces
          // the earlier listeners.
          titre_actus.text = resources.getString(R.string.title_home_news)
          titre_actus.setOnClickListener( object : View.OnClickListener {
            override fun onClick(p0: View?) {
              onNewsListener.onAllNewsSelected()
            }

          })

          voir_plus4.setOnClickListener( object : View.OnClickListener {
            override fun onClick(p0: View?) {
              onNewsListener.onAllNewsSelected()
            }

          })
          // An empty list hides the whole row. The size checks below then fall into their GONE
          // branches.
          if(item.news.isNotEmpty()){
            itemView.visibility = View.VISIBLE
            val newsPos = item.news[0] as NewsItem
            // The id is copied into a local, so the click lambdas use this bind's story and not a
            // later one.
            val id = newsPos.id
            // A null image_url is passed on as an empty string instead of null.
            thumbnail_actu_une.loadImg(newsPos.image_url?:"")
            titre_actu_une.text = newsPos.title?.parseHtml()
            date_actu_une.text = newsPos.date.getFriendlyTime()
            thumbnail_actu_une.setOnClickListener {
              onNewsListener.onNewsSelectedFromHome(id)
            }
            titre_actu_une.setOnClickListener {
              onNewsListener.onNewsSelectedFromHome(id)
            }
            // Ad is shown once it has loaded
            val adRequest = PublisherAdRequest.Builder().build()
            // A new ad request is sent on every bind of a non-empty item.
            ad_container.loadAd(adRequest)
            ad_container.adListener = object: AdListener() {
              override fun onAdLoaded() {
                ad_container.visibility = View.VISIBLE
              }
            }
          }else{
            itemView.visibility = View.GONE

          }
          // With three stories, for example, slots 1 and 2 are shown and slot 3 is hidden.
          if(item.news.size >= 2){
            thumbnail_container1.visibility = View.VISIBLE
            titre_actu_1.visibility = View.VISIBLE
            date_actu_1.visibility = View.VISIBLE
            val newsPos = item.news[1] as NewsItem
            val id = newsPos.id
            thumnail_actu_1.loadImg(newsPos.image_url?:"")
            titre_actu_1.text = newsPos.title?.parseHtml()
            date_actu_1.text = newsPos.date.getFriendlyTime()
            thumnail_actu_1.setOnClickListener {
              onNewsListener.onNewsSelectedFromHome(id)
            }
            titre_actu_1.setOnClickListener {
              onNewsListener.onNewsSelectedFromHome(id)
            }
          }else{
            // The thumbnail container, title and date are hidden together, so no empty frame is
            // left showing.
            thumbnail_container1.visibility = View.GONE
            titre_actu_1.visibility = View.GONE
            date_actu_1.visibility = View.GONE
          }
          // Slot 2 is shown only when index 2 exists, which means at least three stories.
          if(item.news.size >= 3){
            thumbnail_container2.visibility = View.VISIBLE
            titre_actu_2.visibility = View.VISIBLE
            date_actu_2.visibility = View.VISIBLE
            val newsPos = item.news[2] as NewsItem
            val id = newsPos.id
            thumnail_actu_2.loadImg(newsPos.image_url?:"")
            titre_actu_2.text = newsPos.title?.parseHtml()
            date_actu_2.text = newsPos.date.getFriendlyTime()
            thumnail_actu_2.setOnClickListener {
              onNewsListener.onNewsSelectedFromHome(id)
            }
            titre_actu_2.setOnClickListener {
              onNewsListener.onNewsSelectedFromHome(id)
            }
          }else{
            thumbnail_container2.visibility = View.GONE
            titre_actu_2.visibility = View.GONE
            date_actu_2.visibility = View.GONE
          }
          // Slot 3 needs four stories. Any stories after the fourth are never shown.
          if(item.news.size >= 4){
            thumbnail_container3.visibility = View.VISIBLE
            titre_actu_3.visibility = View.VISIBLE
            date_actu_3.visibility = View.VISIBLE
            val newsPos = item.news[3] as NewsItem
            val id = newsPos.id
            thumnail_actu_3.loadImg(newsPos.image_url?:"")
            titre_actu_3.text = newsPos.title?.parseHtml()
            date_actu_3.text = newsPos.date.getFriendlyTime()
            thumnail_actu_3.setOnClickListener {
              onNewsListener.onNewsSelectedFromHome(id)
            }
            titre_actu_3.setOnClickListener {
              onNewsListener.onNewsSelectedFromHome(id)
            }
          }else{
            thumbnail_container3.visibility = View.GONE
            titre_actu_3.visibility = View.GONE
            date_actu_3.visibility = View.GONE
          }
        }
      }
    }
  }
