/*
 * Shows the home news screen as a RecyclerView filled by a HomeNewsAdapter from LiveData held in
 * an activity-scoped SharedViewModel. In onResume each of five model streams (player policies,
 * live item, live infos, featured item, news feed) is registered through observeAgain. Each
 * observer passes its value to the matching adapter method. Pull-to-refresh asks the model to
 * fetch home news, and the spinner is cleared when the news feed observer next fires. The layout's
 * toolbar becomes the action bar, and its menu gets a cast route button.
 */
package com.obvizo.tntv.fragments.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brightcove.cast.GoogleCastComponent
import com.obvizo.tntv.R
import com.obvizo.tntv.activities.MainActivity
import com.obvizo.tntv.activities.SharedViewModel
import com.obvizo.tntv.adapters.HomeNewsAdapter
import com.obvizo.tntv.helpers.ViewModelFactory
import com.obvizo.tntv.helpers.inflate
import com.obvizo.tntv.helpers.observeAgain
import com.obvizo.tntv.models.firebase.DayProgram
import com.obvizo.tntv.models.firebase.LiveItem
import com.obvizo.tntv.models.items.CategNewsItem
import com.obvizo.tntv.models.items.FeaturedItem
import com.obvizo.tntv.services.RestAPI

class HomeFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {

    private lateinit var mActivity: AppCompatActivity
    lateinit var myView: View

    private val viewModelFactory by lazy { ViewModelFactory(RestAPI()) }
    /**
     * activityViewModels ties the model to the host activity, so this fragment shares one
     * SharedViewModel with the activity's other users; the RestAPI-backed factory is used only
     * when that model is first created.
     */
    private val model: SharedViewModel by activityViewModels { viewModelFactory }

    private val mAdapter by lazy {
        // The host must be a MainActivity; any other host makes this cast throw on first access of
        // the adapter.
        HomeNewsAdapter(requireActivity() as MainActivity)
    }
    private val mList : RecyclerView by lazy {
        // Looked up once and cached; this stays valid because onCreateView hands back the same
        // view each time.
        requireView().findViewById<RecyclerView>(R.id.list)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is inflated once and reused when the fragment comes back
        if (!this::myView.isInitialized) {
            // A null container makes the !! throw, so the view cannot be inflated without a
            // parent.
            myView = container?.inflate(R.layout.fragment_home_news)!!
        }

        return myView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Must be assigned before the options menu is built, since onCreateOptionsMenu passes
        // mActivity to the cast button setup.
        mActivity = activity as AppCompatActivity
        mActivity.setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))
        // Without this call onCreateOptionsMenu is never invoked and the cast button never
        // appears.
        setHasOptionsMenu(true)

        // Every position returns a span size of 2 out of 2 columns, so each item fills a whole
        // row, e.g. five items give five rows.
        val gridLayoutManager = GridLayoutManager(context, 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return 2
                }
            }
        }
        mList.apply {
            setHasFixedSize(true)
            layoutManager = gridLayoutManager
            adapter = mAdapter
        }
        // Pulling down calls onRefresh on this fragment.
        requireView().findViewById<SwipeRefreshLayout>(R.id.homeNewsSwipeContainer).setOnRefreshListener(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.homeNewsSwipeContainer).setColorSchemeResources(
                R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark)
    }

    override fun onResume() {
        super.onResume()

        // Registration happens on every resume with this fragment as the lifecycle owner, so
        // observers follow the fragment's lifecycle.
        model.getPlayerPolicies().observeAgain(this, policiesObserver())

        model.getLive().observeAgain(this, liveObserver())

        model.getLiveInfos().observeAgain(this, liveInfosObserver())

        model.getFeatured().observeAgain(this, featuredObserver())

        model.getHomeNewsFeed().observeAgain(this, newsFeedObserver())

    }

    override fun onRefresh() {
        // No result comes back here; new news arrives through the news feed observer, which also
        // stops the spinner.
        model.fetchHomeNews()
    }

    private fun newsFeedObserver(): Observer<List<CategNewsItem>> {
        return object : Observer<List<CategNewsItem>> {
            override fun onChanged(newsItems: List<CategNewsItem>) {
                mAdapter.addFeed(newsItems)
                // The spinner is reset on every feed update, whether or not a pull-to-refresh
                // started it.
                requireView().findViewById<SwipeRefreshLayout>(R.id.homeNewsSwipeContainer).isRefreshing = false
            }
        }
    }

    private fun policiesObserver(): Observer<Map<String,String>> {
        return object : Observer<Map<String,String>> {
            /**
             * A null map is skipped, so the adapter keeps whatever policies it already has; the
             * other nullable observers below follow the same rule.
             */
            override fun onChanged(policies: Map<String,String>?) {
                policies?.let {
                    mAdapter.addPolicies(it)
                }
            }
        }
    }

    private fun liveObserver(): Observer<LiveItem> {
        return object : Observer<LiveItem> {
            override fun onChanged(liveItem: LiveItem?) {
                liveItem?.let {
                    mAdapter.addLive(it)
                }
            }
        }
    }

    private fun liveInfosObserver(): Observer<List<DayProgram>> {
        return object : Observer<List<DayProgram>> {
            override fun onChanged(infosItem: List<DayProgram>?) {
                infosItem?.let {
                    mAdapter.addLiveInfos(it)
                }
            }
        }
    }

    private fun featuredObserver(): Observer<FeaturedItem> {
        return object : Observer<FeaturedItem> {
            override fun onChanged(featuredItem: FeaturedItem?) {
                featuredItem?.let {
                    mAdapter.addFeatured(it)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        GoogleCastComponent.setUpMediaRouteButton(mActivity, menu)
    }

}
