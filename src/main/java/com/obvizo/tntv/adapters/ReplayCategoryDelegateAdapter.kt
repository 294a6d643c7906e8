/*
 * Renders one replay category as a row with a title and a horizontal list of its emissions, as a
 * delegate inside an adapter that dispatches by view type. onBindViewHolder casts the item to
 * CategReplaysItem. bind then picks the row background and sets the HTML-parsed title. It also
 * gives the inner RecyclerView a new ReplayEmissionsDelegateAdapter, which forwards emission
 * clicks to the same listener.
 */
package com.obvizo.tntv.adapters

import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.tntv.R
import com.obvizo.tntv.helpers.OnFragmentClickListener
import com.obvizo.tntv.helpers.inflate
import com.obvizo.tntv.helpers.parseHtml
import com.obvizo.tntv.models.firebase.CategReplaysItem
import kotlinx.android.synthetic.main.replay_category_emissions_item.view.*

class ReplayCategoryDelegateAdapter(
    private val onReplayEmissionListener: OnFragmentClickListener
): ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent, onReplayEmissionListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        holder as TurnsViewHolder
        holder.bind(item as CategReplaysItem)
    }

    class TurnsViewHolder(
        parent: ViewGroup,
        private val onReplayEmissionListener: OnFragmentClickListener
    ): RecyclerView.ViewHolder(parent.inflate(R.layout.replay_category_emissions_item)) {

        fun bind(item: CategReplaysItem) = with(this.itemView) {

            // Titles equal to Infos in any case get the news blue. Other rows alternate by
            // position: positions 0 and 2 get the dark colour, and position 1 gets the dark
            // bitmap. Every branch sets a background, so a recycled row never keeps the one from
            // an earlier item.
            if (item.title.equals("Infos", true)) {
                itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_news))
                title.setTextColor(ContextCompat.getColor(context, R.color.white))
            } else {
                title.setTextColor(ContextCompat.getColor(context, R.color.white))

                if (adapterPosition % 2 == 0) {
                    this@TurnsViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBackgroundDark))
                } else {
                    this@TurnsViewHolder.itemView.setBackgroundResource(R.drawable.bg_frise_bitmap_dark)
                }
            }

            // A new adapter and layout manager are built on each bind, so a recycled row shows
            // this item's emissions and not those of the item it held before.
            val itemAdapter = ReplayEmissionsDelegateAdapter(item.emissions, onReplayEmissionListener)
            val lastLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

            title.text = item.title?.parseHtml()

            rvEmissions.apply {

                setHasFixedSize(true)
                layoutManager = lastLayoutManager
                clearOnScrollListeners()
                adapter = itemAdapter
            }
        }
    }

}
