/*
 * Keeps a horizontal item list and a row of tabs in step: each tab marks the start of a section of
 * items, and `selectedIds` holds each section's first item index. Picking a tab scrolls the list
 * to that section. Dragging the list selects the tab whose section holds the first fully visible
 * item. `isTabSelecting` and `StateOnScrollListener.isScrolling` stop these two directions from
 * setting each other off. When `hasHeader` is true, adapter positions are one more than item
 * indices, so every method shifts indices by one.
 */
package com.prisario.videoeditor.fragment.editorviewpager

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.tabs.TabLayout
import com.prisario.videoeditor.adapter.bottomselect.DownloadableAdapter
import com.prisario.videoeditor.utils.ViewUtils
import kotlinx.coroutines.launch
import photo.video.maker.music.slideshow.R
import media.view.Analytics
import java.util.Locale

abstract class BottomTabSelectFragment<B : ViewBinding, T, H : DownloadableAdapter<T, H>.DownloadHolder, A : DownloadableAdapter<T, H>> : BottomSelectFragment<B, T, H, A>() {

    private val headerEnabled = true
    /**
     * Adapter position of the item asked for by `selectItem` or `notifySelected`, with the header
     * included; -1 means nothing is pending.
     */
    protected var pendingIndex: Int = -1
    /**
     * Adapter position including the header; -1 means no item is selected, so
     * `ensureDefaultSelected` and `refreshData` skip it.
     */
    var selectedPosition: Int = -1
    var tabTitles: List<String>? = null
    var isTabSelecting = false
    lateinit var tab: TabLayout
    lateinit var layoutManager: LinearLayoutManager
    lateinit var onScrollListener: StateOnScrollListener
    protected var tabPosition: Int = 0

    /**
     * Section start indices in ascending order, one per tab; the search in `onScrolled` relies on
     * that order.
     */
    abstract var selectedIds: IntArray
    abstract val initialIds: IntArray
    abstract suspend fun getTabNames(): List<String>
    abstract fun getPositionOf(entity: T): Int
    abstract val defaultItem: T?
    abstract val isSelectable: Boolean
    abstract var itemList: List<T>

    override fun getItems(): List<T> = itemList

    open val hasHeader: Boolean
        get() = headerEnabled

    /**
     * Leaves `selectedPosition` unchanged when the item is not in `itemList`. For example, index 3
     * with a header gives position 4.
     */
    open fun setSelectedItem(item: T?) {
        val itemPosition = itemList.indexOfFirst { it == item }
        if (itemPosition != -1) {
            selectedPosition = itemPosition + (if (hasHeader) 1 else 0)
        }
    }

    /**
     * Runs in `lifecycleScope`, so the tabs are rebuilt only after the suspending `getTabNames`
     * returns, and the work is cancelled with the lifecycle.
     */
    fun refreshData() {
        lifecycleScope.launch {
            tab.removeAllTabs()
            tabTitles = getTabNames()
            // Adding tabs can fire `onTabSelected`; this flag keeps that callback from scrolling
            // the list while the tabs are rebuilt.
            isTabSelecting = true
            try {
                tabTitles?.forEach {
                    val tab1 = tab.newTab()
                    tab1.text = it
                    tab.addTab(tab1)
                }
            } finally {
                isTabSelecting = false
            }
            // The scroll waits until the tabs exist, so `scrollToPosition` can select the matching
            // tab.
            if (selectedPosition >= 0 && !adapter.items.isEmpty()) {
                scrollToPosition(selectedPosition)
            }
        }
    }

    /**
     * An item that is not found gives -1 + 1 = 0 with a header; `scrollToPosition(0)` then returns
     * at once.
     */
    open fun selectItem(item: T?) {
        pendingIndex = itemList.indexOfFirst { it == item } + (if (hasHeader) 1 else 0)
        // Before its page is shown (the editor selects on create) only the pending index is kept.
        if (!hasAdapter()) return
        scrollToPosition(pendingIndex)
        adapter.refreshChecks()
    }

    /**
     * Records the position only, with no scroll or check refresh.
     */
    open fun notifySelected(item: T?) {
        pendingIndex = itemList.indexOfFirst { it == item } + (if (hasHeader) 1 else 0)
    }

    open fun onItemSelected(item: T) {
        notifySelected(item)
    }

    /**
     * Relies on `adapter` already being set, unlike `selectItem`, which checks `hasAdapter()`
     * first.
     */
    fun clearSelection() {
        pendingIndex = -1
        adapter.refreshChecks()
    }

    open fun ensureDefaultSelected() {
        if (selectedPosition == -1) return

        // Converts the adapter position back to an item index, so `selectedPosition` must lie in
        // 1..`itemList.size` when there is a header.
        val item = itemList[selectedPosition - (if (hasHeader) 1 else 0)]
        if (item != defaultItem) {
            setSelectedItem(item)
        }
    }

    /**
     * Positions 0 and below are ignored. Position 1 is treated as 0, so the header also comes into
     * view.
     */
    fun scrollToPosition(position: Int) {
        if (position <= 0) return

        // The list scrolls only when the target is not fully visible. For example, visible range
        // 3..6 with target 8 scrolls, but target 5 does not.
        val adjustedPos = if (position < 2) 0 else position
        val firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition()
        val lastVisible = layoutManager.findLastCompletelyVisibleItemPosition()

        // 检查位置是否需要滚动
        val needsScroll = adjustedPos > lastVisible || firstVisible > adjustedPos
        if (needsScroll) {
            ViewUtils.scrollToPositionSafely(recyclerView, layoutManager, adjustedPos)
        }

        // The tab change is posted, so it runs after the current layout pass. The flag set inside
        // it suppresses the scroll from `onTabSelected`.
        adapter.items[position - (if (hasHeader) 1 else 0)]?.let { item ->
            // 程序化选择Tab，期间标记以忽略选择回调
            tab.post {
                isTabSelecting = true
                try {
                    val tabIndex = when (position) {
                        0 -> 0
                        else -> getPositionOf(item)
                    }
                    tab.getTabAt(tabIndex)?.select()
                } finally {
                    isTabSelecting = false
                }
            }
        }
    }

