/*
 * Maps tab selections onto the editor's function pager. One extra tab, placed after the menu
 * items, opens the menu sorting screen instead.
 */
package com.prisario.videoeditor.activity

import android.content.Intent
import com.google.android.material.tabs.TabLayout
import com.prisario.videoeditor.entity.MenuItem

class TabSelectedListener(
    private val functionMenus: List<MenuItem>,
    private val activity: EditorActivity
) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) {
        // The extra tab after the menu items opens the menu sorting screen
        if (tab.position == functionMenus.size) {
            val intent = Intent(activity, MenuSortActivity::class.java)
            // Request code 9 identifies this result when the sorting screen returns; the early
            // return leaves the pager on its current page.
            activity.startActivityForResult(intent, 9)
            return
        }
        // Positions 0 to functionMenus.size - 1 map one to one onto pager pages, so tab 2 shows
        // page 2.
        activity.binding.functionsViewPager.currentItem = tab.position
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}
}
