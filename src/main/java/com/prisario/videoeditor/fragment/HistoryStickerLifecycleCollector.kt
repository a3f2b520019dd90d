/*
 * Runs historyStickerBindCollector each time the fragment's view lifecycle reaches RESUMED, so the
 * holder's collection is tied to that view's visibility.
 */
package com.prisario.videoeditor.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * HistoryStickerHolder.bind 里的生命周期订阅：视图生命周期处于 RESUMED 时重复执行内层内容。
 */
internal suspend fun MyStickerDialogFragment.StickerTypeAdapter.HistoryStickerHolder.HistoryStickerLifecycleCollector(
    fragment: MyStickerDialogFragment,
) {
    // repeatOnLifecycle cancels the block when the view drops below RESUMED, restarts it on the
    // next resume, and suspends until the lifecycle is destroyed.
    fragment.viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        historyStickerBindCollector()
    }
}
