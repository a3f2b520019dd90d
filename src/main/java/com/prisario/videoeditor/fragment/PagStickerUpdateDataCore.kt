package com.prisario.videoeditor.fragment

import download.PreviewDownloader
import download.PreviewPathResolver
import com.prisario.videoeditor.utils.FileUtils

internal suspend fun MyStickerDialogFragment.StickerTypeAdapter.PagStickerHolder.PagStickerUpdateDataCore() {
    val previewPathResolver = PreviewPathResolver()
    // Throws if sticker is null, so this needs a bound sticker.
    val previewIconPath = previewPathResolver.getLocalPath(sticker!!.previewIcon)
    // Fetch the preview again unless a local copy of at least 2048 bytes is there
    if (!FileUtils.isValidFile(previewIconPath, 2048L)) {
        // Any file under 2048 bytes counts as incomplete and is downloaded again.
        PreviewDownloader.download(sticker!!.previewIcon)
    }
}
