/*
 * Shows a search box and a paged result list, both backed by the activity-scoped SharedViewModel.
 * Each text change is stored in the model. A submit, or a request flagged by the model, resets the
 * adapter and scroll listener and asks the model to search. Scrolling asks the model for more
 * pages, and each result list the model emits replaces the adapter content until every post is
 * shown.
 */
package com.obvizo.tntv.fragments.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.obvizo.tntv.R
import com.obvizo.tntv.activities.MainActivity
import com.obvizo.tntv.activities.SharedViewModel
import com.obvizo.tntv.adapters.SearchAdapter
import com.obvizo.tntv.adapters.ViewType
import com.obvizo.tntv.helpers.InfiniteScrollListener
import com.obvizo.tntv.helpers.ViewModelFactory
import com.obvizo.tntv.helpers.inflate
import com.obvizo.tntv.helpers.observeAgain
import com.obvizo.tntv.services.RestAPI

import kotlinx.android.synthetic.main.fragment_search.view.*

class SearchFragment : Fragment(), SearchView.OnQueryTextListener {

    private val viewModelFactory: ViewModelFactory by lazy { ViewModelFactory(RestAPI()) }
    // Scoped to the activity, so the query and results outlive this fragment's view and are shared
    // with the activity.
    private val model: SharedViewModel by activityViewModels { viewModelFactory }
    private val mAdapter by lazy {
        SearchAdapter(
            requireActivity() as MainActivity
        )
    }

    private lateinit var myView: View
    private lateinit var infiniteScrollListener: InfiniteScrollListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // the inflated view is kept and reused on later calls
        if (!::myView.isInitialized) {
            // The non-null assertion throws if no container is given.
            myView = container?.inflate(R.layout.fragment_search)!!
        }
        return myView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        with(requireView()) {

            // manage search view
            search.setIconifiedByDefault(false)
            search.isIconified = false
            search.setOnQueryTextListener(this@SearchFragment)

            // fragment on scroll listener settings
            val layoutManager = LinearLayoutManager(this@SearchFragment.context)
            searchRecyclerView.apply {
                setHasFixedSize(true)
                this.layoutManager = layoutManager
                // Runs after layoutManager is set above, because the listener casts it to
                // LinearLayoutManager.
                setScrollListener()
                adapter = this@SearchFragment.mAdapter
            }
        }
    }

    private fun setScrollListener() = with(requireView().searchRecyclerView) {
        // The view is reused across onActivityCreated calls, so old listeners are removed
        // first; otherwise each pass would add another listener and one scroll would
        // request several pages. A new search also starts with a fresh listener.
        clearOnScrollListeners()
        infiniteScrollListener =
            InfiniteScrollListener({
                requestNewPage()
            }, layoutManager as LinearLayoutManager)
        addOnScrollListener(infiniteScrollListener)
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // requestSearch returns Unit, so run always yields true. The query argument is ignored in
        // favour of model.currentSearch.
        return requestSearch().run { true }
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // A null text is stored as an empty string, which requestSearch then ignores.
        model.currentSearch = newText.orEmpty()

        return true
    }

    private fun requestSearch() {
        // A null or empty query leaves the adapter, listener and model untouched.
        if (!model.currentSearch.isNullOrEmpty()) {
            mAdapter.startSearch()
            setScrollListener()
            model.requestSearch()
            requireView().search.clearFocus()
        }
    }

    private fun requestNewPage() {
        model.addSearchPage()
    }

    private fun manageSearchResult(search: List<ViewType>) {
        // When the number of seen search items >= total number we remove scroll listener
        val seeAll = search.size >= model.paginationSearch.totalPosts
        mAdapter.clearAndAddResult(search, seeAll)

        // The guard stops an uninitialized-property exception if results arrive before any
        // listener was created.
        if (::infiniteScrollListener.isInitialized && seeAll)
            requireView().searchRecyclerView.removeOnScrollListener(infiniteScrollListener)
    }

    override fun onResume() {
        super.onResume()

        model.getNewsSearchFeed().observeAgain(this, Observer { manageSearchResult(it) })

        model.getRequestSearchFeed().observeAgain(this, Observer {
            // The flag is cleared after use, so one request from elsewhere triggers a single
            // search.
            if (model.isRequestSearch) {
                requestSearch()
                model.isRequestSearch = false
            }
        })

        // Passing false restores the stored text without submitting it.
        requireView().search.setQuery(model.currentSearch, false)
    }
}
