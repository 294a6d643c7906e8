/*
 * Shows a swipe-to-refresh, paged list of news items for the category passed in the navigation
 * arguments, using the activity-scoped SharedViewModel. onCreateView inflates the layout only once
 * and returns the same view on later calls. onActivityCreated then sets up the RecyclerView,
 * adapter, scroll listener and refresh colours. onResume observes the feed for the category, and
 * manageNews hands each list to the adapter. The scroll listener asks the model for more pages
 * until the list holds totalPosts items, and a refresh puts back a new listener and reloads the
 * feed.
 */
package com.obvizo.tntv.fragments.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.obvizo.tntv.R
import com.obvizo.tntv.activities.MainActivity
import com.obvizo.tntv.activities.SharedViewModel
import com.obvizo.tntv.adapters.NewsAdapter
import com.obvizo.tntv.helpers.InfiniteScrollListener
import com.obvizo.tntv.helpers.ViewModelFactory
import com.obvizo.tntv.helpers.inflate
import com.obvizo.tntv.helpers.observeAgain
import com.obvizo.tntv.models.items.NewsItem
import com.obvizo.tntv.services.RestAPI

class NewsListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {
	private lateinit var myView: View

	private val viewModelFactory by lazy {
		ViewModelFactory(RestAPI())
	}
	private val model: SharedViewModel by activityViewModels { viewModelFactory }
	private val args: NewsListFragmentArgs by navArgs()
	private val mAdapter by lazy { NewsAdapter(requireActivity() as MainActivity) }
	/**
	 * Lazy caches the RecyclerView from the first view it sees; this stays valid only because
	 * onCreateView keeps returning the same view.
	 */
	private val newsList: RecyclerView by lazy { requireView().findViewById<RecyclerView>(R.id.news_list) }
	private lateinit var infiniteScrollListener: InfiniteScrollListener

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		// The view is reused when the fragment builds its view again, so items already shown stay
		// in place; a null container throws.
		if (!::myView.isInitialized)
			myView = container?.inflate(R.layout.fragment_news_list) ?: throw NullPointerException()
		return myView
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		val mLayoutManager = LinearLayoutManager(context)
		newsList.setHasFixedSize(true)
		newsList.layoutManager = mLayoutManager
		setScrollListener()
		newsList.adapter = mAdapter
		// The adapter gets a title only when the arguments carry one.
		if (args.title != null) {
			args.title?.let { mAdapter.setTitle(it) }
		}
		requireView().findViewById<SwipeRefreshLayout>(R.id.newsListSwipeContainer).setOnRefreshListener(this)
		requireView().findViewById<SwipeRefreshLayout>(R.id.newsListSwipeContainer).setColorSchemeResources(
			R.color.colorPrimary, android.R.color.holo_green_dark,
			android.R.color.holo_orange_dark,
			android.R.color.holo_blue_dark)
	}

	private fun setScrollListener() {
		// onActivityCreated runs again on the reused view, so the old listener is dropped first.
		// Otherwise each pass would add a listener that also requests pages. A refresh also
		// starts with a fresh listener.
		newsList.clearOnScrollListeners()
		infiniteScrollListener = InfiniteScrollListener({ requestNewPage() }, newsList.layoutManager as LinearLayoutManager)
		newsList.addOnScrollListener(infiniteScrollListener)
	}

	override fun onRefresh() {
		setScrollListener()
		model.reloadNewsList()
	}

	private fun requestNewPage() {
		model.addNewsPage()
	}

	private fun manageNews(news: List<NewsItem>) {
		// Every post is loaded: stop asking for further pages
		val noNewItem = news.count() >= model.paginationNewsList.totalPosts
		mAdapter.clearAndAddNews(news, noMorePost = noNewItem)
		// If 20 items arrive and totalPosts is 20, noNewItem is true and the listener is removed;
		// onRefresh later adds a new one.
		if (::infiniteScrollListener.isInitialized && noNewItem) {
			newsList.removeOnScrollListener(infiniteScrollListener)
		}
		// Every emission ends the refresh spinner, whether or not a swipe started it.
		requireView().findViewById<SwipeRefreshLayout>(R.id.newsListSwipeContainer).isRefreshing = false
	}

	override fun onResume() {
		super.onResume()
		// The observer is set up on each resume, and categId may be null when no category was
		// passed.
		model.getNewsListFeed(args.categId).observeAgain(this, Observer<List<NewsItem>> { newsList -> manageNews(newsList) })
	}
}
