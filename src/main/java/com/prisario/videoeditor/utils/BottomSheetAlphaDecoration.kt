/*
 * Item decoration that works in two passes. getItemOffsets pads the items of the last row with
 * sheetHeight below them. onDraw runs before the children are drawn and sets each child's alpha
 * from how much of it lies below the sheet's top edge. That edge is taken as the list's own bottom
 * minus sheetHeight, so the fade matches the sheet only when the list's bottom lines up with the
 * sheet's bottom.
 */
package com.prisario.videoeditor.utils

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * For a list under a bottom sheet [sheetHeight] px tall: the last row gets that much space below
 * it so it can scroll clear of the sheet, and rows fade out as they move under the sheet.
 */
class BottomSheetAlphaDecoration(private val sheetHeight: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Views being removed have no adapter position and get no padding.
        if (position == RecyclerView.NO_POSITION) return
        val manager = parent.layoutManager
        // In a grid, every item in the same span group (row) as the last item is padded. For
        // example, with 8 items in 3 spans, items 6 and 7 both get the padding; other layouts pad
        // only the last item.
        val lastRow = if (manager is GridLayoutManager) {
            val lookup = manager.spanSizeLookup
            lookup.getSpanGroupIndex(position, manager.spanCount) == lookup.getSpanGroupIndex(state.itemCount - 1, manager.spanCount)
        } else {
            position == state.itemCount - 1
        }
        if (lastRow) outRect.bottom = sheetHeight
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val sheetTop = parent.height - sheetHeight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Example: list height 1000 and sheet 200 put the sheet top at 800. A 100 px child
            // with bottom 850 has 50 px covered and gets alpha 0.5; a bottom at or above 800 gives
            // 1, and a fully covered child gives 0. Zero-height children stay fully opaque.
            val covered = (child.bottom - sheetTop).coerceIn(0, child.height.coerceAtLeast(1))
            child.alpha = if (child.height == 0) 1f else 1f - covered.toFloat() / child.height
        }
    }
}
