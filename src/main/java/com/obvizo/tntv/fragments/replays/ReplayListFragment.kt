/*
 * Shows a paged list of replays for one category, or for the model's default category when no
 * category id is passed, under a header with a back button, title, banner and favourite bell.
 * Views are wired in onActivityCreated, and onResume subscribes to the activity-scoped shared view
 * model's replay list. Each emission replaces the adapter contents. The scroll listener asks the
 * model for further pages and is removed once the loaded count reaches the model's total.
 */
package com.obvizo.tntv.fragments.replays

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.tntv.R
import com.obvizo.tntv.activities.MainActivity
import com.obvizo.tntv.activities.SharedViewModel
import com.obvizo.tntv.adapters.ReplaysAdapter
import com.obvizo.tntv.helpers.InfiniteScrollListener
import com.obvizo.tntv.helpers.OnFragmentClickListener
import com.obvizo.tntv.helpers.ViewModelFactory
import com.obvizo.tntv.helpers.inflate
import com.obvizo.tntv.helpers.loadImg
import com.obvizo.tntv.helpers.observeAgain
import com.obvizo.tntv.models.items.ReplayItem
import com.obvizo.tntv.services.RestAPI

class ReplayListFragment : Fragment() {

    private val args: ReplayListFragmentArgs by navArgs()

    private val mAdapter: ReplaysAdapter by lazy {
        ReplaysAdapter(requireActivity() as MainActivity, args.categoryId, args.description, args.broadcasting)
    }

    private val replaysList: RecyclerView by lazy {
        requireView().findViewById<RecyclerView>(R.id.replays_list)
    }

    private lateinit var infiniteScrollListener: InfiniteScrollListener

    private lateinit var myView: View

    private var bannerUrl = ""

    private val viewModelFactory by lazy { ViewModelFactory(RestAPI()) }

    private val model: SharedViewModel by activityViewModels { viewModelFactory }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The inflated view is kept and returned again on later calls, so a fragment coming back
        // from the back stack reuses its old view; a null container throws instead.
        if (!this::myView.isInitialized) {
            myView = container?.inflate(R.layout.fragment_replays_list) ?: throw NullPointerException()
        }
        return myView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<ImageView>(R.id.back_icon).setOnClickListener {
            (activity as MainActivity).onSupportNavigateUp()
        }

        val manager = LinearLayoutManager(context)
        with(replaysList) {
            setHasFixedSize(true)

            layoutManager = manager

            // onActivityCreated can run again on a reused view, so old listeners are cleared
            // first; otherwise stacked listeners would each request a page per scroll.
            clearOnScrollListeners()
            infiniteScrollListener = InfiniteScrollListener({ requestReplays() }, manager)
            addOnScrollListener(infiniteScrollListener)
            adapter = mAdapter
        }

        val categoryId = args.categoryId
        // A null or empty category id means the general list, which has a fixed title and no bell.
        if (categoryId.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.title).text = "Replays"
            requireView().findViewById<ImageView>(R.id.fav_icon).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.fav_icon).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.title).text = args.title
            requireView().findViewById<ImageView>(R.id.toolbar_image).loadImg(args.bannerUrl ?: "")
        }

        setupFavs()
    }

    private fun setupFavs() {
        // If there is no activity, preference set or matching entry, the bell starts in the off
        // state.
        toggleFavIcon(getFavFromPrefs()?.contains(args.categoryId) ?: false)
    }

    private fun toggleFavIcon(isFav: Boolean) {
        if (isFav) requireView().findViewById<ImageView>(R.id.fav_icon).setImageResource(R.drawable.ic_bell_on)
        else requireView().findViewById<ImageView>(R.id.fav_icon).setImageResource(R.drawable.ic_bell_slash)
        // The listener carries the opposite of the current state, so a tap applies that state and
        // rebinds a listener that flips it back.
        requireView().findViewById<ImageView>(R.id.fav_icon).setOnClickListener(favClickListener(!isFav))
    }

    private fun favClickListener(isFav: Boolean): View.OnClickListener {
        return View.OnClickListener {
            (activity as OnFragmentClickListener).onFavClicked(args.categoryId, isFav)
            toggleFavIcon(isFav)
        }
    }

    override fun onResume() {
        super.onResume()
        val categoryId = args.categoryId
        if (categoryId.isNullOrEmpty()) {
            bannerUrl = ""
            // This runs on every resume, so the list subscription is set up again each time the
            // fragment returns to the foreground.
            model.getReplays(model.getDefaultReplayCategory()).observeAgain(this, replaysObserver())
        } else {
            bannerUrl = args.bannerUrl ?: ""
            model.getReplays(args.categoryId).observeAgain(this, replaysObserver())
        }
    }

    private fun getFavFromPrefs() : MutableSet<String>? {
        return activity
                ?.getSharedPreferences(
                    getString(R.string.preference_file_key), Context.MODE_PRIVATE
                )?.getStringSet("favs", HashSet<String>())
    }

    /**
     * This only asks the model for another page; the new items arrive later through
     * replaysObserver.
     */
    private fun requestReplays() {
        model.addReplaysPage()
    }

    private fun replaysObserver(): Observer<List<ReplayItem>> {
        return Observer {
            val size = it.size
            // Each emission is compared against the total as a whole list, not as one page. For
            // example, 40 items against 45 total posts keeps paging, while 45 against 45 ends it.
            val paginationEnded = size >= model.paginationReplaysList.totalPosts
            // The adapter is cleared and refilled with the whole list on every emission, and it is
            // told whether paging has ended.
            mAdapter.clearAndAddReplays(it, paginationEnded)
            // Stop paging once every post has been loaded
            if (this::infiniteScrollListener.isInitialized && paginationEnded)
                replaysList.removeOnScrollListener(infiniteScrollListener)
        }
    }
}
