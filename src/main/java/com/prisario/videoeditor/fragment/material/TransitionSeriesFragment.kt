/*
 * Shows the transition series for one type string in a two-column grid, taking the list lazily
 * from TransitionSeriesRegistry. The type is restored from the saved bundle in onCreate and stored
 * in onSaveInstanceState, so it must be set before items is first read. Both subscribers take
 * LegacyEvent, so every posted event reaches each one, and each filters on its value.
 */
package com.prisario.videoeditor.fragment.material

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import media.view.Analytics
import com.prisario.mediasdk.module.opengl.transition.TransitionSeries
import com.prisario.videoeditor.Event.LegacyEvent
import org.greenrobot.eventbus.Subscribe
import app.material.TransitionSeriesRegistry
import v4.DownloadRegistry

class TransitionSeriesFragment : MaterialBaseFragment<TransitionSeries, MaterialTransitionSeriesAdapter>() {

    companion object {

        private fun createTransitionList(fragment: TransitionSeriesFragment): MutableList<TransitionSeries> {
            return TransitionSeriesRegistry.getTransitions(fragment.type).toMutableList()
        }

    }

    var type: String = ""
        private set

    override fun createAdapter(): MaterialTransitionSeriesAdapter {
        return MaterialTransitionSeriesAdapter(mActivity)
    }

    override fun createLayoutManager(): GridLayoutManager {
        val gridLayoutManager = GridLayoutManager(context, 2)
        gridLayoutManager.isItemPrefetchEnabled = true
        gridLayoutManager.initialPrefetchItemCount = 4
        return gridLayoutManager
    }

    public override fun onRefresh() {}

    /**
     * Filled once, with whatever type holds at first access; later loads happen only in
     * onTransitionUpdate.
     */
    private val transitions: MutableList<TransitionSeries> by lazy {
        createTransitionList(this)
    }

    override val items: MutableList<TransitionSeries> get() {
        return transitions
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A type already set is kept; a null bundle or missing key leaves it empty.
        if (type == "") {
            Analytics.logEvent()
            type = savedInstanceState?.getString("type", "") ?: ""
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        DownloadRegistry.release()
    }

    override fun onResume() {
        super.onResume()
        adapter.notifyDataSetChanged()
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.putString("type", type)
    }

    @Subscribe
    fun onThemeDataRefresh(legacyEvent: LegacyEvent) {
        when (legacyEvent.value) {
            2 -> {
                // The payload reaches onBindViewHolder for every row, allowing a partial rebind.
                adapter.notifyItemRangeChanged(0, adapter.itemCount, "preview")
                Analytics.logEvent()
            }
        }
    }

    @Subscribe
    fun onTransitionUpdate(legacyEvent: LegacyEvent) {
        // The reload waits until the fragment is resumed. For example, value 6 has bit 2 set and
        // reloads; value 2 reloads here while onThemeDataRefresh also rebinds; value 4 does
        // neither.
        lifecycleScope.launchWhenResumed {
            // Reload the list only when the event carries the theme-change flag
            if ((legacyEvent.value and 2) == 2) {
                // The same list instance is refilled in place, not replaced.
                items.clear()
                items.addAll(TransitionSeriesRegistry.getTransitions(type))
                adapter.notifyDataSetChanged()
                Analytics.logEvent()
            }
        }
    }

}
