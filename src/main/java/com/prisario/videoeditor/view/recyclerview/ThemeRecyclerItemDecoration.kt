/*
 * Finds each item's column through the grid's span lookup, then sets its left, right and bottom
 * offsets; the top is never set.
 */
package com.prisario.videoeditor.view.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Grid spacing of the theme lists: the outer columns keep [edgeSpacing] to the list edge, columns
 * are [innerSpacing] apart, rows [verticalSpacing] apart.
 */
class ThemeRecyclerItemDecoration(
    private val edgeSpacing: Int,
    private val innerSpacing: Int,
    private val verticalSpacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val manager = parent.layoutManager
        // Any other layout manager counts as a single column, where column 0 is also the last, so
        // both sides get edgeSpacing.
        val spanCount = if (manager is GridLayoutManager) manager.spanCount else 1
        val column = if (manager is GridLayoutManager) manager.spanSizeLookup.getSpanIndex(position, spanCount) else 0
        // E.g. 3 columns, edge 16 and inner 10 give left/right offsets of 16/5, 5/5 and 5/16, so
        // the columns are 10 apart.
        outRect.left = if (column == 0) edgeSpacing else innerSpacing / 2
        outRect.right = if (column == spanCount - 1) edgeSpacing else innerSpacing / 2
        outRect.bottom = verticalSpacing
    }
}
