/*
 * Rebinds a PAG holder to new data and refreshes it.
 */
package com.prisario.videoeditor.fragment

import com.prisario.videoeditor.entity.StickerGifEntity

/** PagStickerHolder.bind 里收到新数据后更新 sticker 并刷新。 */
internal suspend fun MyStickerDialogFragment.StickerTypeAdapter.PagStickerHolder.PagStickerBindUpdater(model: Any) {
    // A model that is not a StickerGifEntity throws here, before any state changes.
    sticker = model as StickerGifEntity
    // Runs after the assignment so the refresh sees the new sticker.
    updateDataCore()
}
