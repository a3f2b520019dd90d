/*
 * Fills a two-column grid page with the transition series registered for this page's tag and
 * reloads it whenever the transition flow emits. Nothing is shown until collectData is called,
 * which starts a collection in the activity's lifecycle scope. Each emission reads the registry
 * again, hands the list to the adapter and then scrolls the root back to the top on a later
 * main-thread turn.
 */
package com.prisario.videoeditor.adapter.material

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prisario.videoeditor.base.MyApplication
import app.material.DownloadDataHelper
import app.material.TransitionSeriesRegistry
import com.prisario.mediasdk.module.opengl.transition.TransitionSeries
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.fragment.material.MaterialTransitionSeriesAdapter
import kotlinx.coroutines.launch
import media.view.Analytics

class TransitionSeriesPageHolder(itemView: View, mActivity: BaseActivity, sharedViewPool: RecyclerView.RecycledViewPool) :
    MaterialBasePageHolder<TransitionSeries, MaterialTransitionSeriesAdapter>(
        itemView,
        mActivity,
        sharedViewPool
    ) {

    fun collectData() {
        // Cancelling the previous job first means repeated calls leave exactly one collector;
        // without it each call would add another collector reloading the same list.
        collectJob?.cancel()
        collectJob = activity.lifecycleScope.launch {
            // the emitted value only signals a change; the list is reloaded for this page
            DownloadDataHelper.getTransitionFlow().collect {
                updateList()
            }
        }
    }

    override fun createAdapter(): MaterialTransitionSeriesAdapter {
        return MaterialTransitionSeriesAdapter(activity)
    }

    override fun createLayoutManager(): GridLayoutManager {
        return GridLayoutManager(
            MyApplication.context,
            2
        ).apply {
            isItemPrefetchEnabled = true
            // With two columns, prefetching four items covers two rows.
            initialPrefetchItemCount = 4 // 视需求调整
        }
    }

    private fun updateList() {
        val list = TransitionSeriesRegistry.getTransitions(pageTag)
        Analytics.track();
        adapter.setItems(list)
        // Posting queues the scroll behind messages already waiting on the main thread, so it runs
        // after this update returns rather than in the middle of it.
        binding.root.post {
            scrollToTop(this)
        }
    }

    private fun scrollToTop(holder: TransitionSeriesPageHolder) {
        // Resets the root view's scroll offset to the origin; the only shown caller passes this
        // holder.
        holder.binding.root.scrollTo(0, 0)
    }
}
