/*
 * Shows favourite programs in a three-column grid. IDs come from a string set in shared
 * preferences and, when there are any, are resolved through the activity-scoped SharedViewModel.
 * The results are handed to the adapter, and the empty message is toggled. After each resume, any
 * non-empty replay category list that is emitted triggers the lookup again.
 */
package com.obvizo.tntv.fragments.favorites

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.obvizo.tntv.R
import com.obvizo.tntv.activities.MainActivity
import com.obvizo.tntv.activities.SharedViewModel
import com.obvizo.tntv.adapters.FavProgAdapter
import com.obvizo.tntv.helpers.ViewModelFactory
import com.obvizo.tntv.helpers.observeAgain
import com.obvizo.tntv.models.firebase.CategReplaysItem
import com.obvizo.tntv.services.RestAPI
import kotlinx.android.synthetic.main.fragment_fav_programs.*

class FavProgramsFragment : Fragment() {

    // Lazy, so the cast runs on first use in onActivityCreated. It throws ClassCastException if
    // the host is not MainActivity.
    private val mAdapter by lazy {
        FavProgAdapter(requireActivity() as MainActivity)
    }

    private val viewModelFactory by lazy { ViewModelFactory(RestAPI()) }
    // Scoped to the activity, so other fragments of that activity share this instance and its
    // data.
    private val model: SharedViewModel by activityViewModels { viewModelFactory }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_fav_programs, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val layoutManager = GridLayoutManager(context, 3)
        fav_prog_recycler.apply {
            setHasFixedSize(true)
            setLayoutManager(layoutManager)
            adapter = mAdapter
        }

        getFavs()

    }

    private fun getFavs() {
        val favFromPrefs = getFavFromPrefs()
        Log.d("GEGE5", "Fav from prefs: ${favFromPrefs?.size ?: "null"}")
        favFromPrefs?.forEach { Log.d("GEGE5", "Fav prefs: $it") }
        // With no stored favourites, the lookup is skipped, and neither the adapter nor the empty
        // message is touched.
        if(!favFromPrefs.isNullOrEmpty()) getFavsFromWeb(favFromPrefs.toList())
    }

    // Returns null when the fragment is detached and an empty set when "favs" was never written.
    private fun getFavFromPrefs(): MutableSet<String>?  =
        activity?.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE)
            ?.getStringSet("favs", HashSet<String>())

    private fun getFavsFromWeb(ids: List<String>) {
        // The lookup result is used right away.
        val favs = model.getFavs(ids)
        Log.d("GEGE5", "Fav from web: ${favs.size}")
        favs.forEach { Log.d("GEGE5", "Fav web: $it") }
        mAdapter.addFavs(favs)
        if(favs.isNullOrEmpty()) tv_empty_fav.visibility=View.VISIBLE else tv_empty_fav.visibility=View.GONE
    }

    // The getter builds a new Observer on every access, so each onResume registers a distinct
    // instance.
    private val replaysCatObserver: Observer<List<CategReplaysItem>>
        get() =
            Observer { res ->
                if(!res.isNullOrEmpty()){
                    getFavs()
                }
            }

    override fun onResume() {
        super.onResume()
        model.getReplaysCatList().observeAgain(this, replaysCatObserver)
    }

}
