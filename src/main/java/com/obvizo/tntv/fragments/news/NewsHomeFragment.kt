/*
 * Shows the news home feed as a list with pull-to-refresh and a toolbar menu of categories. The
 * list data comes from a SharedViewModel scoped to the activity. Each resume attaches an observer
 * to its news home feed, and that observer hands each list to the adapter and stops the refresh
 * spinner. A swipe asks the model to fetch again, and category picks go to the host activity.
 */
package com.obvizo.tntv.fragments.news

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.obvizo.tntv.R
import com.obvizo.tntv.activities.MainActivity
import com.obvizo.tntv.activities.SharedViewModel
import com.obvizo.tntv.adapters.NewsHomeAdapter
import com.obvizo.tntv.helpers.OnFragmentClickListener
import com.obvizo.tntv.helpers.ViewModelFactory
import com.obvizo.tntv.helpers.inflate
import com.obvizo.tntv.helpers.observeAgain
import com.obvizo.tntv.models.items.CategNewsItem
import com.obvizo.tntv.services.RestAPI

class NewsHomeFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {
    lateinit var myView: View

    /**
     * Built lazily with a new RestAPI and only used when the activity has no SharedViewModel yet.
     */
    private val viewModelFactory: ViewModelFactory by lazy { ViewModelFactory(RestAPI()) }
    private val model: SharedViewModel by activityViewModels { viewModelFactory }

    /**
     * The cast needs the host to be MainActivity, or the first use of the adapter throws
     * ClassCastException.
     */
    private val mAdapter by lazy { NewsHomeAdapter(requireActivity() as MainActivity) }
    /**
     * Looked up once on first use, which stays valid because onCreateView keeps returning the same
     * view.
     */
    private val newsList: RecyclerView by lazy { requireView().findViewById(R.id.news_list) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is inflated once and reused on later calls
        if (!::myView.isInitialized) {
            // If container is null the safe call gives null and the !! throws
            // NullPointerException.
            myView = container?.inflate(R.layout.fragment_news_list)!!
        }
        return myView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val manager = LinearLayoutManager(context)
        newsList.setHasFixedSize(true)
        newsList.setLayoutManager(manager)
        newsList.setAdapter(mAdapter)

        requireView().findViewById<SwipeRefreshLayout>(R.id.newsListSwipeContainer).setOnRefreshListener(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.newsListSwipeContainer)
                .setColorSchemeResources(
                        R.color.colorPrimary,
                        android.R.color.holo_green_dark,
                        android.R.color.holo_orange_dark,
                        android.R.color.holo_blue_dark)

        // Runs only while the menu is empty, so a reused view does not get the news menu inflated
        // twice.
        if (requireView().findViewById<Toolbar>(R.id.toolbar2)?.menu?.size() == 0) {
            requireView().findViewById<Toolbar>(R.id.toolbar2)?.inflateMenu(R.menu.news_menu)
            requireView().findViewById<Toolbar>(R.id.toolbar2)?.setOnMenuItemClickListener {
                onOptionsItemSelected(it)
            }
        }

    }

    override fun onResume() {
        super.onResume()

        // Called on every resume, so the observer is attached again each time the fragment comes
        // back to the foreground.
        model.getNewsHomeFeed().observeAgain(this, newsFeedObserver())
    }

    override fun onRefresh() {
        // The fetched data reaches the adapter through the observer, which also stops the spinner.
        model.fetchNewsHome()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Throws ClassCastException if the host activity does not implement
        // OnFragmentClickListener.
        val listener = requireActivity() as OnFragmentClickListener
        return when (item.itemId) {
            // Each known item sends a fixed category id string and the item's title, then returns
            // true to mark the click as handled. Any other item goes to the default handler.
            R.id.news_menu_politique -> { listener.onCategSelected("11", item.title.toString()); true }
            R.id.news_menu_environnement -> { listener.onCategSelected("43", item.title.toString()); true }
            R.id.news_menu_faits_divers -> { listener.onCategSelected("5", item.title.toString()); true }
            R.id.news_menu_justice -> { listener.onCategSelected("40", item.title.toString()); true }
            R.id.news_menu_economie -> { listener.onCategSelected("59", item.title.toString()); true }
            R.id.news_menu_societe -> { listener.onCategSelected("12", item.title.toString()); true }
            R.id.news_menu_culture -> { listener.onCategSelected("4", item.title.toString()); true }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun newsFeedObserver(): Observer<List<CategNewsItem>> {
        return Observer { news_list ->
            Log.d("NEWSDEBUG", "newsFeedObserver")
            mAdapter.addCategs(news_list)
            // Stops the spinner started by a swipe, and also runs when the data did not come from
            // a refresh.
            requireView().findViewById<SwipeRefreshLayout>(R.id.newsListSwipeContainer).isRefreshing = false
        }
    }
}
