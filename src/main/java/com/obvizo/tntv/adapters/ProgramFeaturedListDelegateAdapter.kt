/*
 * Binds one schedule row that, unlike the plain program row, also shows a thumbnail and an
 * optional summary. It copies each field of a DayProgram into the inflated layout.
 */
package com.obvizo.tntv.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.tntv.R
import com.obvizo.tntv.helpers.inflate
import com.obvizo.tntv.helpers.loadImg
import com.obvizo.tntv.models.firebase.DayProgram
import kotlinx.android.synthetic.main.program_featured_item.view.*

class ProgramFeaturedListDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        holder as TurnsViewHolder
        holder.bind(item as DayProgram)
    }

    class TurnsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.program_featured_item)) {

        fun bind(item: DayProgram) = with(itemView) {
            if(item.progid!=null){
                // The image URL is built from progid; without one the app icon replaces the image
                // a recycled row may still show.
                thumbnail.loadImg("https://media.example/wp-content/uploads/guidetv/" + item.progid + ".jpg")
            } else {
                thumbnail.loadImg("")
            }
            // start must be non-null and at least five characters long; "08:30:00" is shown as
            // "08:30", and a null start throws.
            item_time.text = item.start!!.substring(0, 5)
            item_title.text = item.title ?: ""
            // Visibility is set in both branches so a recycled row never keeps the summary of the
            // program it showed before.
            if(!item.resume.isNullOrBlank()){
                item_resume.text = item.resume
                item_resume.visibility = View.VISIBLE
            } else {
                item_resume.visibility = View.GONE
            }
        }
    }

}
