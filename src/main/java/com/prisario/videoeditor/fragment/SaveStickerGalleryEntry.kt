/*
 * Persists a gallery record of the chosen sticker's path, GIF flag, resource id and name, stamped
 * with the current time, through ProjectDataHelper.
 */
package com.prisario.videoeditor.fragment

import com.prisario.videoeditor.Event.StickerGalleryEvent
import com.prisario.videoeditor.entity.localRepository.StickerGalleryData
import com.prisario.videoeditor.utils.ProjectDataHelper
import java.util.Date

suspend fun saveStickerGalleryEntry(stickerGalleryEvent: StickerGalleryEvent) {
    val bean = StickerGalleryData(
        stickerGalleryEvent.path, stickerGalleryEvent.isGif, stickerGalleryEvent.drawableId,
        stickerGalleryEvent.name, Date()
    )

    ProjectDataHelper.saveStickerGallery(bean)
}
