/*
 * Grid layout manager with two additions. A caller-set Runnable runs after each completed layout
 * pass, once the superclass has placed the children. Smooth scrolls run at a speed scaled to the
 * screen density.
 */
package com.prisario.videoeditor.view

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * Grid layout manager with the slower smooth scroll of [SmoothScrollLinnerLayoutManager]; runs
 * [onLayoutCompleted] after each layout pass while it is set.
 */
class SmoothScrollLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {
    var onLayoutCompleted: Runnable? = null

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        onLayoutCompleted?.run()
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            // 20 ms per inch divided by dpi: at 480 dpi one pixel takes about 0.042 ms.
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float = 20f / displayMetrics.densityDpi
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
