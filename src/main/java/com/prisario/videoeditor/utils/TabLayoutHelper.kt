/*
 * Sets a TabLayout to scrollable mode, so tabs keep their natural width and the strip scrolls
 * instead of squeezing them.
 */
package com.prisario.videoeditor.utils

import com.google.android.material.tabs.TabLayout

/**
 * The look of a material category tab strip: one tab per category, scrolling when they don't fit.
 */
object TabLayoutHelper {
    fun setupTabLayout(tabs: TabLayout) {
        tabs.tabMode = TabLayout.MODE_SCROLLABLE
    }
}
