/*
 * Gives every item the same fixed offsets, whatever its position.
 */
package com.prisario.videoeditor.view.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Space around every item: the horizontal space left and right, the vertical space above and below. */
class SpacesItemDecoration @JvmOverloads constructor(
    private val horizontalSpace: Int,
    private val verticalSpace: Int = horizontalSpace
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Each item gets the full space on every side. E.g. 8 gives 16 between neighbours but only
        // 8 at the list edges.
        outRect.set(horizontalSpace, verticalSpace, horizontalSpace, verticalSpace)
    }
}
