/*
 * Download-end action for a PAG holder that simply reruns updateDataCore.
 */
package com.prisario.videoeditor.fragment

internal suspend fun MyStickerDialogFragment.StickerTypeAdapter.PagStickerHolder.PagStickerDownloadEndAction() {
    updateDataCore()
}
