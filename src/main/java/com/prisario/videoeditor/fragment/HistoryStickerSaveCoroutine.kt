/*
 * Persists a record through the same saveStickerGallery call that the gallery save uses.
 */
package com.prisario.videoeditor.fragment

import com.prisario.videoeditor.entity.localRepository.StickerGalleryData
import com.prisario.videoeditor.utils.ProjectDataHelper

internal suspend fun historyStickerSave(data: StickerGalleryData) {
    ProjectDataHelper.saveStickerGallery(data)
}
