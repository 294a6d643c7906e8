/*
 * Same end-of-list paging as the news listener, applied to a SearchAdapter: every selection is
 * reported, and reaching the last page loads once.
 */
package com.obvizo.tntv.helpers

import androidx.viewpager2.widget.ViewPager2

import com.obvizo.tntv.adapters.SearchAdapter

class SearchInfiniteViewPagerScrollListener(
    val positionChanged: () -> Unit,
    val func: () -> Unit,
    private val newsAdapter: SearchAdapter
) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        positionChanged.invoke()
        if (!loading && position + 1 >= newsAdapter.itemCount) {
            loading = true
            func.invoke()
        }
    }
    /**
     * func only runs again after a caller sets this back to false.
     */
    var loading = false
}
