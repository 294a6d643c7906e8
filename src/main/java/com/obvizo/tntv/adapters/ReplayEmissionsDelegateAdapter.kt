/*
 * Adapter for the horizontal list of emissions inside a replay category row. Each position binds
 * the matching EmissionItem into an inflated holder. The holder loads the poster, uses the
 * HTML-parsed title as the image's content description, and forwards clicks to the shared
 * OnFragmentClickListener.
 */
package com.obvizo.tntv.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.tntv.R
import com.obvizo.tntv.helpers.OnFragmentClickListener
import com.obvizo.tntv.helpers.inflate
import com.obvizo.tntv.helpers.loadImg
import com.obvizo.tntv.helpers.parseHtml
import com.obvizo.tntv.models.firebase.EmissionItem
import kotlinx.android.synthetic.main.replay_emission_item.view.*

class ReplayEmissionsDelegateAdapter(
    private val emissions: List<EmissionItem>,
    private val onReplayEmissionListener: OnFragmentClickListener
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return emissions.size
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent, onReplayEmissionListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as TurnsViewHolder
        holder.bind(emissions[position])
    }

    // Every row reports the same view type, so all holders are created alike and any holder may be
    // recycled for any position.
    override fun getItemViewType(position: Int): Int {
        return 7
    }

    class TurnsViewHolder(
        parent: ViewGroup,
        private val onReplayEmissionListener: OnFragmentClickListener
    ): RecyclerView.ViewHolder(parent.inflate(R.layout.replay_emission_item)) {

        fun bind(item: EmissionItem) = with(this.itemView) {

            // A null poster URL is passed to loadImg as an empty string, so loadImg is called on
            // every bind and never skipped.
            thumbnail.loadImg(item.poster_image_url ?: "")
            thumbnail.contentDescription = item.title?.parseHtml()

            // A click listener is set only when the emission has a replay category id; otherwise a
            // recycled holder drops the one of its earlier emission.
            if (item.replay_category_id != null) {
                setOnClickListener { onReplayEmissionListener.onReplayEmissionSelected(item) }
            } else {
                setOnClickListener(null)
            }
        }
    }

}
