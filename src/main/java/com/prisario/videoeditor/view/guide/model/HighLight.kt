/*
 * Pairs a target view with a shape and nullable options; rectIn subtracts window positions to
 * place the view relative to another one.
 */
package com.prisario.videoeditor.view.guide.model

import android.graphics.RectF
import android.view.View

/** One highlighted view of a guide page: its shape and options. */
class HighLight(val view: View, val shape: Shape, val options: HighLightOptions?) {
    enum class Shape { CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE }

    /** The view's rectangle in the coordinates of [root]. */
    fun rectIn(root: View): RectF {
        val viewLocation = IntArray(2)
        val rootLocation = IntArray(2)
        view.getLocationInWindow(viewLocation)
        root.getLocationInWindow(rootLocation)
        val left = (viewLocation[0] - rootLocation[0]).toFloat()
        val top = (viewLocation[1] - rootLocation[1]).toFloat()
        // Uses the view's current size, so before layout both width and height are 0 and the rect
        // is empty.
        return RectF(left, top, left + view.width, top + view.height)
    }
}
