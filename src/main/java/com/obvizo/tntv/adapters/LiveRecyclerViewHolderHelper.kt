/*
 * Chooses which day programme's title a live row shows, from the current time and the item's
 * active flag.
 */
package com.obvizo.tntv.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.tntv.models.firebase.DayProgram
import com.obvizo.tntv.models.firebase.LiveItem
import java.util.Date

/**
 * Base holder of the live rows, which show the title of the live programme under their state.
 */
open class LiveRecyclerViewHolderHelper(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The programs are sorted by realStart. While live, this is the programme on air (the last one
     * started), otherwise the next one to start; the live's own title when there is none.
     */
    fun getNextLiveTitle(item: LiveItem, programs: ArrayList<DayProgram>): String? {
        // Example with starts 12:00, 13:00 and 20:45 at 13:30: an active live gives 13:00 and an
        // inactive one gives 20:45. A program with a null realStart matches neither filter.
        val now = Date()
        val program = if (item.active) {
            programs.lastOrNull { it.realStart?.toDate()?.after(now) == false }
        } else {
            programs.firstOrNull { it.realStart?.toDate()?.after(now) == true }
        }
        return program?.title ?: item.title
    }
}
