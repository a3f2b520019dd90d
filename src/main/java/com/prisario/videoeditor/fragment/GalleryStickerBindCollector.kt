/*
 * Fills a gallery sticker holder's adapter with records loaded on the IO dispatcher.
 */
package com.prisario.videoeditor.fragment

import helper.DataLoadNotifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MyStickerDialogFragment.StickerTypeAdapter.GalleryStickerHolder.galleryStickerBindCollector() {
        val list = withContext(Dispatchers.IO) { galleryStickerLoad() }
        // The load notification fires before the adapter receives the items.
        DataLoadNotifier.onDataLoaded()
        adapter.setItems(list)
}
