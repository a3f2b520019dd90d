/*
 * Performs a blocking read of gallery sticker records, passing true where the history loader
 * passes false.
 */
package com.prisario.videoeditor.fragment

import com.prisario.videoeditor.entity.localRepository.StickerGalleryData
import com.prisario.videoeditor.utils.ProjectDataHelper

 internal fun galleryStickerLoad(): List<StickerGalleryData> = ProjectDataHelper.getStickerGalleries(true)
