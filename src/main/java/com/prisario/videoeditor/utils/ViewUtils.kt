/*
 * Stateless helpers that each work only on the views passed in: fitting text into lines with an
 * ellipsis, deferring RecyclerView work until it is idle, scrolling to a position, turning off tab
 * long-press, and sizing a view's height to its drawable's aspect.
 */
package com.prisario.videoeditor.utils

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.prisario.videoeditor.view.ToastDisableTabLayout
import kotlin.math.exp

object ViewUtils {

    /** Shows [text] in [view], as wide as it needs but between [minWidth] and [maxWidth] pixels. */
    fun setTextWithMaxWidth(view: TextView, text: String?, minWidth: Int, maxWidth: Int) {
        view.minWidth = minWidth
        view.maxWidth = maxWidth
        view.text = text
    }
    
    /**
     * While the list is scrolling or laying out, post defers the runnable to a later main-loop
     * pass instead of changing the list mid-pass.
     */
    fun runWhenIdle(recyclerView: RecyclerView, runnable: Runnable) {
        if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE
            && !recyclerView.isComputingLayout) {
            runnable.run()
        } else {
            recyclerView.post(runnable)
        }
    }
    
    fun setEllipsizedText(titleTextView: TextView, title: String, maxLines: Int, maxWidth: Int) {
        // With no positive width there is nothing to break against, so the title is set whole.
        if (maxWidth <= 0) {
            titleTextView.text = title
            return
        }
        val workSb = StringBuilder(title)
        val resultSb = StringBuilder()
        val textPaint = titleTextView.paint
        var linesLeft = maxLines
        // Each pass either takes the rest of the text if it fits on one line, or cuts off as much
        // as fits in maxWidth and adds '\n'. With maxLines of 0 or less the loop is skipped and
        // all the text goes to the final line.
        while (linesLeft > 0) {
            val charToEnd = textPaint.breakText(workSb, 0, workSb.length, true, maxWidth.toFloat(), null)
            if (charToEnd == workSb.length) {
                resultSb.append(workSb)
                workSb.delete(0, workSb.length)
                break
            } else {
                resultSb.append(workSb, 0, charToEnd).append('\n')
                workSb.delete(0, charToEnd)
                linesLeft--
            }
        }
        // Text left after maxLines lines goes on one more line, cut with "..." if too wide. For
        // example, maxLines 1 and a title three widths long give one full line, then a line
        // shortened to make room for the dots.
        if (workSb.isNotEmpty()) {
            val endOffset = textPaint.breakText(workSb, 0, workSb.length, true, maxWidth.toFloat(), null)
            if (endOffset < workSb.length) {
                val threeDots = "..."
                val bounds = Rect()
                textPaint.getTextBounds(threeDots, 0, threeDots.length, bounds)
                val endAdded = textPaint.breakText(workSb, 0, workSb.length, true, (maxWidth - bounds.width()).toFloat(), null)
                workSb.delete(endAdded, workSb.length)
                workSb.append(threeDots)
            }
            resultSb.append(workSb)
        }
        titleTextView.text = resultSb.toString()
    }
    
    fun disableTabLongClick(tabLayout: TabLayout) {
        // ToastDisableTabLayout is skipped, and only tabs present now are changed, so tabs added
        // later keep long-press.
        if (tabLayout !is ToastDisableTabLayout) {
            val tabCount = tabLayout.tabCount
            for (i in 0 until tabCount) {
                tabLayout.getTabAt(i)?.let { tab ->
                    tab.view.isLongClickable = false
                    if (Build.VERSION.SDK_INT >= 26) {
                        tab.view.tooltipText = null
                    }
                }
            }
        }
    }
    
    /**
     * Example: a 400x200 drawable gives aspect 0.5, so at width 1000 the height param becomes 500.
     * The returned pair comes from the measure pass, not the new height.
     */
    fun fitViewHeightToAspect(context: Context, view: View, width: Int): Array<Int> {
        val layoutParams = view.layoutParams
        val defaultDrawable = if (view is ImageView) {
            // An ImageView without a drawable uses its background; a missing background throws.
            view.drawable ?: view.background!!
        } else {
            view.background!!
        }
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // Drawables without an intrinsic size, such as ColorDrawable, report -1 for both, giving a
        // ratio of 1.0.
        val actualAspectRatio =
            defaultDrawable.getIntrinsicHeight().toDouble() / defaultDrawable.getIntrinsicWidth().toDouble()
        val measuredAspectRatio =
            view.measuredHeight.toDouble() / view.measuredWidth.toDouble()
        if (exp(actualAspectRatio - measuredAspectRatio) > 0.01f) {
            layoutParams.height = (view.measuredWidth.toDouble() * actualAspectRatio).toInt()
            view.layoutParams = layoutParams
        }
        return arrayOf(view.measuredWidth, view.measuredHeight)
    }
    
    /**
     * A target above the first fully visible item uses scrollToPosition. A target below it is
     * pinned to the top with offset 0 and clamped to the last item, so position 20 with 10 items
     * goes to 9. An equal position does nothing, and when no item is fully visible (-1) any
     * position from 0 takes the second path.
     */
    fun scrollToPositionSafely(recyclerView: RecyclerView, layoutManager: LinearLayoutManager, position: Int) {
        val firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
        if (position < firstCompletelyVisibleItemPosition) {
            recyclerView.scrollToPosition(position)
        }
        if (recyclerView.adapter != null && firstCompletelyVisibleItemPosition < position) {
            if (position < (recyclerView.adapter?.itemCount ?: 0)) {
                layoutManager.scrollToPositionWithOffset(position, 0)
            } else {
                recyclerView.scrollToPosition(recyclerView.adapter!!.itemCount - 1)
            }
        }
    }
}
