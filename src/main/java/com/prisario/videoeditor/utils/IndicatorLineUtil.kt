/*
 * Reaches into the TabLayout's first child, which holds the tab views, and gives every tab an
 * equal share of the width with the given margins and padding converted from dp.
 */
package com.prisario.videoeditor.utils

import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.material.tabs.TabLayout

/** Shortens a TabLayout's indicator line: each tab gets the given side margins (dp) and padding (dp). */
object IndicatorLineUtil {

    fun setIndicator(tabs: TabLayout, leftDip: Int, rightDip: Int, paddingDip: Int) {
        // Returns without change when the first child is not a ViewGroup.
        val strip = tabs.getChildAt(0) as? ViewGroup ?: return
        val metrics = tabs.resources.displayMetrics
        fun px(dip: Int) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip.toFloat(), metrics).toInt()
        for (i in 0 until strip.childCount) {
            val child = strip.getChildAt(i)
            child.setPadding(px(paddingDip), 0, px(paddingDip), 0)
            // Width 0 with weight 1 splits the strip equally among the tabs. px truncates, so 3 dp
            // at density 1.5 gives 4 px.
            val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
            params.leftMargin = px(leftDip)
            params.rightMargin = px(rightDip)
            child.layoutParams = params
            child.invalidate()
        }
    }
}
