/*
 * Saves the given sticker gallery data through ProjectDataHelper in one direct call.
 */
package com.prisario.videoeditor.fragment

import com.prisario.videoeditor.entity.localRepository.StickerGalleryData
import com.prisario.videoeditor.utils.ProjectDataHelper

fun stickerGalleryCoroutine(data: StickerGalleryData) {
    ProjectDataHelper.saveStickerGallery(data)
}
