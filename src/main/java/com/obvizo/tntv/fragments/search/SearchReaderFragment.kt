package com.obvizo.tntv.fragments.search

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.widget.ViewPager2
import com.obvizo.tntv.R
import com.obvizo.tntv.activities.MainActivity
import com.obvizo.tntv.activities.SharedViewModel
import com.obvizo.tntv.adapters.SearchAdapter
import com.obvizo.tntv.adapters.ViewType
import com.obvizo.tntv.helpers.SearchInfiniteViewPagerScrollListener
import com.obvizo.tntv.helpers.ViewModelFactory
import com.obvizo.tntv.helpers.inflate
import com.obvizo.tntv.helpers.observeAgain
import com.obvizo.tntv.models.items.NewsItem
import com.obvizo.tntv.services.RestAPI

class SearchReaderFragment : Fragment() {
    private lateinit var infiniteViewPagerScrollListener: SearchInfiniteViewPagerScrollListener
    private val mAdapter: SearchAdapter by lazy { SearchAdapter(requireActivity() as MainActivity,
        args.id)
    }
    /**
     * Looked up once from the first inflated view. It stays valid because onCreateView keeps
     * returning that same view.
     */
    private val newsList by lazy {view!!.findViewById<ViewPager2>(R.id.news_list)}
    private val args : SearchReaderFragmentArgs by navArgs()
    private val viewModelFactory by lazy { ViewModelFactory(RestAPI()) }
    private val model by activityViewModels<SharedViewModel> { viewModelFactory }
    private var isInitialized = false
    private var myView : View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated only once and reused when the fragment's view is recreated
        if (myView == null) {
            // A null container throws, so this fragment needs a parent to be shown.
            myView = container?.inflate(R.layout.fragment_search_reader)
                ?: throw NullPointerException()
        }
        return myView

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        newsList.adapter = mAdapter
        // The first callback stores the pager position in the shared model. The second requests
        // the next search page. The kept view keeps the listener of the first pass, so it is
        // registered only once.
        if (!::infiniteViewPagerScrollListener.isInitialized) {
            infiniteViewPagerScrollListener = SearchInfiniteViewPagerScrollListener({ positionChanged() },{requestNewPage()}, newsList.adapter as SearchAdapter)
            newsList.registerOnPageChangeCallback(infiniteViewPagerScrollListener)
        }
    }

    private fun positionChanged() {
        model.newsReaderPosition = newsList.currentItem
        // The share button shares the article the model says is displayed
        model.currentNewsItemDisplayed = mAdapter.getItemAtPosition(newsList.currentItem) as? NewsItem
    }

    private fun requestNewPage() {
        model.addSearchPage()
    }

    private fun manageSearchResult(result : List<ViewType>) {
        Log.d("GEGE", "manageNews - NewsReader")
        // This is the last page once the results cover every post the pagination reports, e.g. 40
        // results of 40 total.
        val isLastPage = (result.size >= model.paginationSearch.totalPosts)
        mAdapter.clearAndAddResult(result, isLastPage)

        // Jump to the chosen item only on the first result, so later pages do not pull the reader
        // back to it.
        if (!isInitialized) {
            val itemPos = mAdapter.returnItemPosition(args.id)
            itemPos?.let {
                newsList.setCurrentItem(it, false)
            }
            isInitialized = true
        }

        if (::infiniteViewPagerScrollListener.isInitialized) {
            // With every post loaded, the flag stays set, so no further page is requested while
            // position updates are still sent.
            infiniteViewPagerScrollListener.loading = isLastPage
        }
        positionChanged()
    }

    private fun manageZoom(zoom: Int){
        mAdapter.modifyZoom(zoom)
    }

    override fun onResume() {
        super.onResume()
        model.getNewsSearchFeed().observeAgain(this, Observer { manageSearchResult(it) })
        model.getNewsReaderZoom().observeAgain(this, Observer { manageZoom(it) })
    }
}
