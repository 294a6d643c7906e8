/*
 * Shows a day-by-day program schedule: a spinner offers today and the next ten days, and picking
 * one asks the shared activity view model for that day's programs and lists them in a recycler
 * view. The inflated view is cached and reused, so setup in onActivityCreated runs again on the
 * same widgets. Each spinner position maps to a query date at the same index, which also filters
 * the map the observer receives. The list adapter is created on the first matching delivery and
 * only updated after that.
 */
package com.obvizo.tntv.fragments.programs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.tntv.R
import com.obvizo.tntv.activities.SharedViewModel
import com.obvizo.tntv.adapters.ProgramListAdapter
import com.obvizo.tntv.helpers.ViewModelFactory
import com.obvizo.tntv.helpers.inflate
import com.obvizo.tntv.helpers.observeAgain
import com.obvizo.tntv.models.firebase.DayProgram
import com.obvizo.tntv.services.RestAPI
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ProgramsListFragment : Fragment(), AdapterView.OnItemSelectedListener {

    /**
     * Cached root view; once set, later onCreateView calls return it instead of inflating a new
     * one.
     */
    private var myView: View? = null

    private val viewModelFactory by lazy { ViewModelFactory(RestAPI()) }

    private val model: SharedViewModel by activityViewModels { viewModelFactory }

    /**
     * Spinner labels; index i here and in datesForFirebase always describe the same day, 11
     * entries each.
     */
    private val dates = ArrayList<String>()

    /**
     * Query keys in yyyy-MM-dd form, looked up by spinner position.
     */
    private val datesForFirebase = ArrayList<String>()

    private var adapter : ProgramListAdapter? = null

    /**
     * Day whose programs the observer shows; updated on each spinner selection before observing.
     */
    private var selectedDate = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        if(myView == null) {
            // A null container makes this throw instead of inflating.
            myView = (container?.inflate(R.layout.fragment_programs)
                ?: throw (NullPointerException()))
        }
        return myView!!
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initSpinner()
    }

    private fun initSpinner() {
        //Init Dates values
        val sdf = SimpleDateFormat("d MMMM", Locale.FRENCH)
        val fdf = SimpleDateFormat("EEEE d MMMM", Locale.FRENCH)
        val firstdf = SimpleDateFormat("yyyy-MM-dd", Locale.FRENCH)
        val c = Calendar.getInstance()

        //Setting up list of displayed dates and matching query dates for today and the next ten days
        // (the kept view runs this again on return, so the lists restart empty)
        dates.clear()
        datesForFirebase.clear()
        // Only today's label gets the fixed prefix and the shorter format without a weekday.
        dates.add("Aujourd'hui ${sdf.format(c.time)}")
        datesForFirebase.add(firstdf.format(c.time))
        // The calendar moves forward one day before each format, so ten passes give positions 1 to
        // 10 for the following ten days.
        for(i in 0..9) {
            c.add(Calendar.DAY_OF_YEAR, 1)
            dates.add(fdf.format(c.time))
            datesForFirebase.add(firstdf.format(c.time))
        }

        val aa: ArrayAdapter<*> = ArrayAdapter<String>(requireActivity().baseContext,R.layout.program_spinner_item,dates)
        // The drop down view
        aa.setDropDownViewResource(R.layout.program_spinner_dropdown_item);
        // Setting the ArrayAdapter data on the Spinner
        requireView().findViewById<Spinner>(R.id.programsDaySelect).adapter = aa
        requireView().findViewById<Spinner>(R.id.programsDaySelect).onItemSelectedListener = this


        requireView().findViewById<ImageView>(R.id.back_icon).setOnClickListener {
            activity?.onBackPressed() }
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The position is valid here because the spinner adapter was built from dates, which has
        // the same length.
        selectedDate = datesForFirebase[position]
        model.getProgramForDay(selectedDate).observeAgain(this, programsDayObserver())

    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    private fun programsDayObserver()  = Observer<HashMap<String,List<DayProgram>>> {
        // Entries for other days in the map are ignored; nothing changes unless the selected day
        // has a non-null list.
        if(it.containsKey(selectedDate)
            && it[selectedDate] != null) {
            val list = it[selectedDate]!!
            // Reusing the adapter means the auto-scroll below happens only when the list is first
            // shown.
            if(adapter != null) {
                adapter!!.modifyDayProgramList(list)
            } else {
                adapter = ProgramListAdapter()
                adapter!!.modifyDayProgramList(list)
                requireView().findViewById<RecyclerView>(R.id.programsRecyclerView).adapter =
                    adapter
                requireView().findViewById<RecyclerView>(R.id.programsRecyclerView).layoutManager =
                    LinearLayoutManager(context)

                // Scroll so that the next program is at the top of the list
                val nextP = adapter!!.getNextProgramIndex()
                // With no next-program index the list stays at its top.
                if(nextP != null) {
                    val smoothScroller: LinearSmoothScroller =
                        object : LinearSmoothScroller(context) {
                            override fun getVerticalSnapPreference(): Int {
                                // Aligns the target item with the top edge instead of scrolling
                                // only until it is visible.
                                return SNAP_TO_START
                            }
                        }

                    smoothScroller.targetPosition = nextP
                    // Posting defers the scroll until after the newly attached adapter and layout
                    // manager have had a chance to lay out.
                    requireView().findViewById<RecyclerView>(R.id.programsRecyclerView).post {
                        (requireView().findViewById<RecyclerView>(R.id.programsRecyclerView).layoutManager as LinearLayoutManager).startSmoothScroll(
                            smoothScroller
                        )
                    }
                }
            }
        }
    }
}
