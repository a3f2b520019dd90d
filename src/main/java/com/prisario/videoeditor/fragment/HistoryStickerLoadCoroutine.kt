/*
 * Performs a blocking read of history records, passing false where the gallery loader passes true.
 */
package com.prisario.videoeditor.fragment

import com.prisario.videoeditor.entity.localRepository.StickerGalleryData
import com.prisario.videoeditor.utils.ProjectDataHelper

 internal fun historyStickerLoad(): List<StickerGalleryData> = ProjectDataHelper.getStickerGalleries(false)
