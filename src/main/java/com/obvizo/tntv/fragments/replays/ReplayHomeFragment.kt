/*
 * Shows the replays home screen as one RecyclerView whose adapter is filled from three LiveData
 * streams of an activity-scoped SharedViewModel: the home news feed, the replays and the replay
 * categories. Views are wired in onActivityCreated, and the observers are attached in onResume. A
 * swipe-to-refresh asks the model to reload the replays, and the spinner stops when the replays
 * list next arrives. The toolbar becomes the activity's action bar, and its menu gets a cast
 * button.
 */
package com.obvizo.tntv.fragments.replays

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brightcove.cast.GoogleCastComponent
import com.obvizo.tntv.R
import com.obvizo.tntv.activities.MainActivity
import com.obvizo.tntv.activities.SharedViewModel
import com.obvizo.tntv.adapters.ReplaysHomeAdapter
import com.obvizo.tntv.helpers.ViewModelFactory
import com.obvizo.tntv.helpers.inflate
import com.obvizo.tntv.helpers.observeAgain
import com.obvizo.tntv.models.firebase.CategReplaysItem
import com.obvizo.tntv.models.items.CategNewsItem
import com.obvizo.tntv.models.items.ReplayItem
import com.obvizo.tntv.services.RestAPI

class ReplayHomeFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {
    private val mAdapter by lazy { ReplaysHomeAdapter(requireActivity() as MainActivity) }
    private val replaysList by lazy { requireView().findViewById<RecyclerView>(R.id.replays_list) }
    private val viewModelFactory by lazy { ViewModelFactory(RestAPI()) }
    /**
     * Scoped to the activity, so other fragments of the same activity share this model and its
     * data; the factory supplies it with a RestAPI.
     */
    private val model: SharedViewModel by activityViewModels { viewModelFactory }
    private lateinit var mActivity: AppCompatActivity
    private lateinit var myView: View

    /**
     * The first inflated view is stored in myView and returned on later calls, so the hierarchy is
     * reused and the lazily cached replaysList stays attached to the live view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = if (!::myView.isInitialized)
        (container?.inflate(R.layout.fragment_replays_home)!!).apply {
            myView = this
    } else myView

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mActivity = activity as AppCompatActivity
        mActivity.setSupportActionBar(requireView().findViewById(R.id.toolbar))
        setHasOptionsMenu(true)

        // Setup recyclerview
        val layoutManager = LinearLayoutManager(context)
        with(replaysList) {
            setHasFixedSize(true)
            this.layoutManager = layoutManager
            // Because the view may be reused, any scroll listeners already on the list are removed
            // before the adapter is set.
            clearOnScrollListeners()
            adapter = mAdapter
        }

        // Setup SwipeRefresh
        requireView().findViewById<SwipeRefreshLayout>(R.id.replaysHomeSwipeContainer)
                .setOnRefreshListener(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.replaysHomeSwipeContainer).setColorSchemeResources(
                R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark)
    }

    override fun onResume() {
        super.onResume()
        // Fresh observer instances are created on every resume and bound to this fragment's
        // lifecycle through observeAgain.
        model.getHomeNewsFeed().observeAgain(this, newsFeedObserver())
        model.getReplaysHome().observeAgain(this, replaysObserver())
        model.getReplaysCatList().observeAgain(this, replaysCatObserver())
    }

    /**
     * Only the reload is triggered here; the spinner is switched off by replaysObserver once new
     * replays are emitted.
     */
    override fun onRefresh() = model.reloadHomeReplays()

    private fun replaysObserver(): Observer<List<ReplayItem>> = Observer {
        mAdapter.clearAndAddReplays(it)
        // Runs for any replays emission, including an empty list, so the spinner always stops.
        requireView().findViewById<SwipeRefreshLayout>(R.id.replaysHomeSwipeContainer).isRefreshing = false
    }

    private fun replaysCatObserver(): Observer<List<CategReplaysItem>> = Observer {
        // Null or empty category lists are ignored, so the categories already shown stay in place.
        if (!it.isNullOrEmpty())
            mAdapter.clearAndAddCategories(it)
    }

    private fun newsFeedObserver(): Observer<List<CategNewsItem>> = Observer {
        // The news feed goes to the adapter as it is, with no empty check, unlike the categories.
        mAdapter.addJournal(it)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Uses mActivity, so it depends on onActivityCreated having run first.
        GoogleCastComponent.setUpMediaRouteButton(mActivity, menu)
    }
}
