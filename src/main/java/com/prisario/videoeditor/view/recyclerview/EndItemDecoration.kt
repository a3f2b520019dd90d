/*
 * Checks each item's adapter position against the state's last index and sets a single side of
 * that item's offsets; every other item is left untouched.
 */
package com.prisario.videoeditor.view.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Spacing after the last item only (to its right when horizontal, left when reversed; below when vertical). */
class EndItemDecoration(private val spacing: Int, private val horizontal: Boolean, private val reversed: Boolean) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) != state.itemCount - 1) return
        // Vertical wins whatever reversed says; reversed only matters for horizontal lists.
        when {
            !horizontal -> outRect.bottom = spacing
            reversed -> outRect.left = spacing
            else -> outRect.right = spacing
        }
    }
}
