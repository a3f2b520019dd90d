/*
 * Fills a history sticker holder's adapter with records loaded on the IO dispatcher.
 */
package com.prisario.videoeditor.fragment

import helper.DataLoadNotifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** HistoryStickerHolder.bind 里 repeatOnLifecycle 内层执行的内容。 */
internal suspend fun MyStickerDialogFragment.StickerTypeAdapter.HistoryStickerHolder.historyStickerBindCollector() {
        // Loading on IO keeps the blocking read off the caller's thread; the notifier and setItems
        // then run back on it.
        val list = withContext(Dispatchers.IO) { historyStickerLoad() }
        DataLoadNotifier.onDataLoaded()
        adapter.setItems(list)
}
