/*
 * Creates and binds rows for favourite emission items. Each row shows the poster image and carries
 * the title as its content description. When the item has a replay category, the row forwards taps
 * to the listener. All three bind overloads end in the same two-argument call, so position and
 * payloads never change what is drawn.
 */
package com.obvizo.tntv.adapters

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.tntv.R
import com.obvizo.tntv.helpers.inflate
import com.obvizo.tntv.helpers.loadImg
import com.obvizo.tntv.helpers.OnFragmentClickListener
import com.obvizo.tntv.helpers.parseHtml
import com.obvizo.tntv.models.firebase.EmissionItem

class FavProgDelegateAdapter(private val fragmentClickListener: OnFragmentClickListener) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return FavViewHolder(parent, fragmentClickListener)
    }

    /**
     * The holder and item are cast without a check, so this delegate must only receive its own
     * FavViewHolder and EmissionItem values.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        (holder as FavViewHolder).bind(item as EmissionItem)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType, position: Int) {
        onBindViewHolder(holder, item)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType, payloads: List<Any>) {
        onBindViewHolder(holder, item)
    }

    class FavViewHolder(parent: ViewGroup, private val fragmentClickListener: OnFragmentClickListener) : RecyclerView.ViewHolder(parent.inflate(R.layout.replay_fav_emission_item)) {
        fun bind(item: EmissionItem) = with(itemView) {
            // A missing poster URL is passed on as an empty string rather than skipped.
            itemView.findViewById<ImageView>(R.id.thumbnail).loadImg(item.poster_image_url ?: "")
            // A null title leaves the content description null.
            itemView.findViewById<ImageView>(R.id.thumbnail).contentDescription = item.title?.parseHtml()

            // Only items that have a replay category get a click action that opens the replay. A
            // recycled row loses the one of its earlier item.
            if(item.replay_category_id != null) {
                itemView.setOnClickListener {
                    fragmentClickListener.onReplayEmissionSelected(item)
                }
            } else {
                itemView.setOnClickListener(null)
            }
        }
    }
}
