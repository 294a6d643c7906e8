/*
 * Calls func when a downward scroll brings the list near its end. It then stays quiet until the
 * layout manager's item count grows past the count recorded at the last load.
 */
package com.obvizo.tntv.helpers

import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class InfiniteScrollListener(val func: () -> Unit, val layoutManager: LinearLayoutManager) :
    RecyclerView.OnScrollListener() {

    private var previousTotal = 0
    /**
     * True from calling func until the item count increases. If a load adds nothing, func is not
     * called again.
     */
    private var loading = false

    private var visibleItemCount = 0
    private var totalItemCount = 0
    private var firstVisibleItem = 0
    private var visibleThreshold = 2


    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // Only downward scrolls are checked.
        if (dy > 0) {

            visibleItemCount = recyclerView.childCount
            totalItemCount = layoutManager.itemCount
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
            val lastItem = firstVisibleItem

            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false
                    previousTotal = totalItemCount
                }
            } else {
                // lastItem holds the first visible position. With 20 items, 5 children and the
                // first visible item at 13, 20 - 5 = 15 is at most 13 + 2, so it fires.
                if (totalItemCount - visibleItemCount <= (lastItem + visibleThreshold)) {
                    Log.i("GEGE", "InfiniteScrollListener: End reached")
                    this.func.invoke()
                    loading = true
                }
            }
        }

    }
}
