package com.prisario.videoeditor.fragment

import com.prisario.videoeditor.entity.localRepository.StickerGalleryData

/** LocalStickerHolder.bind 里 collect 到新 galleries 后的 setGalleries 更新。 */
internal fun MyStickerDialogFragment.StickerTypeAdapter.LocalStickerHolder.LocalStickerListUpdater(galleries: List<StickerGalleryData>) {
    // Every emission replaces the adapter's galleries with the complete latest list.
    adapter.setGalleries(galleries)
}
