/*
 * Sets a TabLayout to scrollable mode and removes its selected-tab indicator by passing null as
 * the indicator drawable.
 */
package com.prisario.videoeditor.utils

import com.google.android.material.tabs.TabLayout

/**
 * The look of the editor's function tabs: a scrolling row of icon-and-title tabs with no indicator
 * line.
 */
object TabStyleUtil {
    @JvmStatic
    fun apply(tabs: TabLayout) {
        tabs.tabMode = TabLayout.MODE_SCROLLABLE
        tabs.setSelectedTabIndicator(null)
    }
}
