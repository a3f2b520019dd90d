/*
 * Passes each sticker value emitted for a position to the PAG holder's updater; collectLatest
 * cancels any update still running when a newer value arrives.
 */
package com.prisario.videoeditor.fragment

import kotlinx.coroutines.flow.collectLatest

internal suspend fun MyStickerDialogFragment.PagStickerBindCollector(
    position: Int,
    holder: MyStickerDialogFragment.StickerTypeAdapter.PagStickerHolder,
) {
    viewModel.getStickerDataFlow(position).collectLatest {
        holder.PagStickerBindUpdater(it)
    }
}
