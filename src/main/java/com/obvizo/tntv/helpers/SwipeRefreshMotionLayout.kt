/*
 * Filters nested pre-scrolls that come from a SwipeRefreshLayout. When its first child is a
 * RecyclerView that can still scroll toward the top and dy is negative, MotionLayout's handling is
 * skipped. The list then scrolls first, and the motion transition reacts only once the list
 * reaches its top. Every other target, child type or direction gets the normal MotionLayout
 * behaviour.
 */
package com.obvizo.tntv.helpers

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

// MotionLayout that leaves upward nested scrolls to a SwipeRefreshLayout's RecyclerView while it can still scroll up
class SwipeRefreshMotionLayout : MotionLayout {

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        if (target is SwipeRefreshLayout) {
            val child = target.getChildAt(0)
            if (child is RecyclerView) {
                val canScrollUp = child.canScrollVertically(-1)
                // dy = -12 with canScrollUp true skips super and leaves consumed untouched; dy =
                // 12, or a list already at its top, passes through.
                if (dy >= 0 || !canScrollUp) {
                    super.onNestedPreScroll(target, dx, dy, consumed, type)
                }
            } else {
                super.onNestedPreScroll(target, dx, dy, consumed, type)
            }
        } else {
            super.onNestedPreScroll(target, dx, dy, consumed, type)
        }
    }

}
