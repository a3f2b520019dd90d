/*
 * Rebuilds the sticker tabs each time the collected flow emits a pair. The list gives each tab's
 * icon, and the int array gives the sticker adapter's item types. Pending Glide icon loads from
 * the previous build are cleared, the old mediator is detached and a new one is attached.
 * refreshFlow is emitted last, so waiting code such as initialTabSelectCoroutine sees the finished
 * tabs.
 */
package com.prisario.videoeditor.fragment

import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.flow.FlowCollector
import photo.video.maker.music.slideshow.R

class TabSetupCollector<T>(
    private val fragment: MyStickerDialogFragment,
    private val pager: ViewPager2
) : FlowCollector<T> {

    /**
     * Targets of earlier icon loads, kept so the next setup can clear them.
     */
    private val iconLoads = ArrayList<Target<*>>()

    private fun configureTab(list: ArrayList<Any>, fragment: MyStickerDialogFragment, tab: TabLayout.Tab, i: Int) {
        // Text is cleared so each tab shows only its icon.
        tab.text = null
        val item = list[i]
        when (item) {
            is String -> {
                tab.setIcon(R.drawable.loading_fail)
                val target = TabIconTarget(tab)
                iconLoads.add(target)
                Glide.with(fragment.requireActivity())
                    .load(item)
                    .placeholder(R.drawable.loading_fail)
                    .dontAnimate()
                    .into(target)
            }

            else -> {
                // Non-string items must be drawable resource ids; any other type fails this cast.
                tab.setIcon(item as Int)
            }
        }
    }

    suspend fun setupTabs(pair: Pair<ArrayList<Any>, IntArray>) {
        val glide = Glide.with(fragment.requireActivity())
        // Clearing old targets keeps late loads from landing on tabs that are about to be rebuilt.
        iconLoads.forEach { glide.clear(it) }
        iconLoads.clear()
        fragment.tabMediator?.detach()
        val first = pair.first
        fragment.tabMediator = TabLayoutMediator(fragment.tabLayout!!, pager) { tab, i ->
            configureTab(first, fragment, tab, i)
        }
        fragment.tabMediator!!.attach()
        fragment.stickerAdapter!!.setItemTypes(pair.second)
        fragment.stickerAdapter!!.notifyDataSetChanged()
        fragment.refreshFlow.emit(Unit)
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T) {
        // Each value must be a Pair of ArrayList<Any> and IntArray. The generic parts of the cast
        // are not checked here.
        setupTabs(value as Pair<ArrayList<Any>, IntArray>)
    }
}
