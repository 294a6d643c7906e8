/*
 * Builds a day's TV schedule list grouped under three headers. modifyDayProgramList sorts each
 * program into morning, afternoon or evening by comparing its start string with fixed clock times
 * through checkTimings. It then rebuilds the items with a header before each non-empty group and
 * refreshes the whole view. getNextProgramIndex scans the finished list for the first upcoming
 * program, and the index it returns counts header rows too.
 */
package com.obvizo.tntv.adapters

import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.tntv.models.firebase.DayProgram
import com.obvizo.tntv.models.items.GroupHeaderItem
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ProgramListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var delegateAdapters = SparseArrayCompat<ViewTypeDelegateAdapter>()
    private var items: ArrayList<ViewType>

    init {
        delegateAdapters.put(10, GroupHeaderDelegateAdapter(null, true))
        delegateAdapters.put(16, ProgramListDelegateAdapter())
        delegateAdapters.put(14, ProgramFeaturedListDelegateAdapter())

        items = ArrayList()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): RecyclerView.ViewHolder {
        return delegateAdapters.get(viewType)!!.onCreateViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        delegateAdapters.get(type)!!.onBindViewHolder(holder, items[position])
    }

    override fun getItemViewType(position: Int): Int {
        return items.get(position).getViewType()
    }

    fun modifyDayProgramList(dayProgramList: List<DayProgram>) {
        items.clear()
        val  listMatine: MutableList<DayProgram> = ArrayList()
        var listAprem: MutableList<DayProgram> = ArrayList()
        var listSoiree: MutableList<DayProgram> = ArrayList()
        dayProgramList.forEach {
            // Input order is kept inside each group. For example, "03:15:00" and "18:30:00" go to
            // SOIREE, "09:00:00" to MATINEE and "14:00:00" to APRES-MIDI. Exactly "04:29:59" is
            // not before itself and so counts as morning, while "17:59:59" stays in the afternoon.
            try {
                // programmes before 04:30 still belong to the evening
                if(checkTimings(it.start!!, "04:29:59")){
                    listSoiree.add(it)
                } else if(checkTimings(it.start, "12:00:00")){
                    listMatine.add(it)
                } else if(checkTimings("17:59:59", it.start)){
                    listSoiree.add(it)
                } else {
                    listAprem.add(it)
                }
            } catch (e: Exception) {
                // A null start makes !! throw, and the program is dropped. An unparseable start
                // makes every checkTimings call return false, so it falls into the afternoon
                // group.
                e.printStackTrace()
            }
        }

        if(listMatine.isNotEmpty()){
            items.add(GroupHeaderItem("", "MATINEE"))
            items.addAll(listMatine)
        }
        if(listAprem.isNotEmpty()){
            items.add(GroupHeaderItem("", "APRES-MIDI"))
            items.addAll(listAprem)
        }
        if(listSoiree.isNotEmpty()){
            items.add(GroupHeaderItem("", "SOIREE"))
            items.addAll(listSoiree)
        }
        notifyDataSetChanged()
    }

    /**
     * Returns true only when time is strictly earlier than againstTme; if either string fails to
     * parse, the exception is printed and false is returned.
     */
    private fun checkTimings(time: String, againstTme: String): Boolean {
        // SimpleDateFormat converts the
        // string format to date object
        val sdf = SimpleDateFormat("HH:mm:ss", Locale.FRENCH)

        try {
            // Obtain the date objects by
            // using parse() method
            val date1 = sdf.parse(time)!!
            val date2 = sdf.parse(againstTme)!!

            return date1.before(date2)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return false
    }

    fun getNextProgramIndex(): Int?{
        items.forEach {
            if(16 == it.getViewType() || 14 == it.getViewType()){
                val program = it as DayProgram
                // Only programs whose realStart is later than the current moment count; the first
                // such row wins, and null is returned when none exists.
                if(program.realStart!=null && program.realStart.toDate().after(Date())) return items.indexOf(it)
            }
        }
        return null
    }

}
