package com.prisario.videoeditor.fragment

import kotlinx.coroutines.flow.collectLatest

internal suspend fun MyStickerDialogFragment.PhotoLibStickerBindCollector(
    position: Int,
    holder: MyStickerDialogFragment.StickerTypeAdapter.PhotoLibStickerHolder,
) {
    // collectLatest drops work for an older group as soon as a newer one is emitted.
    viewModel.getStickerFlow(position).collectLatest { group ->
        com.prisario.videoeditor.fragment.PhotoLibStickerGroupCollector(group)
    }
}
