/*
 * Hands each group emitted for a position to the photo-library holder; collectLatest cancels a
 * load still running when a newer group arrives.
 */
package com.prisario.videoeditor.fragment

import kotlinx.coroutines.flow.collectLatest

internal suspend fun MyStickerDialogFragment.PhotoLibStickerBindCollector(
    position: Int,
    holder: MyStickerDialogFragment.StickerTypeAdapter.PhotoLibStickerHolder,
) {
    viewModel.getStickerDataFlow(position).collectLatest { group ->
        holder.PhotoLibStickerGroupCollector(group)
    }
}
