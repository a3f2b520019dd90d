/*
 * Shows the transition series as a bottom strip, which BottomSelectFragment builds from getItems
 * and createAdapter. selectSeries refreshes the check marks and scrolls to the current series.
 * launchSelectMore applies a series off the main thread, syncs the editor's time, reloads the
 * strip with the possibly changed series list, selects the series and rewinds the preview. The
 * adapter exists only once the page's view is set up, which is why both paths check hasAdapter
 * first.
 */
package com.prisario.videoeditor.fragment.editorviewpager

import android.view.LayoutInflater
import androidx.lifecycle.lifecycleScope
import com.prisario.mediasdk.module.opengl.transition.TransitionSeries
import com.prisario.videoeditor.adapter.bottomselect.TransitionSeriesAdapter
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.databinding.BottomSelectLayoutBinding
import com.prisario.videoeditor.entity.MediaDataRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The editor's transition tab: a strip of the transition series (built-in and downloaded). A tap
 * applies the series to the project's clips (TransitionSeriesAdapter); a series picked on the
 * "more" screen (TransitionSeriesActivity) comes back through launchSelectMore.
 */
class TransitionSeriesFragment :
    BottomSelectFragment<BottomSelectLayoutBinding, TransitionSeries, TransitionSeriesAdapter.TransitionSeriesHolder, TransitionSeriesAdapter>() {

    /**
     * A fresh list copied from the series map's values, in the map's own iteration order.
     */
    override fun getItems(): List<TransitionSeries> = ArrayList(TransitionSeries.seriesMap().values)

    /**
     * requireActivity throws if the page is not attached when the adapter is built.
     */
    override fun createAdapter(): TransitionSeriesAdapter = TransitionSeriesAdapter(requireActivity() as BaseActivity)

    override fun inflateBinding(inflate: LayoutInflater): BottomSelectLayoutBinding =
        BottomSelectLayoutBinding.inflate(inflate)

    fun getSeriesAdapter(): TransitionSeriesAdapter = adapter

    /** Shows the project's series as the checked one. */
    fun selectSeries(series: TransitionSeries?) {
        if (hasAdapter()) {
            adapter.refreshChecks()
            val index = adapter.items.indexOf(series)
            // Strip positions sit one past the item indices, so index 2 scrolls to position 3. A
            // null series or one not in the list gives -1 and leaves the scroll where it is.
            if (index >= 0) recyclerView.scrollToPosition(index + 1)
        }
    }

    /** Applies a series picked on the "more" screen, as a tap on the strip does. */
    fun launchSelectMore(series: TransitionSeries) {
        // Runs on the main thread inside the page's lifecycle, so the remaining steps are dropped
        // if the page is destroyed first.
        lifecycleScope.launch {
            editorActivity.showLoading("")
            // Only the repository update runs on the IO dispatcher, and the loading dialog stays
            // up until it returns.
            withContext(Dispatchers.IO) { MediaDataRepository.applySeries(series) }
            editorActivity.syncTimeFromPreview()
            editorActivity.dismissLoading()
            // Reloaded so that a series downloaded from the more screen appears in the strip
            // before it is selected.
            if (hasAdapter()) adapter.updateItems(getItems())
            selectSeries(series)
            editorActivity.mediaPreview.seekTo(0)
        }
    }
}
