/*
 * Sets each item's offsets from its adapter position. It gives halves of the spacing on the
 * enabled axes, then, for a single-axis list, replaces the outer side of the first and last items
 * with the paddings.
 */
package com.prisario.videoeditor.view.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing between items: half the spacing on each side along the enabled axes (horizontal
 * and/or vertical), plus a start padding before the first item and an end padding after the last
 * (swapped when reversed, e.g. right-to-left).
 */
open class RecyclerItemDecoration @JvmOverloads constructor(
    private val spacing: Int,
    private val horizontal: Boolean,
    private val vertical: Boolean,
    private val startPadding: Int = 0,
    private val endPadding: Int = 0,
    private val reversed: Boolean = false
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Items with no adapter position get no offsets.
        if (position == RecyclerView.NO_POSITION) return
        // Integer half: spacing 10 gives 5 per side, so neighbours sit 10 apart, while an odd
        // spacing loses a pixel.
        val half = spacing / 2
        if (horizontal) {
            outRect.left = half
            outRect.right = half
        }
        if (vertical) {
            outRect.top = half
            outRect.bottom = half
        }
        val last = state.itemCount - 1
        // Paddings apply only when exactly one axis is on, so a grid with both axes keeps plain
        // halves. When there is only one item, both padding sides are set on it.
        if (horizontal && !vertical) {
            if (position == 0) {
                if (reversed) outRect.right = startPadding else outRect.left = startPadding
            }
            if (position == last) {
                if (reversed) outRect.left = endPadding else outRect.right = endPadding
            }
        } else if (vertical && !horizontal) {
            if (position == 0) outRect.top = startPadding
            if (position == last) outRect.bottom = endPadding
        }
    }
}
