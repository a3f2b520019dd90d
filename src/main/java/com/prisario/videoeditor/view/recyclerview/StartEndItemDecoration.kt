/*
 * Pads only the first and last items of a RecyclerView with spacing along the scroll direction.
 */
package com.prisario.videoeditor.view.recyclerview

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView

/**
 * item 首尾添加空白
 */
class StartEndItemDecoration(private val spacing: Int, private val horizontal: Boolean, private val reversed: Boolean = false) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, position: Int, parent: RecyclerView) {
        // A single item matches only the first branch, so it gets leading space alone; a missing
        // adapter gives -1, which no position matches.
        when (position) {
            0 -> {
                if (horizontal) {
                    // In a reversed horizontal list the first item sits on the right, so its space
                    // goes on that side.
                    if (reversed) {
                        outRect.set(0, 0, spacing, 0)
                    } else {
                        outRect.set(spacing, 0, 0, 0)
                    }
                } else {
                    outRect.set(0, spacing, 0, 0)
                }
            }
            (parent.adapter?.itemCount ?: 0) - 1 -> {
                if (horizontal) {
                    if (reversed) {
                        outRect.set(spacing, 0, 0, 0)
                    } else {
                        outRect.set(0, 0, spacing, 0)
                    }
                } else {
                    outRect.set(0, 0, 0, spacing)
                }
            }
        }
    }
}
