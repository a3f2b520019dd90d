/*
 * Inflates the guide layout, measures it against the parent, and positions it with top and left
 * margins computed from the highlight rectangle and the gravity. Any gravity other than top, left
 * or right places the view below. Only the horizontal position is clamped into the parent.
 */
package guidelayout

import android.graphics.RectF
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A guide view (layout resource) placed beside a highlight: below it for [Gravity.BOTTOM], above for
 * [Gravity.TOP], left/right likewise, moved by [padding] px away from it.
 */
class GuideViewConfig(private val layoutId: Int, private val gravity: Int, private val padding: Int) {

    fun inflate(parent: ViewGroup, highlight: RectF): View {
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        // Measuring AT_MOST the parent's size gives the wrap-content size before layout, which is
        // needed to place the view above or to the left of the highlight.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.AT_MOST)
        )
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        when (gravity) {
            Gravity.TOP -> {
                // For example, a highlight top of 300, a view height of 80 and a padding of 10
                // give a topMargin of 210.
                lp.topMargin = (highlight.top - view.measuredHeight - padding).toInt()
                lp.leftMargin = highlight.left.toInt()
            }
            Gravity.LEFT, Gravity.START -> {
                lp.leftMargin = (highlight.left - view.measuredWidth - padding).toInt()
                lp.topMargin = highlight.top.toInt()
            }
            Gravity.RIGHT, Gravity.END -> {
                lp.leftMargin = (highlight.right + padding).toInt()
                lp.topMargin = highlight.top.toInt()
            }
            else -> {
                lp.topMargin = (highlight.bottom + padding).toInt()
                lp.leftMargin = highlight.left.toInt()
            }
        }
        // On a 1080-wide parent, a view 400 wide with a leftMargin of 900 is pulled back to 680,
        // and a negative margin becomes 0.
        lp.leftMargin = lp.leftMargin.coerceIn(0, maxOf(0, parent.width - view.measuredWidth))
        view.layoutParams = lp
        return view
    }
}
