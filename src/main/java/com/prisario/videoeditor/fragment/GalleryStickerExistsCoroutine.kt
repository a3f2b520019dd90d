/*
 * Reports whether the file at the record's path is present, according to FileUtils.
 */
package com.prisario.videoeditor.fragment

import com.prisario.videoeditor.entity.localRepository.StickerGalleryData
import com.prisario.videoeditor.utils.FileUtils

internal suspend fun galleryStickerExists(data: StickerGalleryData): Boolean {
    return FileUtils.fileExists(data.path)
}