    /**
     * Order matters here: `selectedIds` and `layoutManager` must be set before any scroll or tab
     * callback uses them.
     */
    override fun onViewCreated(view: View, inflater: LayoutInflater, bundle: Bundle?) {
        selectedIds = initialIds
        tab = view!!.findViewById(R.id.theme_tab)
        recyclerView = view.findViewById(R.id.bottom_recyclerview)
        recyclerView.setHasFixedSize(true)
        layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false).apply {
            // 开启预取优化
            setItemPrefetchEnabled(true)
            setInitialPrefetchItemCount(2)
        }
        recyclerView.setItemViewCacheSize(4)
        recyclerView.layoutManager = layoutManager

        adapter = createAdapter()
        recyclerView.setAdapter(adapter)
        // On each resume, runs any stored `pendingRunnable` once and then clears it, so the next
        // resume does not run it again.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                pendingRunnable?.run {
                    run()
                    pendingRunnable = null
                }
            }
        })
        adapter.updateItems(itemList)

        val configuration = Configuration(requireContext().resources.configuration)
        configuration.setLocale(Locale.ENGLISH)
        requireContext().createConfigurationContext(configuration)
        tab.visibility = View.VISIBLE


        adapter.listener = object : DownloadableAdapter.ItemActionListener<T> {
            override fun onItemSelected(item: T?) {
                this@BottomTabSelectFragment.onItemSelected(item!!)
            }
        }

        tab.setTabTextColors(
            resources.getColor(R.color.white_alpha_60),
            resources.getColor(R.color.white)
        )
        tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tabPosition = tab.position
                // 滚动中或程序化选择时不响应
                if (!onScrollListener.isScrolling && !isTabSelecting) {
                    // selectedIds holds item indices, so one is added for the header. For example,
                    // offsets [0, 5, 12] with tab 2 give adapter position 13.
                    val position = if (tabPosition > 0) selectedIds[tabPosition] + 1 else 0

                    Analytics.record()
                    ViewUtils.scrollToPositionSafely(
                        recyclerView,
                        layoutManager,
                        position
                    )
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // Assigned before `refreshData` adds the tabs, because `onTabSelected` reads
        // `onScrollListener.isScrolling`.
        onScrollListener = StateOnScrollListener()
        recyclerView.addOnScrollListener(onScrollListener)
        ensureDefaultSelected()
        refreshData()
        recyclerView.setItemAnimator(null)
    }

    /**
     * `isScrolling` becomes true when the user starts dragging and stays true through settling
     * until the list is idle. Only then does `onScrolled` move the tab. A tab selected this way
     * reaches `onTabSelected` while `isScrolling` is true, so it does not scroll the list back.
     */
    inner class StateOnScrollListener : RecyclerView.OnScrollListener() {
        var isScrolling: Boolean = false
            private set

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            when (newState) {
                RecyclerView.SCROLL_STATE_DRAGGING -> isScrolling = true
                RecyclerView.SCROLL_STATE_IDLE -> isScrolling = false
            }
            Analytics.record()
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (isScrolling) {
                val offset = layoutManager.findFirstCompletelyVisibleItemPosition() - (if (hasHeader) 1 else 0)
                // An offset of -1 comes from the fully visible header, or from no fully visible
                // item; either way the first tab is chosen.
                if (offset == -1) {
                    if (tabPosition != 0) {
                        tab.getTabAt(0)!!.select()
                    }
                    return
                }

                // 只有在真正跨越当前Tab边界时才切换
                if (this@BottomTabSelectFragment.tabPosition == selectedIds.size - 1 && selectedIds[this@BottomTabSelectFragment.tabPosition] <= offset
                    || selectedIds[this@BottomTabSelectFragment.tabPosition] <= offset && offset < selectedIds[this@BottomTabSelectFragment.tabPosition + 1]
                ) {
                    // The offset still lies in the current tab's range, for example tab 1 of [0,
                    // 5, 12] with offset 7, so no tab change is needed.
                    return
                }

                // 查找新的Tab位置
                var i = 0
                var j = 1
                // Looks for the pair of neighbouring starts that surround the offset. With [0, 5,
                // 12], offset 7 stops at i = 1 and selects tab 1.
                while (j < selectedIds.size) {
                    if (selectedIds[i] <= offset && offset < selectedIds[j]) {
                        this@BottomTabSelectFragment.tabPosition = i
                        if (tab.getTabAt(this@BottomTabSelectFragment.tabPosition) != null) {
                            tab.getTabAt(this@BottomTabSelectFragment.tabPosition)?.select()
                        }
                        return
                    }
                    i++
                    j++
                }
                // No pair matched, so the offset is at or beyond the last start. For example,
                // offset 15 ends with i = 2 and selects the last tab.
                if (j == selectedIds.size) {
                    this@BottomTabSelectFragment.tabPosition = i
                    tab.getTabAt(this@BottomTabSelectFragment.tabPosition)?.select()
                }
            }
        }
    }
}
