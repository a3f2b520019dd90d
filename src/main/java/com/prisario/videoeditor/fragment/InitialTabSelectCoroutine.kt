/*
 * Chooses which sticker tab is selected once the tabs are built. It waits for the fragment's
 * refresh signal, then selects either the tab of a requested group name or the stored tab
 * position. Scrolling of the tab strip is posted so that it runs after the selection.
 */
package com.prisario.videoeditor.fragment

import com.google.android.material.tabs.TabLayout
import com.prisario.videoeditor.model.StickerGifStore
import com.prisario.videoeditor.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import com.prisario.videoeditor.utils.DebugLog

suspend fun CoroutineScope.initialTabSelectCoroutine(fragment: MyStickerDialogFragment) {
    // Suspends until refreshFlow yields. setupTabs emits it only after the mediator is attached,
    // so the tabs exist here.
    fragment.refreshFlow.first()
    // Jump to the tab of the requested sticker group, if one was given
    if (fragment.groupName != null) {
        for ((index, gif) in StickerGifStore.getStickerGifs().withIndex()) {
            DebugLog.log(javaClass.simpleName, gif.group_name)
            if (gif.group_name == fragment.groupName) {
                // Gif index i maps to tab i + 2, so gif 0 selects tab 2. The loop does not stop at
                // a match, so the last matching group wins.
                if (fragment.tabLayout!!.tabCount > index + 2) {
                    val tab: TabLayout.Tab = fragment.tabLayout!!.getTabAt(index + 2)!!
                    tab.select()
                    fragment.tabLayout!!.post { MyStickerDialogFragment.scrollTabFromOutside(fragment, index + 2) }
                }
            }
        }
        // Cleared so that the group request is applied only once.
        fragment.groupName = null
    } else {
        val index = SharedPreferencesUtil.getSelectStickerTypeSuspend()
        // A stored position past the end falls back to tab 2; for example, 7 with 5 tabs gives 2.
        val position = if (index >= fragment.tabLayout!!.tabCount) 2 else index
        fragment.tabLayout!!.getTabAt(position)?.select()
        fragment.tabLayout!!.post { MyStickerDialogFragment.scrollTabFromOutside(fragment, position) }
        // This is posted after the scroll call, so for positions 0 to 2 the strip ends scrolled
        // back to its start.
        if (position < 3) fragment.tabLayout!!.post {
            fragment.tabLayout!!.scrollTo(0, 0)
        }
    }
}
