/*
 * Collects the view model's sticker flow for one number and passes each emitted list to
 * LocalStickerListUpdater, which hands it to the adapter.
 */
package com.prisario.videoeditor.fragment

import com.prisario.videoeditor.entity.localRepository.StickerGalleryData
import kotlinx.coroutines.flow.collect

/** LocalStickerHolder.bind 里收集 getGalleriesByType(number) 的结果并更新列表。 */
internal suspend fun MyStickerDialogFragment.StickerTypeAdapter.LocalStickerHolder.LocalStickerFlowCollector(
    fragment: MyStickerDialogFragment,
    number: Int,
) {
    fragment.viewModel.getStickerDataFlow(number).collect {
        // The cast does not check element types, so emissions must be lists of StickerGalleryData.
        @Suppress("UNCHECKED_CAST")
        LocalStickerListUpdater(it as List<StickerGalleryData>)
    }
}
