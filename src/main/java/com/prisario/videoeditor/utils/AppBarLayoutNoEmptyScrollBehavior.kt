/*
 * Keeps the app bar fixed when the list being scrolled has too little content to scroll. At each
 * nested scroll start it takes the target as a list and measures it, then defers to the stock
 * behaviour only if the list overflows or the target is not a list.
 */
package com.prisario.videoeditor.utils

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout

class AppBarLayoutNoEmptyScrollBehavior : AppBarLayout.Behavior() {
    private var recyclerView: RecyclerView? = null
    private var appBarLayout: AppBarLayout? = null
    /**
     * Returns true when the content range is larger than the list height less the app bar height,
     * which is nothing when no app bar is held. For example, with height 1000 and no app bar, a
     * range of 900 is not scrollable and 1200 is.
     */
    private fun isScrollable(recyclerView: RecyclerView): Boolean {
        val scrollOffset = recyclerView.computeVerticalScrollRange()
        val scrolledOff = recyclerView.height - (appBarLayout?.height ?: 0)
        return scrollOffset > scrolledOff
    }

    override fun onStartNestedScroll(
        parent: CoordinatorLayout,
        child: AppBarLayout,
        directTargetChild: View,
        target: View,
        nestedScrollAxes: Int,
        type: Int
    ): Boolean {
        // recyclerView is taken from the nested scroll target; a target that is not a list keeps
        // the default behaviour.
        recyclerView = target as? RecyclerView
        val list = recyclerView
        return if (list == null || isScrollable(list)) {
            super.onStartNestedScroll(
                parent,
                child,
                directTargetChild,
                target,
                nestedScrollAxes,
                type
            )
        } else false
    }
}
