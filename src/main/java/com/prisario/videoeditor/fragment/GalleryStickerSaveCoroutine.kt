/*
 * Persists a sticker record; galleryStickerClick launches this on IO without awaiting it.
 */
package com.prisario.videoeditor.fragment

import com.prisario.videoeditor.entity.localRepository.StickerGalleryData
import com.prisario.videoeditor.utils.ProjectDataHelper

internal suspend fun galleryStickerSave(data: StickerGalleryData) {
    ProjectDataHelper.saveStickerGallery(data)
}
